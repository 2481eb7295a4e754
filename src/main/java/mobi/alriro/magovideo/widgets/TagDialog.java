/*
 * Inflates a dialog layout into this FrameLayout and fills its editable text field with a preset
 * block of tags. It reveals the content by animating the clip radius of a ZoomCircleLayout from
 * zero outward, starting 100 ms after construction. endAnimation runs the same radius change in
 * reverse and hides the content when it ends. getTag is overridden to return the edited text
 * instead of the View tag, and setOnClickListener shares one listener among this view, the root
 * container and the copy button.
 */
package mobi.alriro.magovideo.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.alriro.lib.view.layout.ZoomCircleLayout;
import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

public class TagDialog extends FrameLayout {
  public TagDialog(Context context) {
    this(context, null);
  }

  public TagDialog(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private EditText content;
  private ZoomCircleLayout dialogContent;
  private FrameLayout btnCopy;

  public TagDialog(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initLayout();
  }

  /**
   * Public, static and non-final, and read only in initLayout, so a new value affects only dialogs
   * constructed after the change.
   */
  public static String defaultTag =
          "@sampleapp\n@anotherapp #sampleapp #funimate \n" + "#musically #videooftheday\n"
                  + "#video #love #bestoftheday\n" + "#happiness #cool #family\n"
                  + "#like4like #followme";

  private void initLayout() {
    LayoutInflater inflater =
            (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is true, so the inflated views become children of this layout; that is why the
    // findViewById calls below can run on this.
    inflater.inflate(R.layout.layout_tag_dialog, this, true);
    TextView text = (TextView) this.findViewById(R.id.txt_dialog_title);
    content = (EditText) this.findViewById(R.id.txt_dialog_content);
    content.setText(defaultTag);
    // Puts the cursor after the preset text, so typing appends to it.
    content.setSelection(defaultTag.length());
    TextView txtCopy = (TextView) this.findViewById(R.id.txt_dialog_copy);
    dialogContent = (ZoomCircleLayout) this.findViewById(R.id.content);
    btnCopy = (FrameLayout) this.findViewById(R.id.btn_dialog_copy);

    LayoutParams params = (LayoutParams) dialogContent.getLayoutParams();
    // A Handler built without a Looper binds to the constructing thread's Looper, so the
    // constructor must run on a thread that has one, such as the UI thread.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        startAnimation();
      }
    }, 100);
  }

  /**
   * Grows the clip radius from 0 to 1.2 times the screen width over getDelay() ms; on a 1080 px
   * wide screen that is 0 to 1296. The content is made visible first so that the growth can be
   * seen.
   */
  private void startAnimation() {
    dialogContent.setVisibility(VISIBLE);
    ValueAnimator animator =
            ValueAnimator.ofInt(0, (int) (DensityUtil.getScreenWidth(getContext()) * 1.2f));
    animator.setDuration(getDelay());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int currentValue = (int) valueAnimator.getAnimatedValue();
        dialogContent.setClipRadius(currentValue);
      }
    });
    animator.setTarget(dialogContent);
    animator.start();
  }

  /**
   * Reverse of startAnimation, from 1.2 times the screen width down to 0.
   */
  public void endAnimation() {
    ValueAnimator animator =
            ValueAnimator.ofInt((int) (DensityUtil.getScreenWidth(getContext()) * 1.2f), 0);
    animator.setDuration(getDelay());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int currentValue = (int) valueAnimator.getAnimatedValue();
        dialogContent.setClipRadius(currentValue);
      }
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // ValueAnimator also calls onAnimationEnd after a cancel, so the content is hidden in
        // either case.
        dialogContent.setVisibility(INVISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animator.setTarget(dialogContent);
    animator.start();
  }

  /**
   * Fixed at 500 ms and used as the duration of both the reveal and the hide animation.
   */
  public int getDelay() {
    return 500;
  }

  /**
   * Covariant override of View.getTag: it returns the field's current text, including the user's
   * edits, not a tag object.
   */
  @Override
  public String getTag() {
    return content.getText().toString();
  }

  /**
   * The same listener receives clicks from this view, root_dialog and the copy button, so it must
   * use the clicked view's id to tell them apart.
   */
  @Override
  public void setOnClickListener(OnClickListener onClickListener) {
    super.setOnClickListener(onClickListener);
    this.findViewById(R.id.root_dialog).setOnClickListener(onClickListener);
    btnCopy.setOnClickListener(onClickListener);
  }
}
