// Stand-in for ML Kit's BarcodeScannerImpl factory component (library internal).
package unnamed;

public class ComponentProvider {
    public final ScannerFactory factory = new ScannerFactory();
    public final ExecutorSelector executors = new ExecutorSelector();
}
