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

/**
 * A view binding class for layout/fragment_genre_search_result.xml
 */
public final class FragmentGenreSearchResultBinding implements ViewBinding {

  @NonNull

  private final ConstraintLayout rootView;

  /**
   * A view binding field for R.id.no_result
   */
  @NonNull
  public final LinearLayout noResult;

  /**
   * A view binding field for R.id.search_condition
   */
  @NonNull
  public final TextView searchCondition;

  /**
   * A view binding field for R.id.search_result
   */
  @NonNull
  public final RecyclerView searchResult;

  // Use this constructor to specify a view explicitly
  private FragmentGenreSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout noResult, @NonNull TextView searchCondition,
      @NonNull RecyclerView searchResult) {
    // Only bind calls this, after it has null-checked every view, so the public fields are never
    // null.
    this.rootView = rootView;

    this.noResult = noResult;

    this.searchCondition = searchCondition;

    this.searchResult = searchResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_genre_search_result.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentGenreSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentGenreSearchResultBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_genre_search_result.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentGenreSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false, the view is
    // added once, below, and not by inflate.
    final View view = inflater.inflate(R.layout.fragment_genre_search_result, root, false);
    if (attachToRoot) {
      // If attachToRoot is true with a null root, this throws NullPointerException.
      root.addView(view);
    }
    return FragmentGenreSearchResultBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentGenreSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and stop at the first missing ID, and id then names that view. For
    // example, if no_result is present but search_condition is absent, the message names
    // search_condition and search_result is never checked.
    missingId: {
      id = R.id.no_result;
      LinearLayout noResult = ViewBindings.findChildViewById(rootView, id);
      if (noResult == null) {
        break missingId;
      }

      id = R.id.search_condition;
      TextView searchCondition = ViewBindings.findChildViewById(rootView, id);
      if (searchCondition == null) {
        break missingId;
      }

      id = R.id.search_result;
      RecyclerView searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentGenreSearchResultBinding((ConstraintLayout) rootView, noResult,
          searchCondition, searchResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
