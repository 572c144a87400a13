package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

/**
 * A view binding class for layout/fragment_joining_search.xml
 */
public final class FragmentJoiningSearchBinding implements ViewBinding {

  @NonNull

  private final ConstraintLayout rootView;

  /**
   * A view binding field for R.id.default_show
   */
  @NonNull
  public final LinearLayout defaultShow;

  /**
   * A view binding field for R.id.no_result
   */
  @NonNull
  public final LinearLayout noResult;

  /**
   * A view binding field for R.id.search_btn
   */
  @NonNull
  public final AppCompatButton searchBtn;

  /**
   * A view binding field for R.id.search_edt
   */
  @NonNull
  public final EditText searchEdt;

  /**
   * A view binding field for R.id.search_result
   */
  @NonNull
  public final RecyclerView searchResult;

  // Use this constructor to specify a view explicitly
  private FragmentJoiningSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout defaultShow, @NonNull LinearLayout noResult,
      @NonNull AppCompatButton searchBtn, @NonNull EditText searchEdt,
      @NonNull RecyclerView searchResult) {
    // Only bind calls this, after it has null-checked all five views, so the public fields are
    // never null.
    this.rootView = rootView;

    this.defaultShow = defaultShow;

    this.noResult = noResult;

    this.searchBtn = searchBtn;

    this.searchEdt = searchEdt;

    this.searchResult = searchResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_joining_search.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentJoiningSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentJoiningSearchBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_joining_search.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentJoiningSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false, the view is
    // added once, below, and not by inflate.
    final View view = inflater.inflate(R.layout.fragment_joining_search, root, false);
    if (attachToRoot) {
      // If attachToRoot is true with a null root, this throws NullPointerException.
      root.addView(view);
    }
    return FragmentJoiningSearchBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentJoiningSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first missing ID, and id then names it. For
    // example, with default_show present and no_result absent, the message names no_result.
    missingId: {
      id = R.id.default_show;
      LinearLayout defaultShow = ViewBindings.findChildViewById(rootView, id);
      if (defaultShow == null) {
        break missingId;
      }

      id = R.id.no_result;
      LinearLayout noResult = ViewBindings.findChildViewById(rootView, id);
      if (noResult == null) {
        break missingId;
      }

      id = R.id.search_btn;
      // The result is cast to AppCompatButton. A view of another class under search_btn throws
      // ClassCastException instead of breaking out.
      AppCompatButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_edt;
      EditText searchEdt = ViewBindings.findChildViewById(rootView, id);
      if (searchEdt == null) {
        break missingId;
      }

      id = R.id.search_result;
      RecyclerView searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentJoiningSearchBinding((ConstraintLayout) rootView, defaultShow, noResult,
          searchBtn, searchEdt, searchResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
