/*
 * Binds the header views of a user profile item, among them a banner GifView, a dark overlay, an
 * avatar container with its GifView, name texts, a verified badge and an info button. inflate
 * creates the layout detached, optionally adds it to the parent, and passes the new root to bind.
 * bind looks up eleven children by id in a fixed order. It builds the binding only when all are
 * present and otherwise throws with the resource name of the first one not found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.R;
import com.giphy.sdk.ui.views.GifView;

public final class UserProfileItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A Guideline is a ConstraintLayout helper that draws nothing, yet it is still a required view
   * here, so bind fails if the layout drops it.
   */
  @NonNull
  public final Guideline avatarTopGuideline;

  @NonNull
  public final GifView bannerImage;

  @NonNull
  public final FrameLayout channelAvatarContainer;

  @NonNull
  public final TextView channelName;

  /**
   * Typed as plain View, so findChildViewById accepts whatever view class carries the darkOverlay
   * id.
   */
  @NonNull
  public final View darkOverlay;

  @NonNull
  public final FrameLayout headerBackground;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ImageButton infoButton;

  @NonNull
  public final GifView userChannelGifAvatar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView verifiedBadge;

  private UserProfileItemBinding(@NonNull FrameLayout rootView,
      @NonNull Guideline avatarTopGuideline, @NonNull GifView bannerImage,
      @NonNull FrameLayout channelAvatarContainer, @NonNull TextView channelName,
      @NonNull View darkOverlay, @NonNull FrameLayout headerBackground,
      @NonNull ConstraintLayout headerLayout, @NonNull ImageButton infoButton,
      @NonNull GifView userChannelGifAvatar, @NonNull TextView userName,
      @NonNull ImageView verifiedBadge) {
    this.rootView = rootView;
    this.avatarTopGuideline = avatarTopGuideline;
    this.bannerImage = bannerImage;
    this.channelAvatarContainer = channelAvatarContainer;
    this.channelName = channelName;
    this.darkOverlay = darkOverlay;
    this.headerBackground = headerBackground;
    this.headerLayout = headerLayout;
    this.infoButton = infoButton;
    this.userChannelGifAvatar = userChannelGifAvatar;
    this.userName = userName;
    this.verifiedBadge = verifiedBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the item root, not the parent. With
    // attachToParent true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.gph_user_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // Each break leaves id at the lookup that failed. For example, with headerLayout absent the
    // block exits after the seventh lookup and the message names headerLayout; earlier finds are
    // dropped and nothing is constructed.
    missingId: {
      id = R.id.avatarTopGuideline;
      Guideline avatarTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (avatarTopGuideline == null) {
        break missingId;
      }

      id = R.id.bannerImage;
      GifView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.channelAvatarContainer;
      FrameLayout channelAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelAvatarContainer == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      id = R.id.darkOverlay;
      View darkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (darkOverlay == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      FrameLayout headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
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

      // The cast to FrameLayout happens only after all eleven lookups succeed, so a wrong root
      // type surfaces as ClassCastException rather than as a missing-view error.
      return new UserProfileItemBinding((FrameLayout) rootView, avatarTopGuideline, bannerImage,
          channelAvatarContainer, channelName, darkOverlay, headerBackground, headerLayout,
          infoButton, userChannelGifAvatar, userName, verifiedBadge);
    }
    // getResourceName maps the saved id to its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
