/*
 * Binds the activity_paypay_result layout, a FrameLayout root holding an AppBarLayout, a
 * FragmentContainerView and a view that is wrapped in its own CommonAppTopBarBinding. Inflating
 * always ends in bind. bind resolves the three IDs in order, builds the nested binding from the
 * wrapped view, and throws with the first missing ID's resource name if any lookup fails.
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

public final class ActivityPaypayResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appTopBar;

  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private ActivityPaypayResultBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appTopBar, @NonNull CommonAppTopBarBinding commonAppTopBar,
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
  public static ActivityPaypayResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root stays detached and has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaypayResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_paypay_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaypayResultBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.app_top_bar;
      AppBarLayout appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.common_app_top_bar;
      // Looked up as a plain View because it is not stored itself; only the binding built from it
      // on the next line is kept.
      View commonAppTopBar = ViewBindings.findChildViewById(rootView, id);
      if (commonAppTopBar == null) {
        break missingId;
      }
      // Built before web_top_container is checked, so if that later lookup fails this nested
      // binding is dropped. Any exception thrown inside CommonAppTopBarBinding.bind leaves this
      // method directly instead of going through the missingId path.
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      return new ActivityPaypayResultBinding((FrameLayout) rootView, appTopBar,
          binding_commonAppTopBar, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
