/*
 * Binds the genre_list_item_original layout, a LinearLayout showing a program's date, image and
 * title, into typed fields. Either inflate overload ends in bind, which resolves the three
 * children in a fixed order and throws on the first absent one. A returned object therefore always
 * has all three references set.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;

public final class GenreListItemOriginalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView programDate;

  @NonNull
  public final ImageView programImage;

  @NonNull
  public final TextView programTitle;

  private GenreListItemOriginalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView programDate, @NonNull ImageView programImage,
      @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.programDate = programDate;
    this.programImage = programImage;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreListItemOriginalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreListItemOriginalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets inflation build matching layout parameters, while attachment waits until
    // after; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.genre_list_item_original, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreListItemOriginalBinding bind(@NonNull View rootView) {
    int id;
    // Trace: with program_date and program_image present but program_title absent, id is
    // R.id.program_title when the break jumps out, and the thrown message ends with that name.
    missingId: {
      id = R.id.program_date;
      TextView programDate = ViewBindings.findChildViewById(rootView, id);
      if (programDate == null) {
        break missingId;
      }

      id = R.id.program_image;
      // program_image is a plain ImageView here, while genre_list_item_program binds the same id
      // name as TalriraNetworkImageView; each class reads only its own layout.
      ImageView programImage = ViewBindings.findChildViewById(rootView, id);
      if (programImage == null) {
        break missingId;
      }

      id = R.id.program_title;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      return new GenreListItemOriginalBinding((LinearLayout) rootView, programDate, programImage,
          programTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
