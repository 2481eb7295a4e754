/*
 * Binds the views of a video player: a SurfaceView, an initial image, buffering and progress
 * indicators, error, title and subtitle views with their containers, and the nested
 * GPHVideoControls. Instances exist only through bind, which receives an already inflated root.
 * bind looks up eleven children by id in a fixed order and builds the binding when all are found.
 * The root stays a plain View, so bind needs no cast and works whatever the root's type.
 */
package ui.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.giphy.sdk.ui.R;
import com.giphy.sdk.ui.views.GPHVideoControls;
import com.giphy.sdk.ui.views.VideoBufferingIndicator;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * A custom view class typed only by assignment from the generic lookup, so a view of another
   * class under this id throws ClassCastException in bind.
   */
  @NonNull
  public final VideoBufferingIndicator bufferingAnimation;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ConstraintLayout errorView;

  @NonNull
  public final SimpleDraweeView initialImage;

  @NonNull
  public final ProgressBar simpleProgressBar;

  @NonNull
  public final TextView subtitles;

  @NonNull
  public final ConstraintLayout subtitlesView;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleView;

  /**
   * Found by id inside this layout; bind only checks that it exists and does not resolve its own
   * children.
   */
  @NonNull
  public final GPHVideoControls videoControls;

  private VideoPlayerBinding(@NonNull View rootView,
      @NonNull VideoBufferingIndicator bufferingAnimation, @NonNull TextView errorMessage,
      @NonNull ConstraintLayout errorView, @NonNull SimpleDraweeView initialImage,
      @NonNull ProgressBar simpleProgressBar, @NonNull TextView subtitles,
      @NonNull ConstraintLayout subtitlesView, @NonNull SurfaceView surfaceView,
      @NonNull TextView title, @NonNull ConstraintLayout titleView,
      @NonNull GPHVideoControls videoControls) {
    this.rootView = rootView;
    this.bufferingAnimation = bufferingAnimation;
    this.errorMessage = errorMessage;
    this.errorView = errorView;
    this.initialImage = initialImage;
    this.simpleProgressBar = simpleProgressBar;
    this.subtitles = subtitles;
    this.subtitlesView = subtitlesView;
    this.surfaceView = surfaceView;
    this.title = title;
    this.titleView = titleView;
    this.videoControls = videoControls;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // A break leaves id at the failed lookup. For example, with surfaceView absent the eighth
    // lookup fails and the message names surfaceView, even if later ids such as title are also
    // absent.
    missingId: {
      id = R.id.bufferingAnimation;
      VideoBufferingIndicator bufferingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (bufferingAnimation == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.errorView;
      ConstraintLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.initialImage;
      SimpleDraweeView initialImage = ViewBindings.findChildViewById(rootView, id);
      if (initialImage == null) {
        break missingId;
      }

      id = R.id.simpleProgressBar;
      ProgressBar simpleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (simpleProgressBar == null) {
        break missingId;
      }

      id = R.id.subtitles;
      TextView subtitles = ViewBindings.findChildViewById(rootView, id);
      if (subtitles == null) {
        break missingId;
      }

      id = R.id.subtitlesView;
      ConstraintLayout subtitlesView = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesView == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleView;
      ConstraintLayout titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.videoControls;
      GPHVideoControls videoControls = ViewBindings.findChildViewById(rootView, id);
      if (videoControls == null) {
        break missingId;
      }

      // No cast: the root is stored as the View that bind received.
      return new VideoPlayerBinding(rootView, bufferingAnimation, errorMessage, errorView,
          initialImage, simpleProgressBar, subtitles, subtitlesView, surfaceView, title, titleView,
          videoControls);
    }
    // Reached only via break; the resource name of the saved id becomes the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
