// Stand-in for CameraX's image proxies (AndroidImageProxy, library internal): a frame of the stand-in camera, read from an image file, as YUV_420_888 planes (analysis) or one JPEG plane (photo).
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import androidx.camera.core.ImageProxy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class CameraFrame implements ImageProxy {
    public final int format, width, height;
    public final Plane[] planes;
    public final CountDownLatch closed = new CountDownLatch(1);

    public CameraFrame(int format, int width, int height, Plane... planes) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.planes = planes;
    }

    // Luminance plane, then the two chroma planes at half size (grey).
    public static CameraFrame yuv(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] luma = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                luma[y * w + x] = (byte) ((299 * ((rgb >> 16) & 255) + 587 * ((rgb >> 8) & 255) + 114 * (rgb & 255)) / 1000);
            }
        }
        int cw = (w + 1) / 2, ch = (h + 1) / 2;
        byte[] chroma = new byte[cw * ch];
        // Chroma is fixed at 128, so every frame reaches analysis colourless, unlike a real
        // camera's YUV_420_888 frames.
        Arrays.fill(chroma, (byte) 128);
        return new CameraFrame(ImageFormat.YUV_420_888, w, h, new Plane(luma, w, 1),
                new Plane(chroma, cw, 1), new Plane(chroma.clone(), cw, 1));
    }

    public static CameraFrame jpeg(BufferedImage image) throws IOException {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(image, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return new CameraFrame(ImageFormat.JPEG, image.getWidth(), image.getHeight(),
                new Plane(out.toByteArray(), 0, 1));
    }

    // What the preview shows.
    public static Bitmap bitmap(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
    }

    public boolean awaitClosed(long millis) throws InterruptedException {
        return closed.await(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() {
        // Planes stay readable after close here, unlike a real Image, whose access after close
        // throws IllegalStateException.
        closed.countDown();
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    public static class Plane implements PlaneProxy {
        public final byte[] data;
        public final int rowStride, pixelStride;

        public Plane(byte[] data, int rowStride, int pixelStride) {
            this.data = data;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data);
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }
    }
}
