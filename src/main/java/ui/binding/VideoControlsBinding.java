/*
 * Binds the overlay controls of a video player: captions and sound buttons, forward and rewind
 * animations, a progress bar, a seek overlay and the controls container. Instances come only from
 * bind, which is given an already inflated root. bind checks the eight children by id in a fixed
 * order. It builds the binding when all exist and otherwise throws, naming the first one absent.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.giphy.sdk.ui.R;

public final class VideoControlsBinding implements ViewBinding {
  /**
   * Kept as plain View and passed through without a cast, so bind accepts a root of any view type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton captionsButton;

  @NonNull
  public final ConstraintLayout controls;

  @NonNull
  public final LottieAnimationView forwardIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LottieAnimationView rewindIcon;

  @NonNull
  public final View seekOverlay;

  @NonNull
  public final ImageButton soundButton;

  /**
   * Separate from soundButton, and bind requires both, so the layout must define both ids.
   */
  @NonNull
  public final ImageButton soundButtonOff;

  private VideoControlsBinding(@NonNull View rootView, @NonNull ImageButton captionsButton,
      @NonNull ConstraintLayout controls, @NonNull LottieAnimationView forwardIcon,
      @NonNull ProgressBar progressBar, @NonNull LottieAnimationView rewindIcon,
      @NonNull View seekOverlay, @NonNull ImageButton soundButton,
      @NonNull ImageButton soundButtonOff) {
    this.rootView = rootView;
    this.captionsButton = captionsButton;
    this.controls = controls;
    this.forwardIcon = forwardIcon;
    this.progressBar = progressBar;
    this.rewindIcon = rewindIcon;
    this.seekOverlay = seekOverlay;
    this.soundButton = soundButton;
    this.soundButtonOff = soundButtonOff;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoControlsBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // id tracks the lookup in progress. For example, if progressBar is absent, the fourth lookup
    // fails, the block exits and the message names progressBar.
    missingId: {
      id = R.id.captionsButton;
      ImageButton captionsButton = ViewBindings.findChildViewById(rootView, id);
      if (captionsButton == null) {
        break missingId;
      }

      id = R.id.controls;
      ConstraintLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.forwardIcon;
      LottieAnimationView forwardIcon = ViewBindings.findChildViewById(rootView, id);
      if (forwardIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rewindIcon;
      LottieAnimationView rewindIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewindIcon == null) {
        break missingId;
      }

      id = R.id.seekOverlay;
      View seekOverlay = ViewBindings.findChildViewById(rootView, id);
      if (seekOverlay == null) {
        break missingId;
      }

      id = R.id.soundButton;
      ImageButton soundButton = ViewBindings.findChildViewById(rootView, id);
      if (soundButton == null) {
        break missingId;
      }

      id = R.id.soundButtonOff;
      ImageButton soundButtonOff = ViewBindings.findChildViewById(rootView, id);
      if (soundButtonOff == null) {
        break missingId;
      }

      // rootView goes in as received; by this point all eight children have been checked non-null.
      return new VideoControlsBinding(rootView, captionsButton, controls, forwardIcon, progressBar,
          rewindIcon, seekOverlay, soundButton, soundButtonOff);
    }
    // Converts the last id tried into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
