// Stand-in for ML Kit's barcode scanner client (BarcodeScannerImpl, library internal): hands each frame to ZXing.
package unnamed;

import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class BarcodeScannerClient {
    public final MultiFormatReader reader = new MultiFormatReader();
    public BarcodeOptions options;
    public ScannerDelegate delegate;
    public Executor executor;
    public ModelId modelId;

    // BarcodeScanning.getClient(options), written out.
    public BarcodeScannerClient(BarcodeOptions options, ScannerDelegate delegate, Executor executor, ModelId modelId) {
        this.options = options;
        this.delegate = delegate;
        this.executor = executor;
        this.modelId = modelId;
    }

    {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    // Raw values of the codes found in the frame's luminance (first) plane; empty if none
    public synchronized List<String> process(ImageProxy image) {
        List<String> codes = new ArrayList<>();
        ImageProxy.PlaneProxy plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        buffer.rewind();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int rowStride = plane.getRowStride();
        int dataHeight = data.length / Math.max(1, rowStride);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, rowStride, dataHeight,
                    0, 0, image.getWidth(), Math.min(image.getHeight(), dataHeight), false);
            // decodeWithState gives a single Result, so the list holds at most one value, unlike
            // ML Kit, whose scanner returns a Task of every Barcode in the image.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            codes.add(result.getText());
        } catch (ReaderException | IllegalArgumentException ignored) {
        } finally {
            reader.reset();
        }
        return codes;
    }
}
