/*
 * Wraps the fragment_web_only layout so callers reach its top bar, the nested common top bar and
 * the web fragment container through typed fields instead of repeated id lookups. Either inflate
 * overload ends in bind, which resolves each required child once and throws if any is absent. The
 * resulting object only holds the final references and never looks them up again.
 */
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

import com.google.android.material.appbar.AppBarLayout;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentWebOnlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appTopBar;

  /**
   * Holds the nested binding built from the common_app_top_bar view rather than the raw View, so
   * that bar's own children are reached through this object.
   */
  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private FragmentWebOnlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appTopBar, @NonNull CommonAppTopBarBinding commonAppTopBar,
      @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.commonAppTopBar = commonAppTopBar;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand below, so parent is used here only for
    // layout parameters; when attachToParent is true, parent must not be null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.fragment_web_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebOnlyBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each lookup, so after a break it names the first view not found; e.g.
    // if app_top_bar and common_app_top_bar resolve but web_top_container does not, the exception
    // reports web_top_container.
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
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root class throws ClassCastException at
      // this cast.
      return new FragmentWebOnlyBinding((ConstraintLayout) rootView, appTopBar,
          binding_commonAppTopBar, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
