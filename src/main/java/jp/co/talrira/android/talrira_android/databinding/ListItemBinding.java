/*
 * Holds typed references to the eight required child views of the list_item layout, rooted in a
 * FrameLayout, so callers avoid repeated ID lookups. Both inflate overloads end in bind, which
 * finds each child by ID, stops at the first one that is absent and only then builds the immutable
 * holder through the private constructor.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView badgeLabel;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView detailBody;

  @NonNull
  public final TextView detailBodySingleLine;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final LinearLayout firstLin;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final ImageView messageOpenState;

  private ListItemBinding(@NonNull FrameLayout rootView, @NonNull TextView badgeLabel,
      @NonNull TextView dateTime, @NonNull TextView detailBody,
      @NonNull TextView detailBodySingleLine, @NonNull ExpandableLayout expandableLayout,
      @NonNull LinearLayout firstLin, @NonNull TextView listTitle,
      @NonNull ImageView messageOpenState) {
    this.rootView = rootView;
    this.badgeLabel = badgeLabel;
    this.dateTime = dateTime;
    this.detailBody = detailBody;
    this.detailBodySingleLine = detailBodySingleLine;
    this.expandableLayout = expandableLayout;
    this.firstLin = firstLin;
    this.listTitle = listTitle;
    this.messageOpenState = messageOpenState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can give the root LayoutParams
    // suited to that parent. Attaching happens separately below, and with attachToParent true a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each step sets id before searching, so the block exits with the earliest missing ID in this
    // fixed order. If detail_body and list_title are both absent, only detail_body is reported.
    // findChildViewById searches below the root, not the root itself.
    missingId: {
      id = R.id.badge_label;
      // The found view is cast to TextView on assignment, so a view with this ID but of another
      // class throws ClassCastException instead of breaking out.
      TextView badgeLabel = ViewBindings.findChildViewById(rootView, id);
      if (badgeLabel == null) {
        break missingId;
      }

      id = R.id.date_time;
      TextView dateTime = ViewBindings.findChildViewById(rootView, id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.detail_body;
      TextView detailBody = ViewBindings.findChildViewById(rootView, id);
      if (detailBody == null) {
        break missingId;
      }

      id = R.id.detail_body_single_line;
      TextView detailBodySingleLine = ViewBindings.findChildViewById(rootView, id);
      if (detailBodySingleLine == null) {
        break missingId;
      }

      id = R.id.expandableLayout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.firstLin;
      LinearLayout firstLin = ViewBindings.findChildViewById(rootView, id);
      if (firstLin == null) {
        break missingId;
      }

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.message_open_state;
      ImageView messageOpenState = ViewBindings.findChildViewById(rootView, id);
      if (messageOpenState == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all eight lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new ListItemBinding((FrameLayout) rootView, badgeLabel, dateTime, detailBody,
          detailBodySingleLine, expandableLayout, firstLin, listTitle, messageOpenState);
    }
    // Reached only through a break; getResourceName turns the numeric id into its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
