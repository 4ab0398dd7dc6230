// Stand-in for ZXing's BitMatrix as the original build read it (fields width/height); wraps the real com.google.zxing.common.BitMatrix.
package unnamed;

public class BitMatrix {
    public final int width;
    public final int height;
    public final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
        this.width = matrix.getWidth();
        this.height = matrix.getHeight();
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
