// Stand-in for ZXing's QRCodeWriter (a multi-kind Writer, kind 8 = QR code); encodes with the real ZXing writer.
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CodeMatrixWriter {
    // Side of the square, in pixels.
    public static final int SIZE = 400;
    public final int kind;

    public CodeMatrixWriter(int kind) {
        this.kind = kind;
    }

    public BitMatrix encode(String contents, BarcodeFormat format) throws WriterException {
        if (kind != 8) {
            throw new IllegalArgumentException("Unsupported writer kind " + kind);
        }
        // Always a SIZE square, unlike ZXing's encode, which takes width and height.
        return new QRCodeWriter().encode(contents, format, SIZE, SIZE);
    }
}
