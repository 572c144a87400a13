/*
 * Binds the genre_list_item_new_banner layout, a LinearLayout with a program image and a program
 * title, into one object with typed fields. inflate creates the views and calls bind. bind
 * requires both children, reports the first absent one through a NullPointerException carrying its
 * resource name, and otherwise stores the references for direct use.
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

public final class GenreListItemNewBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView programImage;

  @NonNull
  public final TextView programTitle;

  private GenreListItemNewBannerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView programImage, @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.programImage = programImage;
    this.programTitle = programTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreListItemNewBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreListItemNewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added afterwards, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.genre_list_item_new_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreListItemNewBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // program_image is checked first; if both ids are absent, only program_image appears in the
      // message.
      id = R.id.program_image;
      ImageView programImage = ViewBindings.findChildViewById(rootView, id);
      if (programImage == null) {
        break missingId;
      }

      id = R.id.program_title;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; getRoot later returns this same cast instance.
      return new GenreListItemNewBannerBinding((LinearLayout) rootView, programImage, programTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
