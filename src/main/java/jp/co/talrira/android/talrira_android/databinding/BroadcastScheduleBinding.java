/*
 * Exposes the views of the broadcast_schedule layout: a LinearLayout root with two TextViews and a
 * nested LinearLayout alongside the image views. The inflate overloads produce the tree and pass
 * it to bind. bind looks each view up by ID in declaration order and stores them through the
 * private constructor, or throws, naming the first ID not found.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

/**
 * Binding for broadcast_schedule. All five views, including both TalriraNetworkImageView
 * instances, must be present for bind to return.
 */
public final class BroadcastScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TalriraNetworkImageView programImageView;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView programTime;

  @NonNull
  public final TalriraNetworkImageView simulIcon;

  @NonNull
  public final LinearLayout simulStatus;

  private BroadcastScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull TalriraNetworkImageView programImageView, @NonNull TextView programName,
      @NonNull TextView programTime, @NonNull TalriraNetworkImageView simulIcon,
      @NonNull LinearLayout simulStatus) {
    this.rootView = rootView;
    this.programImageView = programImageView;
    this.programName = programName;
    this.programTime = programTime;
    this.simulIcon = simulIcon;
    this.simulStatus = simulStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadcastScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BroadcastScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching is done separately below, so
    // the returned binding is the same whatever attachToParent is.
    View root = inflater.inflate(R.layout.broadcast_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BroadcastScheduleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The order matters only for the error message: if program_name and simul_icon were both
    // absent, program_name is the one reported.
    missingId: {
      id = R.id.program_image_view;
      // The lookup is typed, so a view with this ID that is not a TalriraNetworkImageView fails
      // with a ClassCastException here instead of reaching the missing-ID message.
      TalriraNetworkImageView programImageView = ViewBindings.findChildViewById(rootView, id);
      if (programImageView == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.program_time;
      TextView programTime = ViewBindings.findChildViewById(rootView, id);
      if (programTime == null) {
        break missingId;
      }

      id = R.id.simul_icon;
      TalriraNetworkImageView simulIcon = ViewBindings.findChildViewById(rootView, id);
      if (simulIcon == null) {
        break missingId;
      }

      id = R.id.simul_status;
      LinearLayout simulStatus = ViewBindings.findChildViewById(rootView, id);
      if (simulStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new BroadcastScheduleBinding((LinearLayout) rootView, programImageView, programName,
          programTime, simulIcon, simulStatus);
    }
    // getResourceName turns the int ID back into a name of the form package:id/entry, which says
    // more in the message than the raw number would.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
