package unnamed;

import android.animation.TypeEvaluator;

public final class PathDataEvaluator implements TypeEvaluator {
  public PathNode[] currentPath;

  @Override
  public final Object evaluate(float fraction, Object startValue, Object endValue) {
    PathNode[] startPath = (PathNode[]) startValue;
    PathNode[] endPath = (PathNode[]) endValue;
    if (!PathDataUtils.isCompatible(startPath, endPath)) {
      Errors.raiseIllegalArgument("Can't interpolate between two incompatible pathData");
      return null;
    } else {
      if (!PathDataUtils.isCompatible(this.currentPath, startPath)) {
        this.currentPath = PathDataUtils.copyNodes(startPath);
      }

      for (int i = 0; i < startPath.length; i++) {
        PathNode target = this.currentPath[i];
        PathNode from = startPath[i];
        PathNode to = endPath[i];
        target.getClass();
        target.type = from.type;
        int j = 0;

        while (true) {
          float[] fromParams = from.params;
          if (j >= fromParams.length) {
            break;
          }

          float[] targetParams = target.params;
          float start = fromParams[j];
          float end = to.params[j];
          float weighted = (1.0F - fraction) * start;
          targetParams[j] = fraction * end + weighted;
          ++j;
        }
      }

      return this.currentPath;
    }
  }
}
