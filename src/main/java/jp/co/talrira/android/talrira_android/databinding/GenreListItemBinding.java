/*
 * Binds the genre_list_item layout, a ConstraintLayout whose one required child is a RecyclerView,
 * so callers get that list through a typed field. inflate produces the view tree and passes it to
 * bind. bind throws a NullPointerException with the resource name when joining_list_item is absent
 * and otherwise returns the wrapper.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class GenreListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView joiningListItem;

  private GenreListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView joiningListItem) {
    this.rootView = rootView;
    this.joiningListItem = joiningListItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation rather than passed through, so the same bind path
    // runs whether or not the root gets attached; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.genre_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreListItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the block can only be left because joining_list_item was not found, so
    // id always holds that value at the throw.
    missingId: {
      id = R.id.joining_list_item;
      RecyclerView joiningListItem = ViewBindings.findChildViewById(rootView, id);
      if (joiningListItem == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new GenreListItemBinding((ConstraintLayout) rootView, joiningListItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
