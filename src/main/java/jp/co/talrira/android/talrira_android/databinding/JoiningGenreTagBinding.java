/*
 * Gives typed access to the single radio button of the joining_genre_tag layout, whose root is a
 * ConstraintLayout. Both inflate overloads end in bind. bind looks the button up under the root
 * and builds the binding only when it is found; otherwise it throws, naming the missing id.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class JoiningGenreTagBinding implements ViewBinding {
     @NonNull
  private final ConstraintLayout rootView;

   @NonNull
  public final AppCompatRadioButton genreName;

  private JoiningGenreTagBinding( @NonNull ConstraintLayout rootView,
       @NonNull AppCompatRadioButton genreName) {
    this.rootView = rootView;
    this.genreName = genreName;
  }

  @Override
   @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

   @NonNull
  public static JoiningGenreTagBinding inflate( @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

   @NonNull
  public static JoiningGenreTagBinding inflate( @NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a non-null parent with attachToRoot false lets the parent shape the root's layout
    // params, while the explicit addView below does the attaching only when asked.
    View root = inflater.inflate(R.layout.joining_genre_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

   @NonNull
  public static JoiningGenreTagBinding bind( @NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.genre_name;
      AppCompatRadioButton genreName = ViewBindings.findChildViewById(rootView, id);
      if (genreName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root view type fails
      // here with a ClassCastException.
      return new JoiningGenreTagBinding((ConstraintLayout) rootView, genreName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
