// Stand-in for ML Kit's barcode detector factory (library internal).
package unnamed;

public class ScannerFactory {
    public Object create(BarcodeOptions options) {
        return new ScannerDelegate(options);
    }
}
