/*
 * Binds the fragment_category layout: an AppBarLayout, a nested CommonAppTopBarBinding, a
 * LinearLayout underline and a FragmentContainerView. Either inflate overload ends in bind. bind
 * looks up each required id, stops at the first one that is missing and throws with its resource
 * name. The common_app_top_bar view is found here but handed to CommonAppTopBarBinding.bind, so
 * its inner views are bound in a separate step.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appTopBar;

  /**
   * Accessing the top bar's own views goes through this nested binding's fields, not through
   * lookups on this layout.
   */
  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final LinearLayout topBarUnderLine;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private FragmentCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appTopBar, @NonNull CommonAppTopBarBinding commonAppTopBar,
      @NonNull LinearLayout topBarUnderLine, @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.commonAppTopBar = commonAppTopBar;
    this.topBarUnderLine = topBarUnderLine;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation. The branch below adds it to parent only when
    // requested, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in a fixed order. For example, if app_top_bar exists but common_app_top_bar does
    // not, the break happens at the second check and CommonAppTopBarBinding.bind is never called.
    missingId: {
      id = R.id.app_top_bar;
      AppBarLayout appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.common_app_top_bar;
      // The type is View only because the raw view is checked for null and then wrapped by the
      // nested binding's bind.
      View commonAppTopBar = ViewBindings.findChildViewById(rootView, id);
      if (commonAppTopBar == null) {
        break missingId;
      }
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.top_bar_under_line;
      LinearLayout topBarUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // The nested binding, not the raw common_app_top_bar view, goes into the constructor,
      // matching the field type.
      return new FragmentCategoryBinding((ConstraintLayout) rootView, appTopBar,
          binding_commonAppTopBar, topBarUnderLine, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
