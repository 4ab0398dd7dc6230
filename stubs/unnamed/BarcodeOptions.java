// Stand-in for ML Kit's BarcodeScannerOptions: all formats.
package unnamed;

public class BarcodeOptions {
    public static final int FORMAT_ALL_FORMATS = 0;
    public final int formats;

    public BarcodeOptions() {
        this.formats = FORMAT_ALL_FORMATS;
    }
}
