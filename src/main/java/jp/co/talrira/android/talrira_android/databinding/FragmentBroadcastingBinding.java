/*
 * Wraps an inflated fragment_broadcasting layout and gives callers typed, non-null references to
 * its named child views: a banner list, review widgets (rating bar, comment field, button), like
 * and status views, program overview and cast text, an expandable detail section, share icons and
 * a fragment container. The inflate overloads build the view tree from the layout resource and
 * hand its root to bind. bind looks up every required ID in a fixed order and then builds the
 * binding in one constructor call, or throws naming the first ID it could not find. All fields are
 * final, so an instance stays tied to the one tree it was bound against.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * The constructor is private and only bind calls it, so every instance has passed bind's null
 * checks for all of its fields.
 */
public final class FragmentBroadcastingBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; bind casts the root it receives to
   * ConstraintLayout, so the layout's outermost element must be that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView banners;

  @NonNull
  public final LinearLayout broadcastReview;

  @NonNull
  public final AppCompatButton broadcastReviewBtn;

  @NonNull
  public final EditText broadcastReviewComment;

  @NonNull
  public final ImageView broadcastReviewImg;

  @NonNull
  public final ImageView broadcastReviewInfo;

  @NonNull
  public final RatingBar broadcastReviewStar;

  @NonNull
  public final TextView broadcastReviewStarText;

  @NonNull
  public final LinearLayout broadcastReviewTitle;

  @NonNull
  public final ImageView broadcastSchedule;

  @NonNull
  public final LinearLayout broadcastShare;

  @NonNull
  public final ImageView broadcastingLike;

  @NonNull
  public final TextView broadcastingLikeCount;

  @NonNull
  public final ConstraintLayout broadcastingLikeLayout;

  @NonNull
  public final LinearLayout broadcastingName;

  @NonNull
  public final ImageView broadcastingStatus;

  @NonNull
  public final TextView broadcastingTitle;

  @NonNull
  public final TextView programAttentionText;

  @NonNull
  public final LinearLayout programCast;

  @NonNull
  public final TextView programCastTxt;

  @NonNull
  public final ExpandableLayout programDetail;

  @NonNull
  public final LinearLayout programOverview;

  @NonNull
  public final TextView programOverviewTxt;

  @NonNull
  public final TalriraNetworkImageView questionnaire;

  @NonNull
  public final LinearLayout scheduleList;

  @NonNull
  public final ImageView shareFacebook;

  @NonNull
  public final ImageView shareLine;

  @NonNull
  public final ImageView shareLink;

  @NonNull
  public final ImageView shareTwitter;

  @NonNull
  public final LinearLayout showDetail;

  @NonNull
  public final FragmentContainerView webTopContainer;

  /**
   * Stores each view unchanged; argument order must match the call in bind, and because many
   * parameters share a type (several ImageView and LinearLayout ones), swapping two would still
   * compile but wire the wrong views to fields.
   */
  private FragmentBroadcastingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView banners, @NonNull LinearLayout broadcastReview,
      @NonNull AppCompatButton broadcastReviewBtn, @NonNull EditText broadcastReviewComment,
      @NonNull ImageView broadcastReviewImg, @NonNull ImageView broadcastReviewInfo,
      @NonNull RatingBar broadcastReviewStar, @NonNull TextView broadcastReviewStarText,
      @NonNull LinearLayout broadcastReviewTitle, @NonNull ImageView broadcastSchedule,
      @NonNull LinearLayout broadcastShare, @NonNull ImageView broadcastingLike,
      @NonNull TextView broadcastingLikeCount, @NonNull ConstraintLayout broadcastingLikeLayout,
      @NonNull LinearLayout broadcastingName, @NonNull ImageView broadcastingStatus,
      @NonNull TextView broadcastingTitle, @NonNull TextView programAttentionText,
      @NonNull LinearLayout programCast, @NonNull TextView programCastTxt,
      @NonNull ExpandableLayout programDetail, @NonNull LinearLayout programOverview,
      @NonNull TextView programOverviewTxt, @NonNull TalriraNetworkImageView questionnaire,
      @NonNull LinearLayout scheduleList, @NonNull ImageView shareFacebook,
      @NonNull ImageView shareLine, @NonNull ImageView shareLink, @NonNull ImageView shareTwitter,
      @NonNull LinearLayout showDetail, @NonNull FragmentContainerView webTopContainer) {
    this.rootView = rootView;
    this.banners = banners;
    this.broadcastReview = broadcastReview;
    this.broadcastReviewBtn = broadcastReviewBtn;
    this.broadcastReviewComment = broadcastReviewComment;
    this.broadcastReviewImg = broadcastReviewImg;
    this.broadcastReviewInfo = broadcastReviewInfo;
    this.broadcastReviewStar = broadcastReviewStar;
    this.broadcastReviewStarText = broadcastReviewStarText;
    this.broadcastReviewTitle = broadcastReviewTitle;
    this.broadcastSchedule = broadcastSchedule;
    this.broadcastShare = broadcastShare;
    this.broadcastingLike = broadcastingLike;
    this.broadcastingLikeCount = broadcastingLikeCount;
    this.broadcastingLikeLayout = broadcastingLikeLayout;
    this.broadcastingName = broadcastingName;
    this.broadcastingStatus = broadcastingStatus;
    this.broadcastingTitle = broadcastingTitle;
    this.programAttentionText = programAttentionText;
    this.programCast = programCast;
    this.programCastTxt = programCastTxt;
    this.programDetail = programDetail;
    this.programOverview = programOverview;
    this.programOverviewTxt = programOverviewTxt;
    this.questionnaire = questionnaire;
    this.scheduleList = scheduleList;
    this.shareFacebook = shareFacebook;
    this.shareLine = shareLine;
    this.shareLink = shareLink;
    this.shareTwitter = shareTwitter;
    this.showDetail = showDetail;
    this.webTopContainer = webTopContainer;
  }

  /**
   * Returns the ConstraintLayout given to the constructor, narrowing ViewBinding's View return
   * type so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root is returned detached and without layout params derived
   * from a parent, so the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentBroadcastingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is then added with
   * parent.addView.
   */
  @NonNull
  public static FragmentBroadcastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here: with false, LayoutInflater returns the inflated layout root
    // rather than parent, and bind needs that root; parent is still passed so the root's layout
    // params suit that parent.
    View root = inflater.inflate(R.layout.fragment_broadcasting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing ID throws only after the view has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentBroadcastingBinding bind(@NonNull View rootView) {
    // Set to each ID just before its lookup, so when a lookup fails and the block is left, id
    // still holds the ID that was missing.
    int id;
    // Labeled block used as a single failure exit: every failed lookup breaks to the code below
    // it, and the only normal way out is the return at its end.
    missingId: {
      // Lookups stop at the first miss; if both banners and webTopContainer were absent, only
      // banners would be reported.
      id = R.id.banners;
      // The lookup's generic return type takes the class of the variable, so a view with this ID
      // but a different class passes the null check and fails here with ClassCastException instead
      // of the missing-view error.
      RecyclerView banners = ViewBindings.findChildViewById(rootView, id);
      // Null means no view with this ID was found under rootView; the same check follows each of
      // the 31 lookups.
      if (banners == null) {
        break missingId;
      }

      id = R.id.broadcast_review;
      LinearLayout broadcastReview = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReview == null) {
        break missingId;
      }

      id = R.id.broadcast_review_btn;
      AppCompatButton broadcastReviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewBtn == null) {
        break missingId;
      }

      id = R.id.broadcast_review_comment;
      EditText broadcastReviewComment = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewComment == null) {
        break missingId;
      }

      id = R.id.broadcast_review_img;
      ImageView broadcastReviewImg = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewImg == null) {
        break missingId;
      }

      id = R.id.broadcast_review_info;
      ImageView broadcastReviewInfo = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewInfo == null) {
        break missingId;
      }

      id = R.id.broadcast_review_star;
      RatingBar broadcastReviewStar = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewStar == null) {
        break missingId;
      }

      id = R.id.broadcast_review_star_text;
      TextView broadcastReviewStarText = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewStarText == null) {
        break missingId;
      }

      id = R.id.broadcast_review_title;
      LinearLayout broadcastReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewTitle == null) {
        break missingId;
      }

      id = R.id.broadcast_schedule;
      ImageView broadcastSchedule = ViewBindings.findChildViewById(rootView, id);
      if (broadcastSchedule == null) {
        break missingId;
      }

      id = R.id.broadcast_share;
      LinearLayout broadcastShare = ViewBindings.findChildViewById(rootView, id);
      if (broadcastShare == null) {
        break missingId;
      }

      id = R.id.broadcasting_like;
      ImageView broadcastingLike = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingLike == null) {
        break missingId;
      }

      id = R.id.broadcasting_like_count;
      TextView broadcastingLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingLikeCount == null) {
        break missingId;
      }

      id = R.id.broadcasting_like_layout;
      ConstraintLayout broadcastingLikeLayout = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingLikeLayout == null) {
        break missingId;
      }

      id = R.id.broadcasting_name;
      LinearLayout broadcastingName = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingName == null) {
        break missingId;
      }

      id = R.id.broadcasting_status;
      ImageView broadcastingStatus = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingStatus == null) {
        break missingId;
      }

      id = R.id.broadcasting_title;
      TextView broadcastingTitle = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingTitle == null) {
        break missingId;
      }

      id = R.id.program_attention_text;
      TextView programAttentionText = ViewBindings.findChildViewById(rootView, id);
      if (programAttentionText == null) {
        break missingId;
      }

      id = R.id.program_cast;
      LinearLayout programCast = ViewBindings.findChildViewById(rootView, id);
      if (programCast == null) {
        break missingId;
      }

      id = R.id.program_cast_txt;
      TextView programCastTxt = ViewBindings.findChildViewById(rootView, id);
      if (programCastTxt == null) {
        break missingId;
      }

      id = R.id.program_detail;
      ExpandableLayout programDetail = ViewBindings.findChildViewById(rootView, id);
      if (programDetail == null) {
        break missingId;
      }

      id = R.id.program_overview;
      LinearLayout programOverview = ViewBindings.findChildViewById(rootView, id);
      if (programOverview == null) {
        break missingId;
      }

      id = R.id.program_overview_txt;
      TextView programOverviewTxt = ViewBindings.findChildViewById(rootView, id);
      if (programOverviewTxt == null) {
        break missingId;
      }

      id = R.id.questionnaire;
      TalriraNetworkImageView questionnaire = ViewBindings.findChildViewById(rootView, id);
      if (questionnaire == null) {
        break missingId;
      }

      id = R.id.schedule_list;
      LinearLayout scheduleList = ViewBindings.findChildViewById(rootView, id);
      if (scheduleList == null) {
        break missingId;
      }

      id = R.id.share_facebook;
      ImageView shareFacebook = ViewBindings.findChildViewById(rootView, id);
      if (shareFacebook == null) {
        break missingId;
      }

      id = R.id.share_line;
      ImageView shareLine = ViewBindings.findChildViewById(rootView, id);
      if (shareLine == null) {
        break missingId;
      }

      id = R.id.share_link;
      ImageView shareLink = ViewBindings.findChildViewById(rootView, id);
      if (shareLink == null) {
        break missingId;
      }

      id = R.id.share_twitter;
      ImageView shareTwitter = ViewBindings.findChildViewById(rootView, id);
      if (shareTwitter == null) {
        break missingId;
      }

      id = R.id.show_detail;
      LinearLayout showDetail = ViewBindings.findChildViewById(rootView, id);
      if (showDetail == null) {
        break missingId;
      }

      // Last required view; once it is found, every constructor argument is non-null.
      id = R.id.web_top_container;
      FragmentContainerView webTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (webTopContainer == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentBroadcastingBinding((ConstraintLayout) rootView, banners, broadcastReview,
          broadcastReviewBtn, broadcastReviewComment, broadcastReviewImg, broadcastReviewInfo,
          broadcastReviewStar, broadcastReviewStarText, broadcastReviewTitle, broadcastSchedule,
          broadcastShare, broadcastingLike, broadcastingLikeCount, broadcastingLikeLayout,
          broadcastingName, broadcastingStatus, broadcastingTitle, programAttentionText,
          programCast, programCastTxt, programDetail, programOverview, programOverviewTxt,
          questionnaire, scheduleList, shareFacebook, shareLine, shareLink, shareTwitter, showDetail,
          webTopContainer);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, so a failed
    // broadcast_review_btn lookup yields a message ending in id/broadcast_review_btn.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here stops a layout that lacks a required view at binding time, rather than later
    // when a null field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
