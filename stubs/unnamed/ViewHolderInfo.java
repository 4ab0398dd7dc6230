// Stand-in for RecyclerView's ViewHolder (library internal, renamed by the original build).
package unnamed;

import android.view.View;

public class ViewHolderInfo {
    public final View itemView;

    public ViewHolderInfo(View itemView) {
        this.itemView = itemView;
    }
}
