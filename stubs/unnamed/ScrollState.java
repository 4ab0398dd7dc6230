// Stand-in for AndroidX core's AutoScrollHelper.ClampedScroller (library internal).
package unnamed;

public class ScrollState {
    public long startTime = Long.MIN_VALUE;
    public long finishTime = -1L;
    public long lastTime;
    public float friction;
    public float velocity;
    public int durationMs;
    public int rampUpMs = 500;

    // Ramps up to 0.5 after start, then from 1 - friction to 1 after the stop.
    public float valueAt(long now) {
        if (now < startTime) {
            return 0.0F;
        }
        if (finishTime < 0L || now < finishTime) {
            return 0.5F * clamp((now - startTime) / (float) rampUpMs);
        }
        return (1.0F - friction) + friction * clamp((now - finishTime) / (float) Math.max(1, durationMs));
    }

    private static float clamp(float v) {
        return v < 0.0F ? 0.0F : Math.min(v, 1.0F);
    }
}
