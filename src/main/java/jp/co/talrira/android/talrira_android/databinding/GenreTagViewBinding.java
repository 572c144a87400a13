/*
 * Binds the genre tag layout, a FrameLayout root holding a single AppCompatButton, so callers can
 * reach the button directly. Inflation goes through bind, which throws a NullPointerException
 * naming the ID if the button is absent.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

/**
 * A view binding class for the layout {@code R.layout.genre_tag_view}.
 *
 * <p>This class provides direct access to views within the specified layout file.
 */
public final class GenreTagViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton genreName;

  private GenreTagViewBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton genreName) {
    this.rootView = rootView;
    this.genreName = genreName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreTagViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreTagViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and applied afterwards through addView, so
    // the parent must be non-null whenever the flag is true.
    View root = inflater.inflate(R.layout.genre_tag_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreTagViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one required view, a failed lookup here is the only path to the exception below.
      id = R.id.genre_name;
      AppCompatButton genreName = ViewBindings.findChildViewById(rootView, id);
      if (genreName == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a FrameLayout.
      return new GenreTagViewBinding((FrameLayout) rootView, genreName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
