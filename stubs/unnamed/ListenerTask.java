// Stand-in for CameraX's ImageAnalysisAbstractAnalyzer (library internal): runs the analyzer on its executor.
package unnamed;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import java.util.concurrent.Executor;

public class ListenerTask {
    public volatile Executor executor;
    public volatile ImageAnalysis.Analyzer analyzer;

    public synchronized void setAnalyzer(Executor executor, ImageAnalysis.Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    // The image is closed here when no analyzer takes it.
    public void analyze(ImageProxy image) {
        Executor currentExecutor;
        ImageAnalysis.Analyzer currentAnalyzer;
        synchronized (this) {
            currentExecutor = executor;
            currentAnalyzer = analyzer;
        }
        if (currentExecutor == null || currentAnalyzer == null) {
            image.close();
            return;
        }
        currentExecutor.execute(() -> currentAnalyzer.analyze(image));
    }
}
