package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

/**
 * A view binding class for layout/fragment_my_page.xml
 */
public final class FragmentMyPageBinding implements ViewBinding {

  @NonNull

  private final ConstraintLayout rootView;

  /**
   * A view binding field for R.id.web_top_container
   */
  @NonNull
  public final FragmentContainerView webTopContainer;

  // Use this constructor to specify a view explicitly
  private FragmentMyPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;

    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_my_page.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentMyPageBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentMyPageBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_my_page.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentMyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false here, inflate
    // does not add the view, and it is added at most once, below.
    final View view = inflater.inflate(R.layout.fragment_my_page, root, false);
    if (attachToRoot) {
      // If attachToRoot is true, root must be non-null or this throws NullPointerException.
      root.addView(view);
    }
    return FragmentMyPageBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentMyPageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so the failure path can name the view that was missing.
    missingId: {
      id = R.id.web_top_container;
      // A view under this ID that is not a FragmentContainerView throws ClassCastException here
      // instead of breaking out.
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentMyPageBinding((ConstraintLayout) rootView, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here with its resource name, so the binding never holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
