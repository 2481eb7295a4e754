/*
 * Binds a smart video preview item: a GifView and a sound icon under a root ConstraintLayout,
 * which is exposed both through getRoot and as container. inflate creates the layout and then
 * calls bind, which resolves the children by id and throws on the first one that is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.giphy.sdk.ui.R;
import com.giphy.sdk.ui.views.GifView;

public final class SmartVideoPreviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final GifView gifView;

  @NonNull
  public final ImageView soundIcon;

  private SmartVideoPreviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull GifView gifView,
      @NonNull ImageView soundIcon) {
    this.rootView = rootView;
    this.container = container;
    this.gifView = gifView;
    this.soundIcon = soundIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartVideoPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the item root. With attachToParent true, parent
    // must then be non-null for addView.
    View root = inflater.inflate(R.layout.gph_smart_video_preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartVideoPreviewItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.gifView;
      GifView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      // The container is the root itself, not a looked-up child, so it needs no null check and
      // container and getRoot refer to the same object. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.soundIcon;
      ImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      return new SmartVideoPreviewItemBinding((ConstraintLayout) rootView, container, gifView,
          soundIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
