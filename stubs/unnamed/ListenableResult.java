// Stand-in for Guava's ListenableFuture under a second name the original build gave it (ScanActivity's camera-provider futures).
package unnamed;

public interface ListenableResult extends PendingFuture {
}
