/*
 * Binds the push_icon layout, whose ConstraintLayout root also serves as
 * containerPushIconRelativeLayout, with its icon_notice ImageView and push_count TextView. bind
 * casts the root first, then finds the two children in order and throws naming the first absent
 * one, so a returned holder has every field set.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class PushIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a ConstraintLayout that is the same object as rootView, assigned from one cast in bind.
   */
  @NonNull
  public final ConstraintLayout containerPushIconRelativeLayout;

  @NonNull
  public final ImageView iconNotice;

  @NonNull
  public final TextView pushCount;

  private PushIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerPushIconRelativeLayout, @NonNull ImageView iconNotice,
      @NonNull TextView pushCount) {
    this.rootView = rootView;
    this.containerPushIconRelativeLayout = containerPushIconRelativeLayout;
    this.iconNotice = iconNotice;
    this.pushCount = pushCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.push_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushIconBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast rather than searched because findChildViewById looks only below the root.
      // A root of another type throws ClassCastException before either child is looked up.
      ConstraintLayout containerPushIconRelativeLayout = (ConstraintLayout) rootView;

      id = R.id.icon_notice;
      ImageView iconNotice = ViewBindings.findChildViewById(rootView, id);
      if (iconNotice == null) {
        break missingId;
      }

      id = R.id.push_count;
      // Reached only once icon_notice was found, so when both children are absent the message
      // names icon_notice.
      TextView pushCount = ViewBindings.findChildViewById(rootView, id);
      if (pushCount == null) {
        break missingId;
      }

      return new PushIconBinding((ConstraintLayout) rootView, containerPushIconRelativeLayout,
          iconNotice, pushCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
