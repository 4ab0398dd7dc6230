// Stand-in for Play services' OnCompleteListener (com.google.android.gms.tasks).
package unnamed;

public interface CompleteListener extends Notifier {
}
