// Stand-in for CameraX's Camera (LifecycleCamera): the stand-in camera. It films the
// image files of the folder that the system property camera.frames names when a use case is bound, one frame a file
// in name order, each file once, and hands each frame to the bound preview and analysis while an analysis is bound.
package unnamed;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public class CameraBinding {
    public static final String FRAMES_PROPERTY = "camera.frames";
    private static final Set<String> filmed = new HashSet<>();
    public final LensSelector selector;
    public final List<Object> useCases = new ArrayList<>();
    public final Control control = new Control();
    public boolean prepared;
    private volatile String folder;
    private Thread filming;

    public CameraBinding(LensSelector selector) {
        this.selector = selector;
    }

    public void prepare() {
        prepared = true;
    }

    public synchronized void bind(Object useCase) {
        folder = System.getProperty(FRAMES_PROPERTY);
        if (!useCases.contains(useCase)) {
            useCases.add(useCase);
        }
        if (useCase instanceof ImageCaptureUseCase) {
            ((ImageCaptureUseCase) useCase).camera = this;
        }
        if (useCase instanceof ImageAnalysisUseCase && filming == null) {
            filming = new Thread(this::film, "camera");
            filming.setDaemon(true);
            filming.start();
        }
    }

    // The next image file not filmed yet, or null.
    public BufferedImage nextFrame() {
        String folder = this.folder;
        File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        synchronized (filmed) {
            for (File file : files) {
                if (filmed.add(file.getAbsolutePath())) {
                    try {
                        BufferedImage image = ImageIO.read(file);
                        if (image != null) {
                            return image;
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    // 10 frames a second, the first one once the camera is open; the next frame comes once the analyzer has closed
    // the last one.
    private void film() {
        try {
            while (true) {
                Thread.sleep(100);
                synchronized (this) {
                    if (useCases.stream().noneMatch(u -> u instanceof ImageAnalysisUseCase)) {
                        filming = null;
                        return;
                    }
                }
                BufferedImage image = nextFrame();
                if (image != null) {
                    CameraFrame frame = CameraFrame.yuv(image);
                    deliverFrame(CameraFrame.bitmap(image), frame);
                    // Waits up to 10 s for the analyzer to close the frame and skips no file
                    // meanwhile, unlike a camera under CameraX's default keep-only-latest
                    // strategy, which drops frames the analyzer is too slow for.
                    frame.awaitClosed(10000);
                }
            }
        } catch (InterruptedException e) {
            synchronized (this) {
                filming = null;
            }
        }
    }

    public synchronized void unbind(Object useCase) {
        useCases.remove(useCase);
        if (useCase instanceof ImageCaptureUseCase && ((ImageCaptureUseCase) useCase).camera == this) {
            ((ImageCaptureUseCase) useCase).camera = null;
        }
    }

    public synchronized void unbindAll() {
        for (Object useCase : new ArrayList<>(useCases)) {
            unbind(useCase);
        }
    }

    // One camera frame: the preview shows it, the analysis gets the image.
    public void deliverFrame(Bitmap frame, ImageProxy image) {
        List<Object> bound;
        synchronized (this) {
            bound = new ArrayList<>(useCases);
        }
        for (Object useCase : bound) {
            // The preview takes a Bitmap here, unlike CameraX's Preview, which draws into a
            // Surface from its SurfaceProvider.
            if (useCase instanceof PreviewUseCase) {
                ((PreviewUseCase) useCase).deliver(frame);
            } else if (useCase instanceof ImageAnalysisUseCase) {
                ((ImageAnalysisUseCase) useCase).deliver(image);
                image = null;
            }
        }
        if (image != null) {
            image.close();
        }
    }

    // CameraControl, with its zoom control and state.
    public static class Control {
        public final Zoom zoom = new Zoom();
    }

    public static class Zoom {
        public final ZoomState state = new ZoomState();
    }

    public static class ZoomState {
        public volatile float ratio = 1.0F;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
