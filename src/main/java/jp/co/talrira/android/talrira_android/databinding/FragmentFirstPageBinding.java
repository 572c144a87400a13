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
 * A view binding class for layout/fragment_first_page.xml
 */
public final class FragmentFirstPageBinding implements ViewBinding {

  @NonNull

  private final FrameLayout rootView;

  /**
   * A view binding field for R.id.imageView5
   */
  @NonNull
  public final ImageView imageView5;

  // Use this constructor to specify a view explicitly
  private FragmentFirstPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView5) {
    this.rootView = rootView;

    this.imageView5 = imageView5;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_first_page.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentFirstPageBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentFirstPageBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_first_page.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentFirstPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false here, inflate
    // does not add the view, and it is added at most once, below.
    final View view = inflater.inflate(R.layout.fragment_first_page, root, false);
    if (attachToRoot) {
      // If attachToRoot is true, root must be non-null or this throws NullPointerException.
      root.addView(view);
    }
    return FragmentFirstPageBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentFirstPageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so the failure path can name the view that was missing.
    missingId: {
      id = R.id.imageView5;
      // A view under this ID that is not an ImageView throws ClassCastException here instead of
      // breaking out.
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a FrameLayout.
      return new FragmentFirstPageBinding((FrameLayout) rootView, imageView5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
