package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

/**
 * A view binding class for layout/fragment_know_program.xml
 */
public final class FragmentKnowProgramBinding implements ViewBinding {

  @NonNull

  private final ConstraintLayout rootView;

  /**
   * A view binding field for R.id.bottom_space
   */
  @NonNull
  public final View bottomSpace;

  /**
   * A view binding field for R.id.for_swipe
   */
  @NonNull
  public final ConstraintLayout forSwipe;

  /**
   * A view binding field for R.id.icon_info
   */
  @NonNull
  public final LinearLayout iconInfo;

  /**
   * A view binding field for R.id.icon_info_img
   */
  @NonNull
  public final TalriraNetworkImageView iconInfoImg;

  /**
   * A view binding field for R.id.recycler_view
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A view binding field for R.id.recycler_view_date
   */
  @NonNull
  public final RecyclerView recyclerViewDate;

  /**
   * A view binding field for R.id.search_program
   */
  @NonNull
  public final LinearLayout searchProgram;

  /**
   * A view binding field for R.id.top_space
   */
  @NonNull
  public final View topSpace;

  /**
   * A view binding field for R.id.web_top_container
   */
  @NonNull
  public final FragmentContainerView webTopContainer;

  // Use this constructor to specify a view explicitly
  private FragmentKnowProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSpace, @NonNull ConstraintLayout forSwipe,
      @NonNull LinearLayout iconInfo, @NonNull TalriraNetworkImageView iconInfoImg,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewDate,
      @NonNull LinearLayout searchProgram, @NonNull View topSpace,
      @NonNull FragmentContainerView webTopContainer) {
    // Only bind calls this, after it has null-checked all nine views, so the public fields are
    // never null.
    this.rootView = rootView;

    this.bottomSpace = bottomSpace;

    this.forSwipe = forSwipe;

    this.iconInfo = iconInfo;

    this.iconInfoImg = iconInfoImg;

    this.recyclerView = recyclerView;

    this.recyclerViewDate = recyclerViewDate;

    this.searchProgram = searchProgram;

    this.topSpace = topSpace;

    this.webTopContainer = webTopContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of layout/fragment_know_program.
   * The view will not be attached to a parent view.
   */
  @NonNull
  public static FragmentKnowProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return FragmentKnowProgramBinding.inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of layout/fragment_know_program.
   * @param root the parent view; the inflated view is added to it when attachToRoot is true.
   */
  @NonNull
  public static FragmentKnowProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root is passed only for its layout parameters. Because attachToRoot is false, the view is
    // added once, below, and not by inflate.
    final View view = inflater.inflate(R.layout.fragment_know_program, root, false);
    if (attachToRoot) {
      // If attachToRoot is true with a null root, this throws NullPointerException.
      root.addView(view);
    }
    return FragmentKnowProgramBinding.bind(view);
  }

  /** Binds views in a view hierarchy to the specified ViewBinding. */
  @NonNull
  public static FragmentKnowProgramBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups run in field order and stop at the first missing ID. id keeps that ID, so
    // if bottom_space and top_space are both absent, only bottom_space is named.
    missingId: {
      id = R.id.bottom_space;
      // bottom_space is typed as View, so a view of any class with this ID passes. It fails only
      // when the ID is absent.
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.for_swipe;
      // From here each result is cast to its declared type. A view of another class under the same
      // ID throws ClassCastException instead of being reported as missing.
      ConstraintLayout forSwipe = ViewBindings.findChildViewById(rootView, id);
      if (forSwipe == null) {
        break missingId;
      }

      id = R.id.icon_info;
      LinearLayout iconInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconInfo == null) {
        break missingId;
      }

      id = R.id.icon_info_img;
      // This must be a TalriraNetworkImageView. A plain image view under icon_info_img fails with
      // ClassCastException.
      TalriraNetworkImageView iconInfoImg = ViewBindings.findChildViewById(rootView, id);
      if (iconInfoImg == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_date;
      RecyclerView recyclerViewDate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewDate == null) {
        break missingId;
      }

      id = R.id.search_program;
      LinearLayout searchProgram = ViewBindings.findChildViewById(rootView, id);
      if (searchProgram == null) {
        break missingId;
      }

      id = R.id.top_space;
      // top_space is also typed as View, so only its absence is checked.
      View topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // This throws ClassCastException unless the layout root is a ConstraintLayout.
      return new FragmentKnowProgramBinding((ConstraintLayout) rootView, bottomSpace, forSwipe,
          iconInfo, iconInfoImg, recyclerView, recyclerViewDate, searchProgram, topSpace,
          webTopContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
