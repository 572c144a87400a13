/*
 * Binds the activity_app_notifications layout to typed references. inflate builds the view tree
 * and hands its root to bind, which looks up each required child by id and stops at the first one
 * that is absent. The included common_app_top_bar view is wrapped in its own
 * CommonAppTopBarBinding before the instance is built. getRoot returns the FrameLayout root, and
 * every field is set once in the private constructor.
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

public final class ActivityAppNotificationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appTopBar;

  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private ActivityAppNotificationsBinding(@NonNull FrameLayout rootView,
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
  public static ActivityAppNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params for the root;
    // attachment, if requested, happens in the next step instead. Either way the same root reaches
    // bind.
    View root = inflater.inflate(R.layout.activity_app_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in order, and each miss breaks out with id still holding
    // the absent view's id. For example, without common_app_top_bar the thrown message ends in
    // id/common_app_top_bar, even though app_top_bar was found.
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

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityAppNotificationsBinding((FrameLayout) rootView, appTopBar,
          binding_commonAppTopBar, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
