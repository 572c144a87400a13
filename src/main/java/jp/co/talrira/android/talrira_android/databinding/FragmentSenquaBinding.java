/*
 * Binds the fragment_senqua layout: an app bar, a nested top-bar binding, an underline strip and a
 * container that hosts a fragment. inflate creates the tree and delegates to bind, which resolves
 * the four children in order and throws on the first one that is missing. The top bar is an
 * included layout, so it is exposed as its own CommonAppTopBarBinding rather than as a plain view.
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

/**
 * Helper class for looking up views in a Layout.
 */
public final class FragmentSenquaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appTopBar;

  /**
   * Nested binding built from the included top-bar view; use its fields to reach views inside that
   * sub-layout.
   */
  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final LinearLayout topBarUnderLine;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private FragmentSenquaBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentSenquaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSenquaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; the manual addView then needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_senqua, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSenquaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_top_bar;
      AppBarLayout appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.common_app_top_bar;
      // Looked up as a plain View because only its presence is checked here; the view is then
      // handed to CommonAppTopBarBinding.bind to build the nested binding.
      View commonAppTopBar = ViewBindings.findChildViewById(rootView, id);
      if (commonAppTopBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything thrown by the nested bind surfaces before
      // top_bar_under_line or web_top_container are checked.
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

      // The cast requires a ConstraintLayout root; the nested binding is passed in place of the
      // raw included view.
      return new FragmentSenquaBinding((ConstraintLayout) rootView, appTopBar,
          binding_commonAppTopBar, topBarUnderLine, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
