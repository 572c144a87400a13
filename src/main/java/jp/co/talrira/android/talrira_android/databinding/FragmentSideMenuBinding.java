/*
 * Binds the fragment_side_menu layout, whose FrameLayout root holds a divider, an image and a
 * LinearLayout. inflate produces the tree and passes it to bind, which finds the three children in
 * a fixed order and throws a NullPointerException naming the first one that is absent.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

/**
 * Helper class for looking up views in a Layout.
 */
public final class FragmentSideMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Kept as a plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout sideMenuLinearLayout;

  private FragmentSideMenuBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull ImageView imageView3, @NonNull LinearLayout sideMenuLinearLayout) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageView3 = imageView3;
    this.sideMenuLinearLayout = sideMenuLinearLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this layout's root is returned; the manual addView needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_side_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSideMenuBinding bind(@NonNull View rootView) {
    int id;
    // Example: if divider and imageView3 exist but side_menu_linear_layout does not, the first two
    // checks pass, id becomes R.id.side_menu_linear_layout, the break fires, and the exception
    // names that id.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.side_menu_linear_layout;
      LinearLayout sideMenuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuLinearLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, or bind throws ClassCastException after
      // all three lookups succeed.
      return new FragmentSideMenuBinding((FrameLayout) rootView, divider, imageView3,
          sideMenuLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
