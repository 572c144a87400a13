/*
 * Binds the program detail screen: inflate builds the tree from R.layout.fragment_program_detail,
 * and bind resolves twenty-eight child views by ID. bind passes them, with the ConstraintLayout
 * root, to the private constructor, which stores each one in a public final field. Lookups run in
 * field-name order, from banners to watch_television. Every lookup is required, so one absent ID
 * makes bind throw before any holder is created. Callers read the fields directly; nothing here
 * sets listeners, text or visibility on the views.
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class FragmentProgramDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the view handed to bind, not one found by ID.
   */
  private final ConstraintLayout rootView;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is set here.
   */
  public final RecyclerView banners;

  public final LinearLayout broadcastReview;

  public final AppCompatButton broadcastReviewBtn;

  public final EditText broadcastReviewComment;

  public final ImageView broadcastReviewInfo;

  public final RatingBar broadcastReviewStar;

  public final TextView broadcastReviewStarText;

  public final LinearLayout broadcastReviewTitle;

  public final ImageView broadcastSchedule;

  public final ImageView broadcastingLike;

  /**
   * Only the container reference is bound; any fragment placed in it is not part of this holder's
   * state.
   */
  public final FragmentContainerView broadcastingLikeContainer;

  public final TextView broadcastingLikeCount;

  public final ConstraintLayout broadcastingLikeLayout;

  public final LinearLayout broadcastingName;

  public final TextView broadcastingTitle;

  public final ConstraintLayout noSimul;

  public final TextView programAttentionText;

  public final LinearLayout programCast;

  public final TextView programCastTxt;

  /**
   * Typed as the library's ExpandableLayout, so the layout must declare that class or a subclass
   * under program_detail for the assignment in bind to succeed.
   */
  public final ExpandableLayout programDetail;

  /**
   * programImg and questionnaire both use the project's TalriraNetworkImageView type and are
   * resolved by the same generic lookup as the platform views.
   */
  public final TalriraNetworkImageView programImg;

  public final LinearLayout programOverview;

  public final TextView programOverviewTxt;

  public final TalriraNetworkImageView questionnaire;

  public final LinearLayout scheduleList;

  public final LinearLayout showDetail;

  public final TextView spText;

  public final ImageView watchTelevision;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The argument order must match the call in bind exactly. Several neighbouring parameters share
   * a type, such as scheduleList and showDetail, so swapping them would still compile but would
   * bind the wrong views.
   */
  private FragmentProgramDetailBinding(ConstraintLayout rootView, RecyclerView banners,
      LinearLayout broadcastReview, AppCompatButton broadcastReviewBtn,
      EditText broadcastReviewComment, ImageView broadcastReviewInfo, RatingBar broadcastReviewStar,
      TextView broadcastReviewStarText, LinearLayout broadcastReviewTitle,
      ImageView broadcastSchedule, ImageView broadcastingLike,
      FragmentContainerView broadcastingLikeContainer, TextView broadcastingLikeCount,
      ConstraintLayout broadcastingLikeLayout, LinearLayout broadcastingName,
      TextView broadcastingTitle, ConstraintLayout noSimul, TextView programAttentionText,
      LinearLayout programCast, TextView programCastTxt, ExpandableLayout programDetail,
      TalriraNetworkImageView programImg, LinearLayout programOverview, TextView programOverviewTxt,
      TalriraNetworkImageView questionnaire, LinearLayout scheduleList, LinearLayout showDetail,
      TextView spText, ImageView watchTelevision) {
    this.rootView = rootView;
    this.banners = banners;
    this.broadcastReview = broadcastReview;
    this.broadcastReviewBtn = broadcastReviewBtn;
    this.broadcastReviewComment = broadcastReviewComment;
    this.broadcastReviewInfo = broadcastReviewInfo;
    this.broadcastReviewStar = broadcastReviewStar;
    this.broadcastReviewStarText = broadcastReviewStarText;
    this.broadcastReviewTitle = broadcastReviewTitle;
    this.broadcastSchedule = broadcastSchedule;
    this.broadcastingLike = broadcastingLike;
    this.broadcastingLikeContainer = broadcastingLikeContainer;
    this.broadcastingLikeCount = broadcastingLikeCount;
    this.broadcastingLikeLayout = broadcastingLikeLayout;
    this.broadcastingName = broadcastingName;
    this.broadcastingTitle = broadcastingTitle;
    this.noSimul = noSimul;
    this.programAttentionText = programAttentionText;
    this.programCast = programCast;
    this.programCastTxt = programCastTxt;
    this.programDetail = programDetail;
    this.programImg = programImg;
    this.programOverview = programOverview;
    this.programOverviewTxt = programOverviewTxt;
    this.questionnaire = questionnaire;
    this.scheduleList = scheduleList;
    this.showDetail = showDetail;
    this.spText = spText;
    this.watchTelevision = watchTelevision;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentProgramDetailBinding inflate(LayoutInflater inflater) {
    // Convenience form with no parent: the inflated root keeps no parent-derived layout parameters
    // and stays detached.
    return inflate(inflater, null, false);
  }

  public static FragmentProgramDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached, using the parent only for layout parameters, then attaches by hand, so
    // the binding always wraps the inflated root. Passing attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_program_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks every ID before constructing anything, so a failure leaves no half-filled holder. Each
   * lookup searches only under the given root.
   */
  public static FragmentProgramDetailBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.banners;
      // Each step assigns id before its lookup so that a break reports the right name. Moving an
      // assignment after its lookup would make the message name the previous view.
      RecyclerView banners = ViewBindings.findChildViewById(rootView, id);
      if (banners == null) {
        break missingId;
      }

      id = R.id.broadcast_review;
      LinearLayout broadcastReview = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReview == null) {
        break missingId;
      }

      id = R.id.broadcast_review_btn;
      // As with every typed lookup here, a view of another class under the ID throws
      // ClassCastException at the assignment instead of taking the break path.
      AppCompatButton broadcastReviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewBtn == null) {
        break missingId;
      }

      id = R.id.broadcast_review_comment;
      EditText broadcastReviewComment = ViewBindings.findChildViewById(rootView, id);
      if (broadcastReviewComment == null) {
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

      id = R.id.broadcasting_like;
      ImageView broadcastingLike = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingLike == null) {
        break missingId;
      }

      id = R.id.broadcasting_like_container;
      // Only the container is resolved here; the fragment it hosts is not looked up.
      FragmentContainerView broadcastingLikeContainer = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingLikeContainer == null) {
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

      id = R.id.broadcasting_title;
      TextView broadcastingTitle = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingTitle == null) {
        break missingId;
      }

      id = R.id.no_simul;
      ConstraintLayout noSimul = ViewBindings.findChildViewById(rootView, id);
      if (noSimul == null) {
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

      id = R.id.program_img;
      // Resolved like the platform views; the declared class decides the cast at the assignment.
      TalriraNetworkImageView programImg = ViewBindings.findChildViewById(rootView, id);
      if (programImg == null) {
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

      id = R.id.show_detail;
      LinearLayout showDetail = ViewBindings.findChildViewById(rootView, id);
      if (showDetail == null) {
        break missingId;
      }

      id = R.id.sp_text;
      TextView spText = ViewBindings.findChildViewById(rootView, id);
      if (spText == null) {
        break missingId;
      }

      // The last check. Reaching the return below means all twenty-eight lookups succeeded.
      id = R.id.watch_television;
      ImageView watchTelevision = ViewBindings.findChildViewById(rootView, id);
      if (watchTelevision == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. The arguments follow the constructor's
      // parameter order one for one.
      return new FragmentProgramDetailBinding((ConstraintLayout) rootView, banners, broadcastReview,
          broadcastReviewBtn, broadcastReviewComment, broadcastReviewInfo, broadcastReviewStar,
          broadcastReviewStarText, broadcastReviewTitle, broadcastSchedule, broadcastingLike,
          broadcastingLikeContainer, broadcastingLikeCount, broadcastingLikeLayout,
          broadcastingName, broadcastingTitle, noSimul, programAttentionText, programCast,
          programCastTxt, programDetail, programImg, programOverview, programOverviewTxt,
          questionnaire, scheduleList, showDetail, spText, watchTelevision);
    }
    // id holds the last ID tried. For example, if banners through broadcast_schedule are found but
    // broadcasting_like is not, the message names broadcasting_like. Later IDs are never checked,
    // so one run reports only the first gap.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full resource name in package:type/entry form, which is appended
    // to the fixed prefix of the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
