/*
 * Binds the three child views of a network state list item: an error message, a loading animation
 * and a retry button. inflate builds the layout and then delegates to bind, which looks up each
 * child by id and throws, naming the first one that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.giphy.sdk.ui.R;

public final class NetworkStateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final Button retryButton;

  private NetworkStateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorMessage, @NonNull LottieAnimationView loadingAnimation,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.loadingAnimation = loadingAnimation;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkStateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the item's own root rather than the
    // parent, while passing parent still lets the inflater build layout params from it. When
    // attachToParent is true, the root is then added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.gph_network_state_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkStateItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    // With retryButton absent, the third lookup breaks out and the message names retryButton, even
    // though errorMessage and loadingAnimation were found.
    missingId: {
      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's top view is a ConstraintLayout, and it runs
      // after all three lookups.
      return new NetworkStateItemBinding((ConstraintLayout) rootView, errorMessage,
          loadingAnimation, retryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
