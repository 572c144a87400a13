/*
 * Wraps an inflated top_bar_under_line layout as a ConstraintLayout root plus eight TextView
 * references, so callers reach the views through fields instead of repeated lookups. Both inflate
 * overloads end in bind, which resolves each child by id and then either builds the binding or
 * throws with the name of the first id it could not find. The constructor is private, so bind is
 * the only path that creates an instance.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class TopBarUnderLineBinding implements ViewBinding {
  /**
   * Root of the layout, cast from the view given to bind and handed back by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The eight TextView fields are set once in the constructor from bind's lookups, and bind never
   * passes a missing one, so none is null on a built instance.
   */
  @NonNull
  public final TextView topBarUnderLine1;

  @NonNull
  public final TextView topBarUnderLine2;

  @NonNull
  public final TextView topBarUnderLine3;

  @NonNull
  public final TextView topBarUnderLine4;

  @NonNull
  public final TextView topBarUnderLine5;

  @NonNull
  public final TextView topBarUnderLine6;

  @NonNull
  public final TextView topBarUnderLine7;

  @NonNull
  public final TextView topBarUnderLine8;

  private TopBarUnderLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView topBarUnderLine1, @NonNull TextView topBarUnderLine2,
      @NonNull TextView topBarUnderLine3, @NonNull TextView topBarUnderLine4,
      @NonNull TextView topBarUnderLine5, @NonNull TextView topBarUnderLine6,
      @NonNull TextView topBarUnderLine7, @NonNull TextView topBarUnderLine8) {
    this.rootView = rootView;
    this.topBarUnderLine1 = topBarUnderLine1;
    this.topBarUnderLine2 = topBarUnderLine2;
    this.topBarUnderLine3 = topBarUnderLine3;
    this.topBarUnderLine4 = topBarUnderLine4;
    this.topBarUnderLine5 = topBarUnderLine5;
    this.topBarUnderLine6 = topBarUnderLine6;
    this.topBarUnderLine7 = topBarUnderLine7;
    this.topBarUnderLine8 = topBarUnderLine8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarUnderLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopBarUnderLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot false so the inflater returns the layout's own root
    // rather than the parent; when attachToParent is true the root is added by hand, and bind
    // still receives the layout root.
    View root = inflater.inflate(R.layout.top_bar_under_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarUnderLineBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after any break it still holds the id of
    // the lookup that failed; for example, if top_bar_under_line3 is absent, the block exits with
    // id set to R.id.top_bar_under_line3 and the message names that resource.
    int id;
    // Lookups run in order from 1 to 8 and stop at the first miss, so only the earliest missing
    // view is reported even if several are absent.
    missingId: {
      id = R.id.top_bar_under_line1;
      TextView topBarUnderLine1 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine1 == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line2;
      TextView topBarUnderLine2 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine2 == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line3;
      TextView topBarUnderLine3 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine3 == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line4;
      TextView topBarUnderLine4 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine4 == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line5;
      TextView topBarUnderLine5 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine5 == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line6;
      TextView topBarUnderLine6 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine6 == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line7;
      TextView topBarUnderLine7 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine7 == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line8;
      TextView topBarUnderLine8 = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine8 == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new TopBarUnderLineBinding((ConstraintLayout) rootView, topBarUnderLine1,
          topBarUnderLine2, topBarUnderLine3, topBarUnderLine4, topBarUnderLine5, topBarUnderLine6,
          topBarUnderLine7, topBarUnderLine8);
    }
    // Reached only through a break; getResourceName turns the numeric id into its readable
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
