package app.motion;

import androidx.constraintlayout.motion.widget.n_2;

import app.easing.Easing;
import app.easing.LinearEasing;
import app.easing.SplineEasing;

public class InterpolatorDelegate extends n_2 {
  private LinearEasing linearEasing = new LinearEasing();

  private SplineEasing splineEasing;

  /**
   * Starts on the linear easing, so a() and getInterpolation return values before any setup call.
   */
  private Easing current = linearEasing;

  @Override
  public float a() {
    return current.get();
  }

  public void setCubic(float x, float y, float vx, float vy, float duration, float slop) {
    current = linearEasing;
    linearEasing.setup(x, y, vx, vy, duration, slop);
  }

  public boolean isFinished() {
    return current.isStopped();
  }

  public void setSpline(float time, float generalProgress, float startProgress, float target, float duration, float staticVel, float dynamicVel, int newDirection) {
    // The spline easing is made on first use and reused by later calls.
    if (splineEasing == null) {
      splineEasing = new SplineEasing();
    }
    current = splineEasing;
    splineEasing.setup(time, generalProgress, startProgress, target, duration, staticVel, dynamicVel, newDirection);
  }

  @Override
  public float getInterpolation(float input) {
    return current.getInterpolation(input);
  }
}
