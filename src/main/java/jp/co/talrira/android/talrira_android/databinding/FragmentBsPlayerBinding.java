/*
 * Binds the player screen layout fragment_bs_player to final typed fields: the video surface and
 * frame, the play, mute, full-screen and comment controls, the seek bar, the program and
 * questionnaire images, and the simul and no-simul panels. Callers get an instance through inflate
 * or bind. inflate builds the tree and always ends in bind, so both paths apply the same checks.
 * bind looks up the required views one after another and stops at the first one that is absent. It
 * then reports that view's resource name in a NullPointerException instead of returning a partly
 * filled binding.
 */
package jp.co.talrira.android.talrira_android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.talrira.android.talrira_android.R;
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView;
import jp.melrovio.streaksplayer.widget.StreaksAspectRatioFrameLayout;

/**
 * The constructor is private, so an instance exists only after bind has found every view it holds;
 * callers can rely on each field being non-null.
 */
public final class FragmentBsPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout broadcastingTop;

  /**
   * This field refers to the same object as rootView and getRoot(), not to a separate child.
   */
  @NonNull
  public final ConstraintLayout bsPlayerMain;

  @NonNull
  public final ImageView fullScreen;

  @NonNull
  public final ConstraintLayout noSimul;

  @NonNull
  public final ImageView playerComment;

  @NonNull
  public final TextView playerCommentText;

  @NonNull
  public final ConstraintLayout playerControl;

  @NonNull
  public final ImageView playerMute;

  @NonNull
  public final ImageView playerPlay;

  @NonNull
  public final TalriraNetworkImageView programImg;

  @NonNull
  public final TalriraNetworkImageView questionnaire;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout simul;

  @NonNull
  public final TextView spText;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final StreaksAspectRatioFrameLayout videoFrame;

  @NonNull
  public final ImageView watchTelevision;

  /**
   * Parameters are assigned in the same order bind passes them. Views of the same type, such as
   * the four ConstraintLayouts or the five ImageViews, would compile just as well if swapped, so
   * keep the order when adding or removing one.
   */
  private FragmentBsPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout broadcastingTop, @NonNull ConstraintLayout bsPlayerMain,
      @NonNull ImageView fullScreen, @NonNull ConstraintLayout noSimul,
      @NonNull ImageView playerComment, @NonNull TextView playerCommentText,
      @NonNull ConstraintLayout playerControl, @NonNull ImageView playerMute,
      @NonNull ImageView playerPlay, @NonNull TalriraNetworkImageView programImg,
      @NonNull TalriraNetworkImageView questionnaire, @NonNull SeekBar seekBar,
      @NonNull ConstraintLayout simul, @NonNull TextView spText, @NonNull SurfaceView surfaceView,
      @NonNull StreaksAspectRatioFrameLayout videoFrame, @NonNull ImageView watchTelevision) {
    this.rootView = rootView;
    this.broadcastingTop = broadcastingTop;
    this.bsPlayerMain = bsPlayerMain;
    this.fullScreen = fullScreen;
    this.noSimul = noSimul;
    this.playerComment = playerComment;
    this.playerCommentText = playerCommentText;
    this.playerControl = playerControl;
    this.playerMute = playerMute;
    this.playerPlay = playerPlay;
    this.programImg = programImg;
    this.questionnaire = questionnaire;
    this.seekBar = seekBar;
    this.simul = simul;
    this.spText = spText;
    this.surfaceView = surfaceView;
    this.videoFrame = videoFrame;
    this.watchTelevision = watchTelevision;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBsPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBsPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag leaves attaching to the branch below. A null parent combined with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_bs_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBsPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order below, and id is updated before each lookup. If seek_bar and
    // video_frame were both missing, the break at seek_bar would be taken first, so only seek_bar
    // would be named.
    missingId: {
      id = R.id.broadcasting_top;
      ConstraintLayout broadcastingTop = ViewBindings.findChildViewById(rootView, id);
      if (broadcastingTop == null) {
        break missingId;
      }

      // The lookups search only below the root, so the root view is taken directly and cast. A
      // non-ConstraintLayout root throws ClassCastException here, after broadcasting_top has
      // already been found.
      ConstraintLayout bsPlayerMain = (ConstraintLayout) rootView;

      id = R.id.full_screen;
      ImageView fullScreen = ViewBindings.findChildViewById(rootView, id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.no_simul;
      ConstraintLayout noSimul = ViewBindings.findChildViewById(rootView, id);
      if (noSimul == null) {
        break missingId;
      }

      id = R.id.player_comment;
      ImageView playerComment = ViewBindings.findChildViewById(rootView, id);
      if (playerComment == null) {
        break missingId;
      }

      id = R.id.player_comment_text;
      TextView playerCommentText = ViewBindings.findChildViewById(rootView, id);
      if (playerCommentText == null) {
        break missingId;
      }

      id = R.id.player_control;
      ConstraintLayout playerControl = ViewBindings.findChildViewById(rootView, id);
      if (playerControl == null) {
        break missingId;
      }

      id = R.id.player_mute;
      ImageView playerMute = ViewBindings.findChildViewById(rootView, id);
      if (playerMute == null) {
        break missingId;
      }

      id = R.id.player_play;
      ImageView playerPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerPlay == null) {
        break missingId;
      }

      id = R.id.program_img;
      TalriraNetworkImageView programImg = ViewBindings.findChildViewById(rootView, id);
      if (programImg == null) {
        break missingId;
      }

      id = R.id.questionnaire;
      TalriraNetworkImageView questionnaire = ViewBindings.findChildViewById(rootView, id);
      if (questionnaire == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.simul;
      ConstraintLayout simul = ViewBindings.findChildViewById(rootView, id);
      if (simul == null) {
        break missingId;
      }

      id = R.id.sp_text;
      TextView spText = ViewBindings.findChildViewById(rootView, id);
      if (spText == null) {
        break missingId;
      }

      // This id is written in camelCase, unlike the others. Renaming it in the layout means
      // changing this reference too.
      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.video_frame;
      StreaksAspectRatioFrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      id = R.id.watch_television;
      ImageView watchTelevision = ViewBindings.findChildViewById(rootView, id);
      if (watchTelevision == null) {
        break missingId;
      }

      // Reaching this line means all sixteen lookups succeeded. The same root is passed both as
      // rootView and as bsPlayerMain.
      return new FragmentBsPlayerBinding((ConstraintLayout) rootView, broadcastingTop, bsPlayerMain,
          fullScreen, noSimul, playerComment, playerCommentText, playerControl, playerMute,
          playerPlay, programImg, questionnaire, seekBar, simul, spText, surfaceView, videoFrame,
          watchTelevision);
    }
    // getResourceName returns the full name, in the form package:id/entry, so the message
    // identifies which layout id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
