/*
 * Gives typed access to twelve required views of the broadcasting_banner_view layout under a
 * ConstraintLayout root. Among them are a TalriraNetworkImageView, two Guidelines, an
 * ExpandableLayout, a RecyclerView, and several layouts and text views. Inflating always goes
 * through bind, which looks the views up one after another by ID and builds the binding through
 * the private constructor only when every lookup succeeds. The first failed lookup stops the
 * search and becomes a NullPointerException naming that ID, so the fields of a returned binding
 * are never null and never change.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class BroadcastingBannerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TalriraNetworkImageView bannerImage;

  @NonNull
  public final Guideline closeGuidelineEnd;

  @NonNull
  public final Guideline closeGuidelineStart;

  @NonNull
  public final LinearLayout commentContainer;

  @NonNull
  public final ConstraintLayout commentWindow;

  @NonNull
  public final ExpandableLayout expandableWindow;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final ConstraintLayout productWindow;

  @NonNull
  public final TextView realtimeCommentExpand;

  @NonNull
  public final TextView topBarUnderLine;

  @NonNull
  public final ImageView twitter;

  @NonNull
  public final LinearLayout twitterImage;

  private BroadcastingBannerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TalriraNetworkImageView bannerImage, @NonNull Guideline closeGuidelineEnd,
      @NonNull Guideline closeGuidelineStart, @NonNull LinearLayout commentContainer,
      @NonNull ConstraintLayout commentWindow, @NonNull ExpandableLayout expandableWindow,
      @NonNull RecyclerView productList, @NonNull ConstraintLayout productWindow,
      @NonNull TextView realtimeCommentExpand, @NonNull TextView topBarUnderLine,
      @NonNull ImageView twitter, @NonNull LinearLayout twitterImage) {
    this.rootView = rootView;
    this.bannerImage = bannerImage;
    this.closeGuidelineEnd = closeGuidelineEnd;
    this.closeGuidelineStart = closeGuidelineStart;
    this.commentContainer = commentContainer;
    this.commentWindow = commentWindow;
    this.expandableWindow = expandableWindow;
    this.productList = productList;
    this.productWindow = productWindow;
    this.realtimeCommentExpand = realtimeCommentExpand;
    this.topBarUnderLine = topBarUnderLine;
    this.twitter = twitter;
    this.twitterImage = twitterImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BroadcastingBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to take layout params from; the caller places getRoot()
    // into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BroadcastingBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The root is added by hand below, and only when
    // the flag is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.broadcasting_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BroadcastingBannerViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The twelve lookups run in declaration order, from banner_image to twitter_image. When
    // several views are absent only the earliest in this order is reported, so fixing one ID can
    // reveal another on the next run.
    missingId: {
      id = R.id.banner_image;
      TalriraNetworkImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = R.id.close_guideline_end;
      // Guidelines are required like any other view, so a layout that drops either close guideline
      // fails binding even though a Guideline draws nothing.
      Guideline closeGuidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (closeGuidelineEnd == null) {
        break missingId;
      }

      id = R.id.close_guideline_start;
      Guideline closeGuidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (closeGuidelineStart == null) {
        break missingId;
      }

      id = R.id.comment_container;
      LinearLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
      if (commentContainer == null) {
        break missingId;
      }

      id = R.id.comment_window;
      ConstraintLayout commentWindow = ViewBindings.findChildViewById(rootView, id);
      if (commentWindow == null) {
        break missingId;
      }

      id = R.id.expandable_window;
      // ExpandableLayout comes from the net.cachapa.expandablelayout library. Because the lookup
      // is typed, a view with this ID of any other class fails with a ClassCastException.
      ExpandableLayout expandableWindow = ViewBindings.findChildViewById(rootView, id);
      if (expandableWindow == null) {
        break missingId;
      }

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.product_window;
      ConstraintLayout productWindow = ViewBindings.findChildViewById(rootView, id);
      if (productWindow == null) {
        break missingId;
      }

      id = R.id.realtime_comment_expand;
      TextView realtimeCommentExpand = ViewBindings.findChildViewById(rootView, id);
      if (realtimeCommentExpand == null) {
        break missingId;
      }

      id = R.id.top_bar_under_line;
      TextView topBarUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (topBarUnderLine == null) {
        break missingId;
      }

      id = R.id.twitter;
      ImageView twitter = ViewBindings.findChildViewById(rootView, id);
      if (twitter == null) {
        break missingId;
      }

      id = R.id.twitter_image;
      LinearLayout twitterImage = ViewBindings.findChildViewById(rootView, id);
      if (twitterImage == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the root must also be a ConstraintLayout
      // for this cast.
      return new BroadcastingBannerViewBinding((ConstraintLayout) rootView, bannerImage,
          closeGuidelineEnd, closeGuidelineStart, commentContainer, commentWindow,
          expandableWindow, productList, productWindow, realtimeCommentExpand, topBarUnderLine,
          twitter, twitterImage);
    }
    // For example, if comment_window is absent, the first four lookups pass and the fifth breaks
    // out with id set to R.id.comment_window. The message then ends with its resource name,
    // id/comment_window.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
