/*
 * Binds the program_view layout, a ConstraintLayout root with thirteen required views, into public
 * final fields. Among them are two RecyclerViews, an ExpandableLayout and the custom
 * TalriraNetworkImageView and TalriraTimeLineView. Callers reach it through inflate, which may
 * attach the root to a parent, or through bind on an existing view. bind resolves the thirteen IDs
 * in a fixed order, stops at the first one absent, and builds the holder only once every view is
 * present, so a returned instance never carries a null field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraTimeLineView;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class ProgramViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout detailBlock;

  @NonNull
  public final RecyclerView iconList;

  @NonNull
  public final LinearLayout productList;

  @NonNull
  public final ImageView productListBtn;

  @NonNull
  public final LinearLayout programBackground;

  @NonNull
  public final TextView programDetail;

  @NonNull
  public final ExpandableLayout programDown;

  @NonNull
  public final LinearLayout programImage;

  @NonNull
  public final TalriraNetworkImageView programImageView;

  @NonNull
  public final RecyclerView programProduct;

  @NonNull
  public final TextView programStartMin;

  @NonNull
  public final TalriraTimeLineView programTimeLine;

  @NonNull
  public final TextView programTitle;

  /**
   * Private, so instances only come from bind. The argument order in bind's return must match this
   * list: several parameters share a type (four LinearLayouts, three TextViews, two
   * RecyclerViews), so swapped arguments would still compile.
   */
  private ProgramViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout detailBlock, @NonNull RecyclerView iconList,
      @NonNull LinearLayout productList, @NonNull ImageView productListBtn,
      @NonNull LinearLayout programBackground, @NonNull TextView programDetail,
      @NonNull ExpandableLayout programDown, @NonNull LinearLayout programImage,
      @NonNull TalriraNetworkImageView programImageView, @NonNull RecyclerView programProduct,
      @NonNull TextView programStartMin, @NonNull TalriraTimeLineView programTimeLine,
      @NonNull TextView programTitle) {
    this.rootView = rootView;
    this.detailBlock = detailBlock;
    this.iconList = iconList;
    this.productList = productList;
    this.productListBtn = productListBtn;
    this.programBackground = programBackground;
    this.programDetail = programDetail;
    this.programDown = programDown;
    this.programImage = programImage;
    this.programImageView = programImageView;
    this.programProduct = programProduct;
    this.programStartMin = programStartMin;
    this.programTimeLine = programTimeLine;
    this.programTitle = programTitle;
  }

  /**
   * Returns the ConstraintLayout type rather than plain View, so callers can use ConstraintLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: the root gets no LayoutParams from a container, so the caller must supply
    // them when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's own root, which bind
    // needs for its ConstraintLayout cast. Attaching then goes through addView, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.program_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups run from detail_block through program_title. With, for example, icon_list and
    // program_title both absent, the exception names icon_list and the later lookups are never
    // tried.
    missingId: {
      id = R.id.detail_block;
      LinearLayout detailBlock = ViewBindings.findChildViewById(rootView, id);
      if (detailBlock == null) {
        break missingId;
      }

      id = R.id.icon_list;
      // Both RecyclerViews are only located here; this holder sets no adapter or layout manager on
      // them.
      RecyclerView iconList = ViewBindings.findChildViewById(rootView, id);
      if (iconList == null) {
        break missingId;
      }

      id = R.id.product_list;
      LinearLayout productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.product_list_btn;
      ImageView productListBtn = ViewBindings.findChildViewById(rootView, id);
      if (productListBtn == null) {
        break missingId;
      }

      id = R.id.program_background;
      LinearLayout programBackground = ViewBindings.findChildViewById(rootView, id);
      if (programBackground == null) {
        break missingId;
      }

      id = R.id.program_detail;
      TextView programDetail = ViewBindings.findChildViewById(rootView, id);
      if (programDetail == null) {
        break missingId;
      }

      id = R.id.program_down;
      // programDown must be an ExpandableLayout or a subclass; a view of another class with this
      // ID throws ClassCastException on assignment instead of breaking out.
      ExpandableLayout programDown = ViewBindings.findChildViewById(rootView, id);
      if (programDown == null) {
        break missingId;
      }

      id = R.id.program_image;
      LinearLayout programImage = ViewBindings.findChildViewById(rootView, id);
      if (programImage == null) {
        break missingId;
      }

      id = R.id.program_image_view;
      // Same type rule as above: the view must be a TalriraNetworkImageView.
      TalriraNetworkImageView programImageView = ViewBindings.findChildViewById(rootView, id);
      if (programImageView == null) {
        break missingId;
      }

      id = R.id.program_product;
      RecyclerView programProduct = ViewBindings.findChildViewById(rootView, id);
      if (programProduct == null) {
        break missingId;
      }

      id = R.id.program_start_min;
      TextView programStartMin = ViewBindings.findChildViewById(rootView, id);
      if (programStartMin == null) {
        break missingId;
      }

      id = R.id.program_time_line;
      // Same type rule as above: the view must be a TalriraTimeLineView.
      TalriraTimeLineView programTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (programTimeLine == null) {
        break missingId;
      }

      id = R.id.program_title;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The root cast to ConstraintLayout is the
      // last check and throws ClassCastException for another root type.
      return new ProgramViewBinding((ConstraintLayout) rootView, detailBlock, iconList,
          productList, productListBtn, programBackground, programDetail, programDown, programImage,
          programImageView, programProduct, programStartMin, programTimeLine, programTitle);
    }
    // id still holds the ID of the lookup that broke out, which getResourceName turns into its
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
