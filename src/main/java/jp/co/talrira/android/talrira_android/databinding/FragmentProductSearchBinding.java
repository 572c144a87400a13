/*
 * Binds the product search layout: inflate builds the view tree from
 * R.layout.fragment_product_search and passes its root to bind. bind looks up three required child
 * views by ID and stores them, with the root, in final fields. The view found under
 * common_app_top_bar is wrapped by CommonAppTopBarBinding.bind, so callers reach its views through
 * commonAppTopBar. If any required ID is absent, bind throws and returns no partial holder.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentProductSearchBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is the view passed to bind, so it is the only view
   * not found by an ID lookup.
   */
  private final ConstraintLayout rootView;

  public final AppBarLayout appTopBar;

  /**
   * Holds the binding made from the view under R.id.common_app_top_bar, not that raw view.
   */
  public final CommonAppTopBarBinding commonAppTopBar;

  public final FragmentContainerView webTopContainer;

  private FragmentProductSearchBinding(ConstraintLayout rootView, AppBarLayout appTopBar,
      CommonAppTopBarBinding commonAppTopBar, FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.commonAppTopBar = commonAppTopBar;
    this.webTopContainer = webTopContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentProductSearchBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the inflated root gets no parent-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  public static FragmentProductSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout parameters. The root is
    // attached by hand below, so bind always receives the inflated view and never the parent.
    // Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_product_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentProductSearchBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.app_top_bar;
      AppBarLayout appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.common_app_top_bar;
      View commonAppTopBar = ViewBindings.findChildViewById(rootView, id);
      if (commonAppTopBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null.
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentProductSearchBinding((ConstraintLayout) rootView, appTopBar,
          binding_commonAppTopBar, webTopContainer);
    }
    // Reached only through a break, with id still holding the last ID tried. For example, if
    // app_top_bar is found but common_app_top_bar is not, the message names common_app_top_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
