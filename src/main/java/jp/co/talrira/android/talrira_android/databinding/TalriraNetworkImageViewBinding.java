/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent, so the parent
 * itself serves as the root and getRoot returns it. inflate adds the layout's views to the parent
 * and then binds the parent. bind finds the required ImageView by ID or throws, naming it.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import jp.co.talrira.android.talrira_android.R;

/**
 * A view binding class for the layout {@code R.layout.talrira_network_image_view}.
 *
 * <p>This class provides direct access to views within the specified layout file.
 */
public final class TalriraNetworkImageViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView imageView;

  private TalriraNetworkImageViewBinding(@NonNull View rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TalriraNetworkImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Required because the parent becomes the binding's root; a null parent fails here with the
    // message parent rather than later inside inflate.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent rather than the inflate result.
    inflater.inflate(R.layout.talrira_network_image_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TalriraNetworkImageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new TalriraNetworkImageViewBinding(rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
