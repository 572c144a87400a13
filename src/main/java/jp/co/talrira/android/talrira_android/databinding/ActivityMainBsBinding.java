/*
 * Exposes the views of the activity_main_bs layout, built around a ConstraintLayout root, as one
 * immutable holder. It covers bottom navigation and bottom sheet parts, player and like fragment
 * containers, side and bottom comment areas, a fullscreen container, a guideline and the included
 * top bar. inflate creates the tree and hands it to bind. bind checks twenty-one child ids one by
 * one, wraps the included top bar in a CommonAppTopBarBinding, and reuses the root itself as
 * bsMain. Any absent id stops binding with a NullPointerException that names it, so a returned
 * instance has every field set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import jp.co.talrira.android.talrira_android.R;

public final class ActivityMainBsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout bottomCommentContainer;

  /**
   * Typed only as View, so any widget class may carry bottom_gray_line in the layout; the same
   * holds for topBarUnderLine.
   */
  @NonNull
  public final View bottomGrayLine;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final LinearLayout bottomSheetComment;

  @NonNull
  public final ConstraintLayout bottomSheetLayout;

  @NonNull
  public final FloatingActionButton bottomSheetToggle;

  @NonNull
  public final FragmentContainerView bsLikeContainer;

  /**
   * Refers to the same object as rootView. bind assigns the root here without a lookup, so bsMain
   * and getRoot() are interchangeable.
   */
  @NonNull
  public final ConstraintLayout bsMain;

  @NonNull
  public final AppBarLayout bsMainToolbar;

  @NonNull
  public final FragmentContainerView bsPlayer;

  @NonNull
  public final ImageView closePlayer;

  /**
   * This is a nested binding, not a view. CommonAppTopBarBinding.bind builds it from the view
   * found under common_app_top_bar.
   */
  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final ImageButton goEc;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final LinearLayout sideComment;

  @NonNull
  public final ImageView sideCommentClose;

  @NonNull
  public final ConstraintLayout sideCommentContainer;

  @NonNull
  public final View topBarUnderLine;

  @NonNull
  public final FragmentContainerView updateContainer;

  /**
   * A Guideline is a ConstraintLayout helper view. It is exposed like any other child and must be
   * found for bind to succeed.
   */
  @NonNull
  public final Guideline verticalGuideline;

  @NonNull
  public final FragmentContainerView webTopContainer;

  /**
   * Typed as FrameLayout, so the view under webview_fullscreen_container must be a FrameLayout or
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final FrameLayout webviewFullscreenContainer;

  /**
   * The twenty-three arguments are stored unchanged. Their order here must match the call at the
   * end of bind: several neighbouring parameters share a type, so a swap would still compile.
   */
  private ActivityMainBsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout bottomCommentContainer, @NonNull View bottomGrayLine,
      @NonNull BottomNavigationView bottomNavigation, @NonNull LinearLayout bottomSheetComment,
      @NonNull ConstraintLayout bottomSheetLayout,
      @NonNull FloatingActionButton bottomSheetToggle,
      @NonNull FragmentContainerView bsLikeContainer, @NonNull ConstraintLayout bsMain,
      @NonNull AppBarLayout bsMainToolbar, @NonNull FragmentContainerView bsPlayer,
      @NonNull ImageView closePlayer, @NonNull CommonAppTopBarBinding commonAppTopBar,
      @NonNull ImageButton goEc, @NonNull FragmentContainerView navHostFragment,
      @NonNull LinearLayout sideComment, @NonNull ImageView sideCommentClose,
      @NonNull ConstraintLayout sideCommentContainer, @NonNull View topBarUnderLine,
      @NonNull FragmentContainerView updateContainer, @NonNull Guideline verticalGuideline,
      @NonNull FragmentContainerView webTopContainer,
      @NonNull FrameLayout webviewFullscreenContainer) {
    this.rootView = rootView;
    this.bottomCommentContainer = bottomCommentContainer;
    this.bottomGrayLine = bottomGrayLine;
    this.bottomNavigation = bottomNavigation;
    this.bottomSheetComment = bottomSheetComment;
    this.bottomSheetLayout = bottomSheetLayout;
    this.bottomSheetToggle = bottomSheetToggle;
    this.bsLikeContainer = bsLikeContainer;
    this.bsMain = bsMain;
    this.bsMainToolbar = bsMainToolbar;
    this.bsPlayer = bsPlayer;
    this.closePlayer = closePlayer;
    this.commonAppTopBar = commonAppTopBar;
    this.goEc = goEc;
    this.navHostFragment = navHostFragment;
    this.sideComment = sideComment;
    this.sideCommentClose = sideCommentClose;
    this.sideCommentContainer = sideCommentContainer;
    this.topBarUnderLine = topBarUnderLine;
    this.updateContainer = updateContainer;
    this.verticalGuideline = verticalGuideline;
    this.webTopContainer = webTopContainer;
    this.webviewFullscreenContainer = webviewFullscreenContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bsMain holds.
    return rootView;
  }

  @NonNull
  public static ActivityMainBsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout_ attributes on the root are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added afterwards
    // with addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_main_bs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so when a break leaves the block the exception below
    // names exactly the view that failed. For example, if go_ec is missing, the eleven lookups
    // before it succeed and the message ends with id/go_ec.
    missingId: {
      id = R.id.bottom_comment_container;
      CoordinatorLayout bottomCommentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomCommentContainer == null) {
        break missingId;
      }

      id = R.id.bottom_gray_line;
      View bottomGrayLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomGrayLine == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_comment;
      LinearLayout bottomSheetComment = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetComment == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_layout;
      ConstraintLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_toggle;
      FloatingActionButton bottomSheetToggle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetToggle == null) {
        break missingId;
      }

      id = R.id.bs_like_container;
      FragmentContainerView bsLikeContainer = ViewBindings.findChildViewById(rootView, id);
      if (bsLikeContainer == null) {
        break missingId;
      }

      // bsMain is the root itself, taken by cast rather than found by id, so no missing-id check
      // applies to it. A root of another type throws ClassCastException here, after seven lookups
      // have succeeded but before the remaining ones run.
      ConstraintLayout bsMain = (ConstraintLayout) rootView;

      id = R.id.bs_main_toolbar;
      AppBarLayout bsMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bsMainToolbar == null) {
        break missingId;
      }

      id = R.id.bs_player;
      FragmentContainerView bsPlayer = ViewBindings.findChildViewById(rootView, id);
      if (bsPlayer == null) {
        break missingId;
      }

      id = R.id.close_player;
      ImageView closePlayer = ViewBindings.findChildViewById(rootView, id);
      if (closePlayer == null) {
        break missingId;
      }

      id = R.id.common_app_top_bar;
      View commonAppTopBar = ViewBindings.findChildViewById(rootView, id);
      if (commonAppTopBar == null) {
        break missingId;
      }
      // The include is bound as soon as its view is found. If CommonAppTopBarBinding.bind throws,
      // that exception propagates out of this method before go_ec and the later ids are checked.
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.go_ec;
      ImageButton goEc = ViewBindings.findChildViewById(rootView, id);
      if (goEc == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.side_comment;
      LinearLayout sideComment = ViewBindings.findChildViewById(rootView, id);
      if (sideComment == null) {
        break missingId;
      }

      id = R.id.side_comment_close;
      ImageView sideCommentClose = ViewBindings.findChildViewById(rootView, id);
      if (sideCommentClose == null) {
        break missingId;
      }

      id = R.id.side_comment_container;
      ConstraintLayout sideCommentContainer = ViewBindings.findChildViewById(rootView, id);
      if (sideCommentContainer == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line;
      View topBarUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine == null) {
        break missingId;
      }

      id = R.id.update_container;
      FragmentContainerView updateContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateContainer == null) {
        break missingId;
      }

      id = R.id.vertical_guideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      id = R.id.webview_fullscreen_container;
      FrameLayout webviewFullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewFullscreenContainer == null) {
        break missingId;
      }

      // rootView is cast again and passed both as the root and, through bsMain, as a field.
      // binding_commonAppTopBar is passed instead of the raw included view.
      return new ActivityMainBsBinding((ConstraintLayout) rootView, bottomCommentContainer,
          bottomGrayLine, bottomNavigation, bottomSheetComment, bottomSheetLayout,
          bottomSheetToggle, bsLikeContainer, bsMain, bsMainToolbar, bsPlayer, closePlayer,
          binding_commonAppTopBar, goEc, navHostFragment, sideComment, sideCommentClose,
          sideCommentContainer, topBarUnderLine, updateContainer, verticalGuideline,
          webTopContainer, webviewFullscreenContainer);
    }
    // Reachable only via break; getResourceName yields the full package:id/entry name of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
