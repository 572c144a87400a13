/*
 * Turns the activity_cast layout into a typed holder of its app top bar, a nested
 * CommonAppTopBarBinding for the included common_app_top_bar, and a FragmentContainerView. Both
 * inflate overloads end in bind, which can also wrap a view tree inflated elsewhere. bind either
 * returns a fully populated instance or throws, so no field of a returned instance is null.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.talrira.android.talrira_android.R;

public final class ActivityCastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appTopBar;

  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private ActivityCastBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appTopBar,
      @NonNull CommonAppTopBarBinding commonAppTopBar,
      @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.commonAppTopBar = commonAppTopBar;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; attachToParent decides only whether the root is then added
    // to parent with addView.
    View root = inflater.inflate(R.layout.activity_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCastBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a break the message built below reports the view that
    // was not found rather than an earlier one.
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
      // The included layout's view is bound separately; the lookup above only confirms that it
      // exists.
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      return new ActivityCastBinding((FrameLayout) rootView, appTopBar, binding_commonAppTopBar,
          webTopContainer);
    }
    // getResourceName turns the numeric id into its package:id/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
