/*
 * Wraps two ConstraintLayout stop engines behind one MotionInterpolator. setCubic switches to the
 * linear StopLogicEngine and setSpline switches to a SpringStopEngine. getInterpolation,
 * getVelocity and isFinished all forward to whichever engine was configured last.
 */
package app.motion;

import androidx.constraintlayout.core.motion.utils.SpringStopEngine;
import androidx.constraintlayout.core.motion.utils.StopEngine;
import androidx.constraintlayout.core.motion.utils.StopLogicEngine;
import androidx.constraintlayout.motion.widget.MotionInterpolator;


public class InterpolatorDelegate extends MotionInterpolator {
  private StopLogicEngine linearEasing = new StopLogicEngine();

  /**
   * Created on the first setSpline call and reconfigured in place on later calls.
   */
  private SpringStopEngine splineEasing;

  /**
   * Starts on the linear easing, so getVelocity() and getInterpolation return values before any setup call.
   */
  private StopEngine current = linearEasing;

  @Override
  public float getVelocity() {
    return current.getVelocity();
  }

  public void setCubic(float x, float y, float vx, float vy, float duration, float slop) {
    current = linearEasing;
    linearEasing.config(x, y, vx, vy, duration, slop);
  }

  /**
   * Reports the active engine's stop state, so after a switch it reflects the new engine rather
   * than the previous motion.
   */
  public boolean isFinished() {
    return current.isStopped();
  }

  public void setSpline(float time, float generalProgress, float startProgress, float target, float duration, float staticVel, float dynamicVel, int newDirection) {
    if (splineEasing == null) {
      splineEasing = new SpringStopEngine();
    }
    current = splineEasing;
    splineEasing.springConfig(time, generalProgress, startProgress, target, duration, staticVel, dynamicVel, newDirection);
  }

  @Override
  public float getInterpolation(float input) {
    return current.getInterpolation(input);
  }
}
