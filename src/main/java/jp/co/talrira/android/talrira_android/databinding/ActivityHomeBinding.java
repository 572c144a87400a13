/*
 * Maps the activity_home layout onto a typed holder with a FrameLayout root, an app bar made of an
 * AppBarLayout, Toolbar and LinearLayout, a logo ImageView and a FragmentContainerView. Callers
 * use inflate to create the tree, or bind to wrap one they already have. bind resolves each child
 * by id and either constructs the holder or throws before any instance exists. No nested binding
 * is involved; the toolbar pieces are exposed directly as fields.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.talrira.android.talrira_android.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout appBarLinearLayout;

  @NonNull
  public final Toolbar appBarToolBar;

  @NonNull
  public final AppBarLayout appTopBar;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FragmentContainerView webTopContainer;

  private ActivityHomeBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout appBarLinearLayout, @NonNull Toolbar appBarToolBar,
      @NonNull AppBarLayout appTopBar, @NonNull ImageView logo,
      @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.appBarLinearLayout = appBarLinearLayout;
    this.appBarToolBar = appBarToolBar;
    this.appTopBar = appTopBar;
    this.logo = logo;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so this overload never touches a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The lookup order is app_bar_linear_layout, app_bar_tool_bar, app_top_bar, logo,
    // web_top_container. The first null leaves the block, and its id is the one reported.
    int id;
    missingId: {
      id = R.id.app_bar_linear_layout;
      LinearLayout appBarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLinearLayout == null) {
        break missingId;
      }

      id = R.id.app_bar_tool_bar;
      // Toolbar here is the androidx.appcompat widget, so the view with this id must be that type
      // or a subclass.
      Toolbar appBarToolBar = ViewBindings.findChildViewById(rootView, id);
      if (appBarToolBar == null) {
        break missingId;
      }

      id = R.id.app_top_bar;
      AppBarLayout appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // All five children were found. The root is cast to FrameLayout, which fails if
      // activity_home has a root of a different type.
      return new ActivityHomeBinding((FrameLayout) rootView, appBarLinearLayout, appBarToolBar,
          appTopBar, logo, webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
