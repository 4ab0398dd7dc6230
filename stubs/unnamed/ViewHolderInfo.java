// Stand-in for RecyclerView's ViewHolder (library internal).
package unnamed;

import android.view.View;

public class ViewHolderInfo {
    public final View itemView;

    public ViewHolderInfo(View itemView) {
        this.itemView = itemView;
    }
}
