/*
 * Wraps the broadcasting_image_view layout, a ConstraintLayout root. Both inflate overloads end in
 * bind, which either finds the image view and returns the binding or throws, naming its ID.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

/**
 * Binding for broadcasting_image_view with one required TalriraNetworkImageView.
 */
public final class BroadcastingImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TalriraNetworkImageView broadcastingImage;

  private BroadcastingImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TalriraNetworkImageView broadcastingImage) {
    this.rootView = rootView;
    this.broadcastingImage = broadcastingImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadcastingImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BroadcastingImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the parent given here only shapes the root's
    // layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.broadcasting_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BroadcastingImageViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.broadcasting_image;
      // A view with this ID of another class fails the typed assignment with a ClassCastException
      // instead of taking the missing-view path.
      TalriraNetworkImageView broadcastingImage = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingImage == null) {
        break missingId;
      }

      return new BroadcastingImageViewBinding((ConstraintLayout) rootView, broadcastingImage);
    }
    // Only one lookup can fail, so this message always names broadcasting_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
