/*
 * Holds typed references to the views of a channel info layout so callers reach them without
 * repeated id lookups. The static bind method walks the given root and looks up each required
 * child by id in a fixed order. It then either builds the binding from all of them or throws,
 * naming the first id it could not find. Every field is final and set once by the private
 * constructor, which only bind calls, and getRoot returns the same root view that bind received.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.R;
import com.giphy.sdk.ui.views.GifView;

public final class ChannelInfoBinding implements ViewBinding {
  /**
   * Root passed to bind, narrowed to FrameLayout. bind casts it only after all lookups succeed, so
   * a root of another type fails with ClassCastException, not with a missing-view error.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView body;

  @NonNull
  public final FrameLayout channelAvatarContainer;

  @NonNull
  public final TextView channelDescription;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final CoordinatorLayout dialogContainer;

  @NonNull
  public final LinearLayout socialContainer;

  @NonNull
  public final GifView userChannelGifAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView verifiedBadge;

  @NonNull
  public final TextView websiteUrl;

  /**
   * Private, so bind is the only way in, and every argument has already been found non-null in the
   * tree before the object exists.
   */
  private ChannelInfoBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView body,
      @NonNull FrameLayout channelAvatarContainer, @NonNull TextView channelDescription,
      @NonNull TextView channelName, @NonNull CoordinatorLayout dialogContainer,
      @NonNull LinearLayout socialContainer, @NonNull GifView userChannelGifAvatar,
      @NonNull TextView userName, @NonNull ImageView verifiedBadge, @NonNull TextView websiteUrl) {
    this.rootView = rootView;
    this.body = body;
    this.channelAvatarContainer = channelAvatarContainer;
    this.channelDescription = channelDescription;
    this.channelName = channelName;
    this.dialogContainer = dialogContainer;
    this.socialContainer = socialContainer;
    this.userChannelGifAvatar = userChannelGifAvatar;
    this.userName = userName;
    this.verifiedBadge = verifiedBadge;
    this.websiteUrl = websiteUrl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelInfoBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below with id still holding the id
    // just tried, and reaching the return means all ten children were found. For example, if
    // channelName is absent, the block exits after the fourth lookup and the message names
    // channelName, while body, channelAvatarContainer and channelDescription are dropped.
    missingId: {
      id = R.id.body;
      NestedScrollView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.channelAvatarContainer;
      FrameLayout channelAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelAvatarContainer == null) {
        break missingId;
      }

      id = R.id.channelDescription;
      TextView channelDescription = ViewBindings.findChildViewById(rootView, id);
      if (channelDescription == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      CoordinatorLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.socialContainer;
      LinearLayout socialContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialContainer == null) {
        break missingId;
      }

      id = R.id.userChannelGifAvatar;
      GifView userChannelGifAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userChannelGifAvatar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.verifiedBadge;
      ImageView verifiedBadge = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBadge == null) {
        break missingId;
      }

      id = R.id.websiteUrl;
      TextView websiteUrl = ViewBindings.findChildViewById(rootView, id);
      if (websiteUrl == null) {
        break missingId;
      }

      return new ChannelInfoBinding((FrameLayout) rootView, body, channelAvatarContainer,
          channelDescription, channelName, dialogContainer, socialContainer, userChannelGifAvatar,
          userName, verifiedBadge, websiteUrl);
    }
    // Reached only by a break. getResourceName turns the numeric id into its package-qualified
    // resource name, so the message names the view rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
