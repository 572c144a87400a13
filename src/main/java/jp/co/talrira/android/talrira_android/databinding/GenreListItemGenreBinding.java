/*
 * Binds the genre_list_item_genre layout into typed fields for its header row, genre name text,
 * on-air label, chip group and a separate clear chip. inflate delegates to bind, which checks five
 * ids one after another and stops at the first that is not found. Only when all five resolve is
 * the object created, so each public field stays non-null for its whole life.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import jp.co.talrira.android.talrira_android.R;

public final class GenreListItemGenreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chip genreChipClear;

  @NonNull
  public final ChipGroup genreChipGroup;

  @NonNull
  public final LinearLayout genreFlexHeader;

  @NonNull
  public final TextView genreName;

  @NonNull
  public final TextView onairIcon;

  private GenreListItemGenreBinding(@NonNull ConstraintLayout rootView,
      @NonNull Chip genreChipClear, @NonNull ChipGroup genreChipGroup,
      @NonNull LinearLayout genreFlexHeader, @NonNull TextView genreName,
      @NonNull TextView onairIcon) {
    this.rootView = rootView;
    this.genreChipClear = genreChipClear;
    this.genreChipGroup = genreChipGroup;
    this.genreFlexHeader = genreFlexHeader;
    this.genreName = genreName;
    this.onairIcon = onairIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreListItemGenreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreListItemGenreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The final argument to inflate is always false; attachment is controlled only by the addView
    // call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.genre_list_item_genre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreListItemGenreBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is genre_chip_clear, genre_chip_group, genre_flex_header, genre_name,
    // onair_icon; e.g. if the last two are absent, the block is left at the fourth check and the
    // exception names genre_name.
    missingId: {
      id = R.id.genre_chip_clear;
      Chip genreChipClear = ViewBindings.findChildViewById(rootView, id);
      if (genreChipClear == null) {
        break missingId;
      }

      id = R.id.genre_chip_group;
      ChipGroup genreChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (genreChipGroup == null) {
        break missingId;
      }

      id = R.id.genre_flex_header;
      LinearLayout genreFlexHeader = ViewBindings.findChildViewById(rootView, id);
      if (genreFlexHeader == null) {
        break missingId;
      }

      id = R.id.genre_name;
      TextView genreName = ViewBindings.findChildViewById(rootView, id);
      if (genreName == null) {
        break missingId;
      }

      // onair_icon is bound as a TextView, so the layout must supply a TextView or a subclass
      // under this id.
      id = R.id.onair_icon;
      TextView onairIcon = ViewBindings.findChildViewById(rootView, id);
      if (onairIcon == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the layout root is another class.
      return new GenreListItemGenreBinding((ConstraintLayout) rootView, genreChipClear,
          genreChipGroup, genreFlexHeader, genreName, onairIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
