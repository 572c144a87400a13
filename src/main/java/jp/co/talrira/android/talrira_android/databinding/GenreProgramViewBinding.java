/*
 * Binds the genre_program_view layout, a ConstraintLayout with an item container, a program image,
 * date and title, and a minogashi icon and status group, into typed fields. inflate builds the
 * tree and passes it to bind, which checks six ids in order and throws a NullPointerException
 * naming the first absent one; otherwise the object keeps the references for its lifetime. Unlike
 * genre_list_item_program, bind here requires item_linear and does not look up guideline,
 * realtime_icon or realtime_status, so a tree that binds with one class need not bind with the
 * other.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

public final class GenreProgramViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout itemLinear;

  /**
   * Typed as TalriraNetworkImageView, so the view under minogashi_icon must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final TalriraNetworkImageView minogashiIcon;

  @NonNull
  public final LinearLayout minogashiStatus;

  @NonNull
  public final TextView programDate;

  @NonNull
  public final TalriraNetworkImageView programImage;

  @NonNull
  public final TextView programTitle;

  private GenreProgramViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout itemLinear, @NonNull TalriraNetworkImageView minogashiIcon,
      @NonNull LinearLayout minogashiStatus, @NonNull TextView programDate,
      @NonNull TalriraNetworkImageView programImage, @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.itemLinear = itemLinear;
    this.minogashiIcon = minogashiIcon;
    this.minogashiStatus = minogashiStatus;
    this.programDate = programDate;
    this.programImage = programImage;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreProgramViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreProgramViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false regardless of attachToParent; a true flag with a null parent
    // throws when addView is reached.
    View root = inflater.inflate(R.layout.genre_program_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreProgramViewBinding bind(@NonNull View rootView) {
    int id;
    // Example: with item_linear present but minogashi_icon absent, the block is left at the second
    // check, id is R.id.minogashi_icon, and the four later ids are never looked up.
    missingId: {
      id = R.id.item_linear;
      LinearLayout itemLinear = ViewBindings.findChildViewById(rootView, id);
      if (itemLinear == null) {
        break missingId;
      }

      id = R.id.minogashi_icon;
      TalriraNetworkImageView minogashiIcon = ViewBindings.findChildViewById(rootView, id);
      if (minogashiIcon == null) {
        break missingId;
      }

      id = R.id.minogashi_status;
      LinearLayout minogashiStatus = ViewBindings.findChildViewById(rootView, id);
      if (minogashiStatus == null) {
        break missingId;
      }

      id = R.id.program_date;
      TextView programDate = ViewBindings.findChildViewById(rootView, id);
      if (programDate == null) {
        break missingId;
      }

      id = R.id.program_image;
      TalriraNetworkImageView programImage = ViewBindings.findChildViewById(rootView, id);
      if (programImage == null) {
        break missingId;
      }

      id = R.id.program_title;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast assumes the layout root type; getRoot returns this instance
      // unchanged.
      return new GenreProgramViewBinding((ConstraintLayout) rootView, itemLinear, minogashiIcon,
          minogashiStatus, programDate, programImage, programTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
