/*
 * Wraps the fragment_search_genre layout in typed references, so a fragment can reach the search
 * box and button, the genre list, the result list and the now-on-air panel without repeated
 * lookups. Callers either let inflate build the view tree, which then hands its root to bind, or
 * call bind directly on a tree they already have. bind resolves fifteen child views in a fixed
 * order and stops at the first one that is absent, so a binding exists only when every one of them
 * was found. Every field is final, so a built binding cannot be pointed at other views.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

/**
 * Helper class for looking up views in a Layout.
 */
public final class FragmentSearchGenreBinding implements ViewBinding {
  /**
   * Top of the inflated tree, reachable only through getRoot; bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout defaultShow;

  @NonNull
  public final FlexboxLayout genreList;

  @NonNull
  public final LinearLayout noResult;

  @NonNull
  public final LinearLayout nowProgram;

  @NonNull
  public final LinearLayout nowProgramDetail;

  @NonNull
  public final TextView onairIcon;

  @NonNull
  public final TextView onairTitle;

  @NonNull
  public final TalriraNetworkImageView programImageView;

  @NonNull
  public final TextView programName;

  @NonNull
  public final AppCompatButton searchBtn;

  @NonNull
  public final EditText searchEdt;

  @NonNull
  public final LinearLayout searchGenre;

  @NonNull
  public final TextView searchGenreIcon;

  @NonNull
  public final TextView searchGenreTitle;

  @NonNull
  public final RecyclerView searchResult;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found in the tree.
   */
  private FragmentSearchGenreBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout defaultShow, @NonNull FlexboxLayout genreList,
      @NonNull LinearLayout noResult, @NonNull LinearLayout nowProgram,
      @NonNull LinearLayout nowProgramDetail, @NonNull TextView onairIcon,
      @NonNull TextView onairTitle, @NonNull TalriraNetworkImageView programImageView,
      @NonNull TextView programName, @NonNull AppCompatButton searchBtn,
      @NonNull EditText searchEdt, @NonNull LinearLayout searchGenre,
      @NonNull TextView searchGenreIcon, @NonNull TextView searchGenreTitle,
      @NonNull RecyclerView searchResult) {
    this.rootView = rootView;
    this.defaultShow = defaultShow;
    this.genreList = genreList;
    this.noResult = noResult;
    this.nowProgram = nowProgram;
    this.nowProgramDetail = nowProgramDetail;
    this.onairIcon = onairIcon;
    this.onairTitle = onairTitle;
    this.programImageView = programImageView;
    this.programName = programName;
    this.searchBtn = searchBtn;
    this.searchEdt = searchEdt;
    this.searchGenre = searchGenre;
    this.searchGenreIcon = searchGenreIcon;
    this.searchGenreTitle = searchGenreTitle;
    this.searchResult = searchResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchGenreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container; use the
    // three-argument form when the view is going into a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so inflate returns this layout's own root
    // rather than the parent, while parent still supplies that root's layout parameters. The
    // attach is then done by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_search_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchGenreBinding bind(@NonNull View rootView) {
    // Set before each lookup; when a lookup fails, the break leaves it holding that id for the
    // error message after the block.
    int id;
    // Each lookup either succeeds and falls through to the next or breaks out of this labelled
    // block, so reaching the return means all fifteen views exist. The order decides which missing
    // view is reported: if both no_result and search_btn are absent, only no_result is named,
    // because the block stops at the first failure.
    missingId: {
      id = R.id.default_show;
      LinearLayout defaultShow = ViewBindings.findChildViewById(rootView, id);
      if (defaultShow == null) {
        break missingId;
      }

      id = R.id.genre_list;
      FlexboxLayout genreList = ViewBindings.findChildViewById(rootView, id);
      if (genreList == null) {
        break missingId;
      }

      id = R.id.no_result;
      LinearLayout noResult = ViewBindings.findChildViewById(rootView, id);
      if (noResult == null) {
        break missingId;
      }

      id = R.id.now_program;
      LinearLayout nowProgram = ViewBindings.findChildViewById(rootView, id);
      if (nowProgram == null) {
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

      id = R.id.onair_title;
      TextView onairTitle = ViewBindings.findChildViewById(rootView, id);
      if (onairTitle == null) {
        break missingId;
      }

      id = R.id.program_image_view;
      TalriraNetworkImageView programImageView = ViewBindings.findChildViewById(rootView, id);
      if (programImageView == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.search_btn;
      AppCompatButton searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.search_edt;
      EditText searchEdt = ViewBindings.findChildViewById(rootView, id);
      if (searchEdt == null) {
        break missingId;
      }

      id = R.id.search_genre;
      LinearLayout searchGenre = ViewBindings.findChildViewById(rootView, id);
      if (searchGenre == null) {
        break missingId;
      }

      id = R.id.search_genre_icon;
      TextView searchGenreIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchGenreIcon == null) {
        break missingId;
      }

      id = R.id.search_genre_title;
      TextView searchGenreTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchGenreTitle == null) {
        break missingId;
      }

      id = R.id.search_result;
      RecyclerView searchResult = ViewBindings.findChildViewById(rootView, id);
      if (searchResult == null) {
        break missingId;
      }

      // The unchecked cast means bind also needs a ConstraintLayout root, or it throws
      // ClassCastException after every lookup has passed.
      return new FragmentSearchGenreBinding((ConstraintLayout) rootView, defaultShow, genreList,
          noResult, nowProgram, nowProgramDetail, onairIcon, onairTitle, programImageView,
          programName, searchBtn, searchEdt, searchGenre, searchGenreIcon, searchGenreTitle,
          searchResult);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name, so the message ends with, for example, id/no_result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
