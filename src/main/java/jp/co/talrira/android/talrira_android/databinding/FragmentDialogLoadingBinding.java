package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.LoadingIndicatorView;

/**
 * A view binding class for layout/fragment_dialog_loading.xml
 */
public final class FragmentDialogLoadingBinding implements ViewBinding {

  @NonNull

  private final FrameLayout rootView;

  /**
   * A view binding field for R.id.loading_indicator
   */
  @NonNull
  public final LoadingIndicatorView loadingIndicator;

  // Use this constructor to specify a view explicitly
  private FragmentDialogLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingIndicatorView loadingIndicator) {
    this.rootView = rootView;

    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_dialog_loading.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentDialogLoadingBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_dialog_loading.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only so its layout parameters size the view. With attachToRoot false, inflate
    // does not add the view, so it is added at most once, below.
    final View view = inflater.inflate(R.layout.fragment_dialog_loading, root, false);
    if (attachToRoot) {
      // If attachToRoot is true, root must be non-null or this throws NullPointerException.
      root.addView(view);
    }
    return FragmentDialogLoadingBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentDialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being looked up when a lookup fails, so the failure path names the view that
    // was missing.
    missingId: {
      id = R.id.loading_indicator;
      LoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a FrameLayout.
      return new FragmentDialogLoadingBinding((FrameLayout) rootView, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here with its resource name, so the binding never holds a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
