/*
 * Wraps an inflated common_app_top_bar layout and hands out its root and the five views found
 * inside it. inflate builds the layout and passes its root to bind. bind looks up each view by ID
 * and throws at the first one that is missing. A binding exists only once every lookup has
 * succeeded, so callers can use the fields without null checks.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

/**
 * Holds the views of common_app_top_bar, the top bar that other layouts include under the id
 * common_app_top_bar. Every field is non-null once built.
 */
public final class CommonAppTopBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton appBarClose;

  @NonNull
  public final LinearLayout appBarCloseContainerLinearLayout;

  @NonNull
  public final LinearLayout appBarLinearLayout;

  @NonNull
  public final Toolbar appBarToolBar;

  @NonNull
  public final ImageView logo;

  private CommonAppTopBarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton appBarClose,
      @NonNull LinearLayout appBarCloseContainerLinearLayout,
      @NonNull LinearLayout appBarLinearLayout, @NonNull Toolbar appBarToolBar,
      @NonNull ImageView logo) {
    this.rootView = rootView;
    this.appBarClose = appBarClose;
    this.appBarCloseContainerLinearLayout = appBarCloseContainerLinearLayout;
    this.appBarLinearLayout = appBarLinearLayout;
    this.appBarToolBar = appBarToolBar;
    this.logo = logo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until the caller
   * adds it somewhere.
   */
  @NonNull
  public static CommonAppTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonAppTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching, then adds the root by hand. This way bind
    // always receives the layout's own root, not the parent that inflate would return with attach
    // true.
    View root = inflater.inflate(R.layout.common_app_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonAppTopBarBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, with id still holding the
    // ID just searched. The only normal exit is the return that builds the binding.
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

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // Casts the given view to LinearLayout, so bind expects the layout's root and throws
      // ClassCastException for any other kind of view.
      return new CommonAppTopBarBinding((LinearLayout) rootView, appBarClose,
          appBarCloseContainerLinearLayout, appBarLinearLayout, appBarToolBar, logo);
    }
    // getResourceName gives the full package:type/entry name. The message therefore names the
    // first missing view in lookup order, checking app_bar_close before logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
