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

/**
 * A view binding class for layout/fragment_fourth_page.xml
 */
public final class FragmentFourthPageBinding implements ViewBinding {

  @NonNull

  private final FrameLayout rootView;

  /**
   * A view binding field for R.id.imageView6
   */
  @NonNull
  public final ImageView imageView6;

  // Use this constructor to specify a view explicitly
  private FragmentFourthPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView6) {
    this.rootView = rootView;

    this.imageView6 = imageView6;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_fourth_page.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentFourthPageBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentFourthPageBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_fourth_page.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentFourthPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false here, inflate
    // does not add the view, and it is added at most once, below.
    final View view = inflater.inflate(R.layout.fragment_fourth_page, root, false);
    if (attachToRoot) {
      // If attachToRoot is true, root must be non-null or this throws NullPointerException.
      root.addView(view);
    }
    return FragmentFourthPageBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentFourthPageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so the failure path can name the view that was missing.
    missingId: {
      id = R.id.imageView6;
      // A view under this ID that is not an ImageView throws ClassCastException here instead of
      // breaking out.
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a FrameLayout.
      return new FragmentFourthPageBinding((FrameLayout) rootView, imageView6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
