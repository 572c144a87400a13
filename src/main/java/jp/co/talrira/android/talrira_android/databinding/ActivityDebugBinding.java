/*
 * Binds the activity_debug layout: two buttons, one text field, three text views and a FrameLayout
 * container, all under a ConstraintLayout root. inflate creates the tree and delegates to bind,
 * which resolves the seven children in declaration order. If a child is absent, bind throws a
 * NullPointerException naming the first absent id. All fields are final and set once in the
 * private constructor, so callers obtain instances only through inflate or bind.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class ActivityDebugBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button dButton1;

  @NonNull
  public final Button dButton2;

  @NonNull
  public final EditText dEditText1;

  @NonNull
  public final TextView dTextView1;

  @NonNull
  public final TextView dTextView2;

  @NonNull
  public final TextView dTextView3;

  /**
   * Here the view under web_top_container is a plain FrameLayout rather than a
   * FragmentContainerView. The view with this id in activity_debug must be a FrameLayout or
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout webTopContainer;

  private ActivityDebugBinding(@NonNull ConstraintLayout rootView, @NonNull Button dButton1,
      @NonNull Button dButton2, @NonNull EditText dEditText1, @NonNull TextView dTextView1,
      @NonNull TextView dTextView2, @NonNull TextView dTextView3,
      @NonNull FrameLayout webTopContainer) {
    this.rootView = rootView;
    this.dButton1 = dButton1;
    this.dButton2 = dButton2;
    this.dEditText1 = dEditText1;
    this.dTextView1 = dTextView1;
    this.dTextView2 = dTextView2;
    this.dTextView3 = dTextView3;
    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_debug, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in a fixed order. If both d_button2 and d_text_view3 are absent, the
    // break happens at d_button2 and only that id is reported.
    missingId: {
      id = R.id.d_button1;
      Button dButton1 = ViewBindings.findChildViewById(rootView, id);
      if (dButton1 == null) {
        break missingId;
      }

      id = R.id.d_button2;
      Button dButton2 = ViewBindings.findChildViewById(rootView, id);
      if (dButton2 == null) {
        break missingId;
      }

      id = R.id.d_edit_text1;
      EditText dEditText1 = ViewBindings.findChildViewById(rootView, id);
      if (dEditText1 == null) {
        break missingId;
      }

      id = R.id.d_text_view1;
      TextView dTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (dTextView1 == null) {
        break missingId;
      }

      id = R.id.d_text_view2;
      TextView dTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (dTextView2 == null) {
        break missingId;
      }

      id = R.id.d_text_view3;
      TextView dTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (dTextView3 == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FrameLayout webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // The root view must itself be a ConstraintLayout for this cast to succeed.
      return new ActivityDebugBinding((ConstraintLayout) rootView, dButton1, dButton2, dEditText1,
          dTextView1, dTextView2, dTextView3, webTopContainer);
    }
    // Reached only after a break; id then holds the failing lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
