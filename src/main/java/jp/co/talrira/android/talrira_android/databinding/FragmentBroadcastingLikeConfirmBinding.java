/*
 * Binds a fragment_broadcasting_like_confirm layout: a confirmation form with a title, a message
 * and an attention message, a CheckBox, and two Material Components buttons named ok and ng.
 * inflate creates the tree and hands its root to bind, which resolves the six children in order.
 * bind returns a binding holding all six, or throws naming the first one absent. Fields are fixed
 * at construction, so the binding always refers to the tree it was built from.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import jp.co.talrira.android.talrira_android.R;

public final class FragmentBroadcastingLikeConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox confirmDialogCheck;

  @NonNull
  public final TextView confirmDialogMessage;

  @NonNull
  public final TextView confirmDialogMessageAttention;

  @NonNull
  public final MaterialButton confirmDialogNg;

  @NonNull
  public final MaterialButton confirmDialogOk;

  @NonNull
  public final TextView confirmDialogTitle;

  /**
   * The two MaterialButton parameters sit side by side; bind must keep ng before ok, since
   * swapping them would compile and wire each field to the other button.
   */
  private FragmentBroadcastingLikeConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox confirmDialogCheck, @NonNull TextView confirmDialogMessage,
      @NonNull TextView confirmDialogMessageAttention, @NonNull MaterialButton confirmDialogNg,
      @NonNull MaterialButton confirmDialogOk, @NonNull TextView confirmDialogTitle) {
    this.rootView = rootView;
    this.confirmDialogCheck = confirmDialogCheck;
    this.confirmDialogMessage = confirmDialogMessage;
    this.confirmDialogMessageAttention = confirmDialogMessageAttention;
    this.confirmDialogNg = confirmDialogNg;
    this.confirmDialogOk = confirmDialogOk;
    this.confirmDialogTitle = confirmDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBroadcastingLikeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBroadcastingLikeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Through the one-argument overload, parent is null and attachToParent false, so the root
    // comes back unattached and without parent-based layout params.
    View root = inflater.inflate(R.layout.fragment_broadcasting_like_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastingLikeConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.confirm_dialog_check;
      // The CheckBox is looked up first; a layout missing only the title still passes five lookups
      // before failing on the last.
      CheckBox confirmDialogCheck = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogCheck == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_message;
      TextView confirmDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogMessage == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_message_attention;
      TextView confirmDialogMessageAttention = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogMessageAttention == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_ng;
      // The variable's type makes the lookup cast to MaterialButton, so a view of another class
      // with this ID fails with ClassCastException rather than the missing-view message.
      MaterialButton confirmDialogNg = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogNg == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_ok;
      MaterialButton confirmDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogOk == null) {
        break missingId;
      }

      id = R.id.confirm_dialog_title;
      TextView confirmDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmDialogTitle == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so callers of bind never receive a partly
      // filled binding.
      return new FragmentBroadcastingLikeConfirmBinding((ConstraintLayout) rootView,
          confirmDialogCheck, confirmDialogMessage, confirmDialogMessageAttention, confirmDialogNg,
          confirmDialogOk, confirmDialogTitle);
    }
    // The resource name identifies the failed view; if only confirm_dialog_ok were absent, it
    // would end in id/confirm_dialog_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
