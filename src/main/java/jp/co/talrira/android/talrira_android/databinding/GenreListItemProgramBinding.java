/*
 * Binds the genre_list_item_program layout, a ConstraintLayout row with a guideline, a program
 * image, date and title, and minogashi and realtime icons and status groups, into typed fields.
 * inflate creates the view tree and delegates to bind, which resolves eight children in order.
 * bind throws a NullPointerException naming the first child it cannot find, and only a complete
 * set of views produces an object.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

public final class GenreListItemProgramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The guideline draws nothing but is still a required id, so removing it from the layout makes
   * bind throw.
   */
  @NonNull
  public final Guideline guideline;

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

  @NonNull
  public final TalriraNetworkImageView realtimeIcon;

  @NonNull
  public final LinearLayout realtimeStatus;

  private GenreListItemProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull TalriraNetworkImageView minogashiIcon,
      @NonNull LinearLayout minogashiStatus, @NonNull TextView programDate,
      @NonNull TalriraNetworkImageView programImage, @NonNull TextView programTitle,
      @NonNull TalriraNetworkImageView realtimeIcon, @NonNull LinearLayout realtimeStatus) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.minogashiIcon = minogashiIcon;
    this.minogashiStatus = minogashiStatus;
    this.programDate = programDate;
    this.programImage = programImage;
    this.programTitle = programTitle;
    this.realtimeIcon = realtimeIcon;
    this.realtimeStatus = realtimeStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreListItemProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreListItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added to parent
    // afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.genre_list_item_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreListItemProgramBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run guideline, minogashi_icon, minogashi_status, program_date, program_image,
    // program_title, realtime_icon, realtime_status; e.g. if only the last two are absent, the
    // break comes at the seventh check and the message names realtime_icon.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.minogashi_icon;
      // The three image views must be TalriraNetworkImageView. Any other class under these ids
      // throws ClassCastException.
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
      // program_image has the same id name as in genre_list_item_original but is bound as
      // TalriraNetworkImageView here; each class reads only its own layout, so the two types do
      // not clash.
      TalriraNetworkImageView programImage = ViewBindings.findChildViewById(rootView, id);
      if (programImage == null) {
        break missingId;
      }

      id = R.id.program_title;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      id = R.id.realtime_icon;
      TalriraNetworkImageView realtimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (realtimeIcon == null) {
        break missingId;
      }

      id = R.id.realtime_status;
      LinearLayout realtimeStatus = ViewBindings.findChildViewById(rootView, id);
      if (realtimeStatus == null) {
        break missingId;
      }

      // The constructor takes the root and all eight children in field order; every field is
      // assigned once and never changed.
      return new GenreListItemProgramBinding((ConstraintLayout) rootView, guideline, minogashiIcon,
          minogashiStatus, programDate, programImage, programTitle, realtimeIcon, realtimeStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
