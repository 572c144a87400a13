/*
 * Wraps an inflated genre search result row and gives callers typed references to its detail
 * container, image and two text views. Both inflate overloads create the view from the layout and
 * then call bind. bind looks up each required child by ID and builds the instance only when all
 * four are present; otherwise it throws, naming the missing ID. The fields are fixed at
 * construction, so a caller binds once and reuses them.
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

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

/**
 * A view binding class for the layout {@code R.layout.genre_search_result_view}.
 *
 * <p>This class provides direct access to views within the specified layout file.
 */
public final class GenreSearchResultViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout nowProgramDetail;

  @NonNull
  public final TalriraNetworkImageView programImage;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView programTime;

  /**
   * Private so that instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private GenreSearchResultViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout nowProgramDetail, @NonNull TalriraNetworkImageView programImage,
      @NonNull TextView programName, @NonNull TextView programTime) {
    this.rootView = rootView;
    this.nowProgramDetail = nowProgramDetail;
    this.programImage = programImage;
    this.programName = programName;
    this.programTime = programTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreSearchResultViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout parameters from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreSearchResultViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets the parent supply layout parameters while
    // leaving attachment to the next step; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.genre_search_result_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreSearchResultViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the check, so a break leaves id holding the first
    // missing view's ID, which the code after the block turns into a resource name for the
    // exception.
    missingId: {
      id = R.id.now_program_detail;
      LinearLayout nowProgramDetail = ViewBindings.findChildViewById(rootView, id);
      if (nowProgramDetail == null) {
        break missingId;
      }

      id = R.id.program_image;
      TalriraNetworkImageView programImage = ViewBindings.findChildViewById(rootView, id);
      if (programImage == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.program_time;
      TextView programTime = ViewBindings.findChildViewById(rootView, id);
      if (programTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new GenreSearchResultViewBinding((ConstraintLayout) rootView, nowProgramDetail,
          programImage, programName, programTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
