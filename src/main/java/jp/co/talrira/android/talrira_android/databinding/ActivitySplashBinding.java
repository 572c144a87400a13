/*
 * Binds the activity_splash layout, which has a FrameLayout root and one required ImageView.
 * Inflating or binding either yields that view or throws a NullPointerException naming its missing
 * ID.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionBarLogoImageView;

  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView actionBarLogoImageView) {
    this.rootView = rootView;
    this.actionBarLogoImageView = actionBarLogoImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens through addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.action_bar_logo_image_view;
      ImageView actionBarLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLogoImageView == null) {
        break missingId;
      }

      // Needs the root to be a FrameLayout; any other root type fails with a ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, actionBarLogoImageView);
    }
    // With a single lookup, this line is reached only when action_bar_logo_image_view is absent,
    // so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
