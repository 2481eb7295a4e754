/*
 * Binds a video attribution view: a video player view, a channel avatar, name and handle texts, a
 * verified badge, a back row with arrow and text, a select button and a top handle. All sit under
 * a root ConstraintLayout that is also exposed as contentLayout. inflate creates the layout
 * detached, optionally attaches it, and hands the root to bind. bind resolves eleven children by
 * id in the order listed there and throws with the name of the first one it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.R;
import com.giphy.sdk.ui.views.GPHVideoPlayerView;
import com.giphy.sdk.ui.views.GifView;

public final class VideoAttributionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GifView channelAvatar;

  @NonNull
  public final TextView channelName;

  /**
   * Same object as rootView, since bind sets both from the one root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView giphyHandle;

  @NonNull
  public final LinearLayout gphAttributionBack;

  @NonNull
  public final ImageView gphBackArrow;

  @NonNull
  public final TextView gphBackText;

  @NonNull
  public final ConstraintLayout gphChannelView;

  @NonNull
  public final Button gphSelectGifBtn;

  @NonNull
  public final GPHVideoPlayerView gphVideoPlayerView;

  @NonNull
  public final ImageView topHandle;

  @NonNull
  public final ImageView verifiedBadge;

  private VideoAttributionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GifView channelAvatar, @NonNull TextView channelName,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView giphyHandle,
      @NonNull LinearLayout gphAttributionBack, @NonNull ImageView gphBackArrow,
      @NonNull TextView gphBackText, @NonNull ConstraintLayout gphChannelView,
      @NonNull Button gphSelectGifBtn, @NonNull GPHVideoPlayerView gphVideoPlayerView,
      @NonNull ImageView topHandle, @NonNull ImageView verifiedBadge) {
    this.rootView = rootView;
    this.channelAvatar = channelAvatar;
    this.channelName = channelName;
    this.contentLayout = contentLayout;
    this.giphyHandle = giphyHandle;
    this.gphAttributionBack = gphAttributionBack;
    this.gphBackArrow = gphBackArrow;
    this.gphBackText = gphBackText;
    this.gphChannelView = gphChannelView;
    this.gphSelectGifBtn = gphSelectGifBtn;
    this.gphVideoPlayerView = gphVideoPlayerView;
    this.topHandle = topHandle;
    this.verifiedBadge = verifiedBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoAttributionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root itself. attachToParent true then needs a non-null
    // parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.gph_video_attribution_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoAttributionViewBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // Every failed lookup breaks here with id still set to that lookup's id. For example, with
    // gphBackText absent the sixth lookup fails and the error names gphBackText.
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException at once, before any missing child can be reported. No id is assigned
      // for it, so it is never the view named in the message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.channelAvatar;
      GifView channelAvatar = ViewBindings.findChildViewById(rootView, id);
      if (channelAvatar == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.giphyHandle;
      TextView giphyHandle = ViewBindings.findChildViewById(rootView, id);
      if (giphyHandle == null) {
        break missingId;
      }

      id = R.id.gphAttributionBack;
      LinearLayout gphAttributionBack = ViewBindings.findChildViewById(rootView, id);
      if (gphAttributionBack == null) {
        break missingId;
      }

      id = R.id.gphBackArrow;
      ImageView gphBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (gphBackArrow == null) {
        break missingId;
      }

      id = R.id.gphBackText;
      TextView gphBackText = ViewBindings.findChildViewById(rootView, id);
      if (gphBackText == null) {
        break missingId;
      }

      id = R.id.gphChannelView;
      ConstraintLayout gphChannelView = ViewBindings.findChildViewById(rootView, id);
      if (gphChannelView == null) {
        break missingId;
      }

      id = R.id.gphSelectGifBtn;
      Button gphSelectGifBtn = ViewBindings.findChildViewById(rootView, id);
      if (gphSelectGifBtn == null) {
        break missingId;
      }

      // Found by id only; findChildViewById returns a generic type, so a view of another class
      // under this id fails with ClassCastException at this assignment.
      id = R.id.gphVideoPlayerView;
      GPHVideoPlayerView gphVideoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (gphVideoPlayerView == null) {
        break missingId;
      }

      id = R.id.topHandle;
      ImageView topHandle = ViewBindings.findChildViewById(rootView, id);
      if (topHandle == null) {
        break missingId;
      }

      id = R.id.verifiedBadge;
      ImageView verifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null.
      return new VideoAttributionViewBinding((ConstraintLayout) rootView, channelAvatar,
          channelName, contentLayout, giphyHandle, gphAttributionBack, gphBackArrow, gphBackText,
          gphChannelView, gphSelectGifBtn, gphVideoPlayerView, topHandle, verifiedBadge);
    }
    // The stored id becomes its resource name so the exception text identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
