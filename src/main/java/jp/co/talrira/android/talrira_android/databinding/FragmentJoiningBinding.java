package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

/**
 * A view binding class for layout/fragment_joining.xml
 */
public final class FragmentJoiningBinding implements ViewBinding {

  @NonNull

  private final ConstraintLayout rootView;

  /**
   * A view binding field for R.id.joining_list_item
   */
  @NonNull
  public final RecyclerView joiningListItem;

  /**
   * A view binding field for R.id.joining_list_layout
   */
  @NonNull
  public final ConstraintLayout joiningListLayout;

  /**
   * A view binding field for R.id.search_program
   */
  @NonNull
  public final LinearLayout searchProgram;

  /**
   * A view binding field for R.id.swipe_refresh
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * A view binding field for R.id.web_top_container
   */
  @NonNull
  public final FragmentContainerView webTopContainer;

  // Use this constructor to specify a view explicitly
  private FragmentJoiningBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView joiningListItem, @NonNull ConstraintLayout joiningListLayout,
      @NonNull LinearLayout searchProgram, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull FragmentContainerView webTopContainer) {
    // Only bind calls this, after it has null-checked all five views, so the public fields are
    // never null.
    this.rootView = rootView;

    this.joiningListItem = joiningListItem;

    this.joiningListLayout = joiningListLayout;

    this.searchProgram = searchProgram;

    this.swipeRefresh = swipeRefresh;

    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_joining.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentJoiningBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentJoiningBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_joining.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentJoiningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false, the view is
    // added once, below, and not by inflate.
    final View view = inflater.inflate(R.layout.fragment_joining, root, false);
    if (attachToRoot) {
      // If attachToRoot is true with a null root, this throws NullPointerException.
      root.addView(view);
    }
    return FragmentJoiningBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentJoiningBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in field order and stop at the first missing ID. id keeps that ID, so
    // only the first absent view is reported, even if later ones are missing too.
    missingId: {
      id = R.id.joining_list_item;
      RecyclerView joiningListItem = ViewBindings.findChildViewById(rootView, id);
      if (joiningListItem == null) {
        break missingId;
      }

      id = R.id.joining_list_layout;
      // The result is cast to the declared type. A view under this ID of another class throws
      // ClassCastException rather than being treated as missing.
      ConstraintLayout joiningListLayout = ViewBindings.findChildViewById(rootView, id);
      if (joiningListLayout == null) {
        break missingId;
      }

      id = R.id.search_program;
      LinearLayout searchProgram = ViewBindings.findChildViewById(rootView, id);
      if (searchProgram == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // The same applies here: anything other than a SwipeRefreshLayout under swipe_refresh fails
      // with ClassCastException.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentJoiningBinding((ConstraintLayout) rootView, joiningListItem,
          joiningListLayout, searchProgram, swipeRefresh, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
