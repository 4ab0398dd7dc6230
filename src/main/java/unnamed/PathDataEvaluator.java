/*
 * Animator evaluator that morphs between two path-data node arrays by linearly interpolating every
 * parameter, and reuses one working array across frames.
 */
package unnamed;

import android.animation.TypeEvaluator;

import androidx.core.graphics.PathParser;
import androidx.core.graphics.PathParser.PathDataNode;

public final class PathDataEvaluator implements TypeEvaluator {
  public PathDataNode[] currentPath;

  @Override
  public final Object evaluate(float fraction, Object startValue, Object endValue) {
    PathDataNode[] startPath = (PathDataNode[]) startValue;
    PathDataNode[] endPath = (PathDataNode[]) endValue;
    // Start and end must be morphable, meaning the same node count, types and parameter lengths;
    // otherwise Errors.raiseIllegalArgument is called.
    if (!PathParser.canMorph(startPath, endPath)) {
      Errors.raiseIllegalArgument("Can't interpolate between two incompatible pathData");
      return null;
    } else {
      // The working copy is rebuilt from start only when it is absent or incompatible, so the same
      // array object is mutated and returned on every frame.
      if (!PathParser.canMorph(this.currentPath, startPath)) {
        this.currentPath = PathParser.deepCopyNodes(startPath);
      }

      for (int i = 0; i < startPath.length; i++) {
        PathDataNode target = this.currentPath[i];
        PathDataNode from = startPath[i];
        PathDataNode to = endPath[i];
        target.getClass();
        target.mType = from.mType;
        int j = 0;

        while (true) {
          float[] fromParams = from.mParams;
          if (j >= fromParams.length) {
            break;
          }

          float[] targetParams = target.mParams;
          float start = fromParams[j];
          float end = to.mParams[j];
          float weighted = (1.0F - fraction) * start;
          // Linear blend: a fraction of 0.25 with start 10 and end 30 gives 0.25*30 + 0.75*10 =
          // 15.
          targetParams[j] = fraction * end + weighted;
          ++j;
        }
      }

      return this.currentPath;
    }
  }
}
