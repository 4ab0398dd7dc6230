// Stand-in for ML Kit's internal barcode detector (library internal).
package unnamed;

public class ScannerDelegate {
    public final BarcodeOptions options;

    public ScannerDelegate(BarcodeOptions options) {
        this.options = options;
    }
}
