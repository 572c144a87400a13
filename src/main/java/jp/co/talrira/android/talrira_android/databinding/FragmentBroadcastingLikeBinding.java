/*
 * Binds a fragment_broadcasting_like layout made of an ImageView with title text, a
 * ConstraintLayout title area with a plain View named titleLine, a detail LinearLayout with its
 * text, and a LinearLayout holding two Buttons named cancel and login. inflate creates the tree
 * and passes its root to bind, which resolves the nine named children in order. bind returns a
 * binding only when all nine are present and otherwise throws with the first missing ID. The
 * binding installs no listeners and sets no text; it only holds the references.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentBroadcastingLikeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView broadcastingLike;

  @NonNull
  public final TextView broadcastingLikeTitle;

  @NonNull
  public final LinearLayout dialogBtn;

  @NonNull
  public final Button dialogCancel;

  @NonNull
  public final LinearLayout dialogDetail;

  @NonNull
  public final TextView dialogDetailTxt;

  @NonNull
  public final Button dialogLogin;

  @NonNull
  public final ConstraintLayout dialogTitle;

  /**
   * Typed only as View, so any view class with the title_line ID satisfies bind; only its presence
   * matters.
   */
  @NonNull
  public final View titleLine;

  /**
   * dialogCancel and dialogLogin share the Button type, so bind must pass them in matching
   * positions; a swap would compile and cross the two buttons.
   */
  private FragmentBroadcastingLikeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView broadcastingLike, @NonNull TextView broadcastingLikeTitle,
      @NonNull LinearLayout dialogBtn, @NonNull Button dialogCancel,
      @NonNull LinearLayout dialogDetail, @NonNull TextView dialogDetailTxt,
      @NonNull Button dialogLogin, @NonNull ConstraintLayout dialogTitle, @NonNull View titleLine) {
    this.rootView = rootView;
    this.broadcastingLike = broadcastingLike;
    this.broadcastingLikeTitle = broadcastingLikeTitle;
    this.dialogBtn = dialogBtn;
    this.dialogCancel = dialogCancel;
    this.dialogDetail = dialogDetail;
    this.dialogDetailTxt = dialogDetailTxt;
    this.dialogLogin = dialogLogin;
    this.dialogTitle = dialogTitle;
    this.titleLine = titleLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastingLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastingLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params for that parent while
    // still returning the layout's own root.
    View root = inflater.inflate(R.layout.fragment_broadcasting_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any attachment has already happened when bind runs, so a failed lookup leaves the view in
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastingLikeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // broadcasting_like is looked up first and is reported ahead of any later missing child.
      id = R.id.broadcasting_like;
      ImageView broadcastingLike = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingLike == null) {
        break missingId;
      }

      id = R.id.broadcasting_like_title;
      TextView broadcastingLikeTitle = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingLikeTitle == null) {
        break missingId;
      }

      id = R.id.dialog_btn;
      LinearLayout dialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtn == null) {
        break missingId;
      }

      id = R.id.dialog_cancel;
      Button dialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogCancel == null) {
        break missingId;
      }

      id = R.id.dialog_detail;
      LinearLayout dialogDetail = ViewBindings.findChildViewById(rootView, id);
      if (dialogDetail == null) {
        break missingId;
      }

      id = R.id.dialog_detail_txt;
      TextView dialogDetailTxt = ViewBindings.findChildViewById(rootView, id);
      if (dialogDetailTxt == null) {
        break missingId;
      }

      id = R.id.dialog_login;
      Button dialogLogin = ViewBindings.findChildViewById(rootView, id);
      if (dialogLogin == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      ConstraintLayout dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.title_line;
      // Because the variable is typed View, this lookup can fail only when the ID is absent, never
      // through a class mismatch.
      View titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast still needs the layout's top
      // element to be a ConstraintLayout.
      return new FragmentBroadcastingLikeBinding((ConstraintLayout) rootView, broadcastingLike,
          broadcastingLikeTitle, dialogBtn, dialogCancel, dialogDetail, dialogDetailTxt, dialogLogin,
          dialogTitle, titleLine);
    }
    // Example: if every child before dialog_login is present but dialog_login is absent, the
    // message names id/dialog_login, and dialog_title and title_line are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
