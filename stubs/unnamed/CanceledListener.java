// Stand-in for Play services' OnCanceledListener (com.google.android.gms.tasks).
package unnamed;

public interface CanceledListener {
    void onCanceled();
}
