/*
 * Holds typed references to the seven required views of the activity_my_page layout, whose root is
 * a FrameLayout; the bound views include an AppBarLayout, a Toolbar and a FragmentContainerView.
 * The inflate overloads create the view tree and pass it to bind. bind resolves every view by ID
 * and either returns the binding or throws a NullPointerException naming the first missing ID. The
 * private constructor only stores what bind found, and every field is final.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public final class ActivityMyPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton appBarClose;

  @NonNull
  public final LinearLayout appBarCloseContainerLinearLayout;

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

  private ActivityMyPageBinding(@NonNull FrameLayout rootView, @NonNull ImageButton appBarClose,
      @NonNull LinearLayout appBarCloseContainerLinearLayout,
      @NonNull LinearLayout appBarLinearLayout, @NonNull Toolbar appBarToolBar,
      @NonNull AppBarLayout appTopBar, @NonNull ImageView logo,
      @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.appBarClose = appBarClose;
    this.appBarCloseContainerLinearLayout = appBarCloseContainerLinearLayout;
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
  public static ActivityMyPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without layout
    // params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it. The addView below does the attaching, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_my_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyPageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each lookup starts again from rootView rather than from a view found earlier, so the way
    // these views nest inside one another does not change which of them are found.
    missingId: {
      id = R.id.app_bar_close;
      ImageButton appBarClose = ViewBindings.findChildViewById(rootView, id);
      if (appBarClose == null) {
        break missingId;
      }

      id = R.id.app_bar_close_container_linear_layout;
      LinearLayout appBarCloseContainerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarCloseContainerLinearLayout == null) {
        break missingId;
      }

      id = R.id.app_bar_linear_layout;
      LinearLayout appBarLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLinearLayout == null) {
        break missingId;
      }

      id = R.id.app_bar_tool_bar;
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

      // The root is cast to FrameLayout, so a tree with another root type fails with a
      // ClassCastException even when all seven IDs are present.
      return new ActivityMyPageBinding((FrameLayout) rootView, appBarClose,
          appBarCloseContainerLinearLayout, appBarLinearLayout, appBarToolBar, appTopBar, logo,
          webTopContainer);
    }
    // For example, if logo were the only absent view, the five earlier lookups succeed and id
    // holds R.id.logo. The message then ends with that ID's resource name, in the form
    // package:id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
