/*
 * Binds the genre row layout, exposing its genre name and layout, status views, program image and
 * name, and a nested RecyclerView as typed fields. Both inflate overloads inflate the layout and
 * pass the root to bind. bind checks nine child IDs in a fixed order and builds the binding only
 * when each lookup succeeds; otherwise it throws for the first missing one. The root is exposed
 * twice, through getRoot and as itemLinear.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

/**
 * A view binding class for the layout {@code R.layout.genre_view}.
 *
 * <p>This class provides direct access to views within the specified layout file.
 */
public final class GenreViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout genreLayout;

  @NonNull
  public final TextView genreName;

  /**
   * Same object as rootView: bind assigns the root itself here rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout itemLinear;

  @NonNull
  public final TalriraNetworkImageView minogashiIcon;

  @NonNull
  public final LinearLayout minogashiStatus;

  @NonNull
  public final LinearLayout nowProgramDetail;

  @NonNull
  public final TextView onairIcon;

  @NonNull
  public final TalriraNetworkImageView programImageView;

  @NonNull
  public final RecyclerView programList;

  @NonNull
  public final TextView programName;

  /**
   * Private; only bind calls it, after every view argument has been found non-null.
   */
  private GenreViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout genreLayout, @NonNull TextView genreName,
      @NonNull ConstraintLayout itemLinear, @NonNull TalriraNetworkImageView minogashiIcon,
      @NonNull LinearLayout minogashiStatus, @NonNull LinearLayout nowProgramDetail,
      @NonNull TextView onairIcon, @NonNull TalriraNetworkImageView programImageView,
      @NonNull RecyclerView programList, @NonNull TextView programName) {
    this.rootView = rootView;
    this.genreLayout = genreLayout;
    this.genreName = genreName;
    this.itemLinear = itemLinear;
    this.minogashiIcon = minogashiIcon;
    this.minogashiStatus = minogashiStatus;
    this.nowProgramDetail = nowProgramDetail;
    this.onairIcon = onairIcon;
    this.programImageView = programImageView;
    this.programList = programList;
    this.programName = programName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the row is inflated without parent layout parameters and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done by addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.genre_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreViewBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so when a check breaks out of the block,
    // the code after it reports exactly that view; all earlier IDs were already found.
    int id;
    missingId: {
      id = R.id.genre_layout;
      LinearLayout genreLayout = ViewBindings.findChildViewById(rootView, id);
      if (genreLayout == null) {
        break missingId;
      }

      id = R.id.genre_name;
      TextView genreName = ViewBindings.findChildViewById(rootView, id);
      if (genreName == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout fails with
      // ClassCastException only after genre_layout and genre_name were found; itemLinear needs no
      // null check.
      ConstraintLayout itemLinear = (ConstraintLayout) rootView;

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

      id = R.id.now_program_detail;
      LinearLayout nowProgramDetail = ViewBindings.findChildViewById(rootView, id);
      if (nowProgramDetail == null) {
        break missingId;
      }

      id = R.id.onair_icon;
      TextView onairIcon = ViewBindings.findChildViewById(rootView, id);
      if (onairIcon == null) {
        break missingId;
      }

      id = R.id.program_image_view;
      TalriraNetworkImageView programImageView = ViewBindings.findChildViewById(rootView, id);
      if (programImageView == null) {
        break missingId;
      }

      id = R.id.program_list;
      // The nested RecyclerView is only located here; nothing in this class sets its adapter or
      // layout manager, so that is left to the caller.
      RecyclerView programList = ViewBindings.findChildViewById(rootView, id);
      if (programList == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      return new GenreViewBinding((ConstraintLayout) rootView, genreLayout, genreName, itemLinear,
          minogashiIcon, minogashiStatus, nowProgramDetail, onairIcon, programImageView,
          programList, programName);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
