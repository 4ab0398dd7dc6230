// Stand-in for CameraX's ImageAnalysis: hands each camera image to its analyzer.
package unnamed;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;

public class ImageAnalysisUseCase {
    public final AnalysisConfig config;
    public final Object analyzerLock = new Object();
    public final ListenerTask processor = new ListenerTask();
    public ImageAnalysis.Analyzer analyzer;
    public Executor analyzerExecutor;
    public int state;
    public boolean active;

    public ImageAnalysisUseCase(AnalysisConfig config) {
        this.config = config;
    }

    public void notifyActive() {
        active = true;
    }

    public void deliver(ImageProxy image) {
        if (!active) {
            image.close();
            return;
        }
        processor.analyze(image);
    }
}
