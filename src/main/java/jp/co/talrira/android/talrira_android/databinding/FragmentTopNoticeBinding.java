/*
 * Binds the fragment_top_notice layout, which pairs a nested top-bar binding with dialog parts: a
 * fragment container, a LinearLayout, a network image view and a toolbar. inflate builds the tree
 * and delegates to bind, which checks the children in order and throws on the first one that is
 * missing. outSide is taken from the root rather than looked up by id, so it and getRoot return
 * the same object.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

/**
 * Helper class for looking up views in a Layout.
 */
public final class FragmentTopNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding built from the included top-bar view; use its fields to reach views inside that
   * sub-layout.
   */
  @NonNull
  public final CommonAppTopBarBinding commonAppTopBar;

  @NonNull
  public final FragmentContainerView containerDialog;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TalriraNetworkImageView dialogImage;

  /**
   * Same instance that getRoot returns, so a listener or property set through either one applies
   * to the whole layout.
   */
  @NonNull
  public final ConstraintLayout outSide;

  @NonNull
  public final Toolbar webviewBarDialog;

  private FragmentTopNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonAppTopBarBinding commonAppTopBar,
      @NonNull FragmentContainerView containerDialog, @NonNull LinearLayout dialog,
      @NonNull TalriraNetworkImageView dialogImage, @NonNull ConstraintLayout outSide,
      @NonNull Toolbar webviewBarDialog) {
    this.rootView = rootView;
    this.commonAppTopBar = commonAppTopBar;
    this.containerDialog = containerDialog;
    this.dialog = dialog;
    this.dialogImage = dialogImage;
    this.outSide = outSide;
    this.webviewBarDialog = webviewBarDialog;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this layout's root is returned; the manual addView needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_top_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.common_app_top_bar;
      // Looked up as a plain View because only its presence is checked here; it is then handed to
      // CommonAppTopBarBinding.bind.
      View commonAppTopBar = ViewBindings.findChildViewById(rootView, id);
      if (commonAppTopBar == null) {
        break missingId;
      }
      // Runs before the dialog lookups, so anything thrown by the nested bind surfaces before
      // container_dialog and the rest are checked.
      CommonAppTopBarBinding binding_commonAppTopBar = CommonAppTopBarBinding.bind(commonAppTopBar);

      id = R.id.container_dialog;
      FragmentContainerView containerDialog = ViewBindings.findChildViewById(rootView, id);
      if (containerDialog == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.dialog_image;
      TalriraNetworkImageView dialogImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogImage == null) {
        break missingId;
      }

      // The root layout itself is the out_side view
      ConstraintLayout outSide = (ConstraintLayout) rootView;

      // The outSide step does no lookup and cannot break out of the block, so id still holds
      // R.id.dialog_image until it is reassigned here.
      id = R.id.webview_bar_dialog;
      Toolbar webviewBarDialog = ViewBindings.findChildViewById(rootView, id);
      if (webviewBarDialog == null) {
        break missingId;
      }

      // rootView is cast a second time here, and both casts need a ConstraintLayout root.
      return new FragmentTopNoticeBinding((ConstraintLayout) rootView, binding_commonAppTopBar,
          containerDialog, dialog, dialogImage, outSide, webviewBarDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
