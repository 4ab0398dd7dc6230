// Stand-in for Play services' OnSuccessListener (com.google.android.gms.tasks).
package unnamed;

public interface SuccessListener {
    void onSuccess(Object result);
}
