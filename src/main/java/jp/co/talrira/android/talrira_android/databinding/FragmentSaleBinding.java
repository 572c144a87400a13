/*
 * Binds the sale screen layout: inflate builds the tree from R.layout.fragment_sale, and bind
 * resolves four required child views by ID. bind wraps the nested top bar with
 * CommonAppTopBarBinding.bind and stores everything, with the ConstraintLayout root, in final
 * fields. Its lookups match the product search binding's, plus top_bar_under_line, which is
 * checked third. Any absent ID makes bind throw, naming the first one missing.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentSaleBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the view handed to bind.
   */
  private final ConstraintLayout rootView;

  public final AppBarLayout appTopBar;

  /**
   * Holds the nested binding, not the raw view found under common_app_top_bar.
   */
  public final CommonAppTopBarBinding commonAppTopBar;

  public final LinearLayout topBarUnderLine;

  public final FragmentContainerView webTopContainer;

  private FragmentSaleBinding(ConstraintLayout rootView, AppBarLayout appTopBar,
      CommonAppTopBarBinding commonAppTopBar, LinearLayout topBarUnderLine,
      FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.commonAppTopBar = commonAppTopBar;
    this.topBarUnderLine = topBarUnderLine;
    this.webTopContainer = webTopContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentSaleBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  public static FragmentSaleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout parameters only, and attachment happens below on request. Passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSaleBinding bind(View rootView) {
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
      // Runs after the null check and before the remaining lookups, so a failure inside the nested
      // bind surfaces before top_bar_under_line is checked.
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.top_bar_under_line;
      // A view of another class under this ID throws ClassCastException at the assignment rather
      // than taking the break path.
      LinearLayout topBarUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // Reached only if all four lookups succeed; a root of another class fails this cast.
      return new FragmentSaleBinding((ConstraintLayout) rootView, appTopBar,
          binding_commonAppTopBar, topBarUnderLine, webTopContainer);
    }
    // id is the ID that broke out, for example top_bar_under_line when both top-bar views exist
    // but the underline does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
