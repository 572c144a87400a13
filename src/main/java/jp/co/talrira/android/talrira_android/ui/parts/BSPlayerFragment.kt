/*
 * Plays the BS programme in the player area and keeps its controls in step with
 * BroadcastingBSPlayerViewModel. Clicks only post changes to that view model, and the observers in
 * onViewCreated apply them. playerMode goes to showMode, playerControl starts, pauses or releases
 * the player, and changes to the content, the catch-up media ID or the programme go to
 * showContent. showContent picks a media ID and asks the playback API for it; the callback hands
 * the media to play, which builds the player. Missing streams and failures go to showNoSimul, and
 * player and mediaId are cleared together on Release and in onDestroyView.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.databinding.FragmentBsPlayerBinding
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaContent
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaPlayerControl
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaPlayerMode
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBSPlayerViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import jp.melrovio.streaksplayer.model.STRMedia
import jp.melrovio.streaksplayer.player.PlaybackParams
import jp.melrovio.streaksplayer.player.PlayerBuilder
import jp.melrovio.streaksplayer.player.PlayerParams
import jp.melrovio.streaksplayer.player.PlayerWrapper
import jp.melrovio.streaksplayer.streaks_api.StreaksApiHelper
import jp.melrovio.streaksplayer.streaks_api.callbacks.StreaksApiCallback
import jp.melrovio.streaksplayer.streaks_api.settings.PlaybackApiSettings

import kotlinx.coroutines.launch

/**
 * BS の放送・見逃し配信のプレイヤー（BSMainActivity の bs_player）。BroadcastingBSPlayerViewModel の
 * 表示モード・再生操作・コンテンツに従い、メディアは再生APIから取得してプレイヤーライブラリで再生する。
 * 再生APIの接続先はシステムプロパティ playback.host・playback.project・playback.apikey。
 */
class BSPlayerFragment : Fragment() {
    private val viewModelBs: BSActivityViewModel by ViewModelLazy(
        BSActivityViewModel::class, BSPlayerActivityViewModelStore1(this), BSPlayerActivityFactory2(this)
    )
    private val viewModel: BroadcastingViewModel by ViewModelLazy(
        BroadcastingViewModel::class, BSPlayerActivityViewModelStore3(this), BSPlayerActivityFactory4(this)
    )
    private val viewModelBsPlayer: BroadcastingBSPlayerViewModel by ViewModelLazy(
        BroadcastingBSPlayerViewModel::class, BSPlayerActivityViewModelStore5(this), BSPlayerActivityFactory6(this)
    )

    private lateinit var binding: FragmentBsPlayerBinding

    /** 再生中のプレイヤー */
    var player: PlayerWrapper? = null
        private set

    /** 再生中（または取得中）のメディアID */
    var mediaId: String? = null
        private set

    /**
     * Created on first use and shared by onViewCreated, showContent and onDestroyView, so the
     * callback's registration, removal and every request go through the same caller.
     */
    private val playbackApiCaller by lazy { StreaksApiHelper.getPlaybackApiCaller() }
    /**
     * Last mode applied by showMode. It starts at Normal, so only a real change to or from full
     * screen turns the screen.
     */
    private var mode = BSMediaPlayerMode.Normal
    /**
     * Kept outside the player so the mute choice survives when play builds a new player.
     */
    private var muted = false

    private val playbackCallback = object : StreaksApiCallback.PlaybackApiCallback {
        override fun onGetMedia(media: STRMedia) {
            play(media)
        }

        // 通信エラーはOkHttpのスレッドから届くので、画面の処理はメインスレッドで行う
        override fun onGetModelFailed(e: Exception) {
            lifecycleScope.launch { showNoSimul("動画を再生できませんでした。\n${e.message}") }
        }
    }

    /** 再生位置をシークバーに出す（位置を変えられるのは長さの分かる見逃し配信だけ） */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val player = player
            // Example: a catch-up stream of 90,500 ms gives a seek bar max of 90, with progress in
            // whole seconds. Live streams and unknown lengths leave the bar disabled.
            val duration = player?.duration ?: 0
            binding.seekBar.isEnabled = player != null && !player.isLive && duration > 0
            if (player != null && binding.seekBar.isEnabled) {
                binding.seekBar.max = (duration / 1000).toInt()
                binding.seekBar.progress = (player.currentPosition / 1000).toInt()
            }
            // Reposts itself every 500 ms for as long as the view lives; onDestroyView removes it.
            binding.seekBar.postDelayed(this, 500)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBsPlayerBinding.inflate(inflater, container, false)
        binding.videoFrame.setAspectRatio(16f / 9f)
        binding.playerPlay.setOnClickListener {
            // Any state other than Play, including Release or no value yet, asks for Play. The
            // observer then applies it to the current player, if there is one.
            viewModelBsPlayer.setControl(
                if (viewModelBsPlayer.playerControl.value == BSMediaPlayerControl.Play) BSMediaPlayerControl.Pause
                else BSMediaPlayerControl.Play
            )
        }
        binding.playerMute.setOnClickListener {
            muted = !muted
            player?.setVolume(if (muted) 0f else 1f)
            binding.playerMute.setImageResource(
                if (muted) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_lock_silent_mode_off
            )
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek, so progress set by progressUpdater does not send the
                // player back; the bar counts seconds, hence the factor of 1000.
                if (fromUser) player?.seekTo(progress * 1000L)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.fullScreen.setOnClickListener {
            // Leaving full screen always returns to Normal, not to the mode used before.
            viewModelBsPlayer.setMode(
                if (mode == BSMediaPlayerMode.FullScreen) BSMediaPlayerMode.Normal else BSMediaPlayerMode.FullScreen
            )
        }
        // コメント：全画面（横向き）では横、それ以外では下のコメント欄を開く
        val openComment = View.OnClickListener {
            if (mode == BSMediaPlayerMode.FullScreen) viewModelBsPlayer.setShowSideComment(true)
            else viewModelBsPlayer.setShowBottomComment(true)
        }
        binding.playerComment.setOnClickListener(openComment)
        binding.playerCommentText.setOnClickListener(openComment)
        binding.watchTelevision.setOnClickListener { viewModelBsPlayer.emitOnClickWatchTelevision() }
        requireActivity().findViewById<View>(R.id.close_player).setOnClickListener {
            viewModelBsPlayer.setMode(BSMediaPlayerMode.Hide)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so media results reach the fragment only
        // while it has a view.
        playbackApiCaller.addCallback(playbackCallback)
        viewModelBsPlayer.playerMode.observe(viewLifecycleOwner) { showMode(it) }
        viewModelBsPlayer.playerControl.observe(viewLifecycleOwner) { control ->
            when (control) {
                BSMediaPlayerControl.Play -> player?.setPlayWhenReady(true)
                BSMediaPlayerControl.Pause -> player?.setPlayWhenReady(false)
                // Release also clears mediaId, so a later showContent for the same media fetches
                // it again instead of treating it as already playing.
                BSMediaPlayerControl.Release -> {
                    releasePlayer()
                    mediaId = null
                }
                null -> {}
            }
            // The button shows pause while playing and play in every other state.
            binding.playerPlay.setImageResource(
                if (control == BSMediaPlayerControl.Play) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
            )
        }
        // All three sources call showContent, which ignores repeats of the same media ID, so
        // several emissions at once start one request.
        viewModelBsPlayer.mediaContent.observe(viewLifecycleOwner) { showContent() }
        viewModelBsPlayer.minogashiMediaId.observe(viewLifecycleOwner) { showContent() }
        viewModel.program.observe(viewLifecycleOwner) { showContent() }
        // テレビで見る：視聴方法のページを画面の上に重ねる
        viewModelBsPlayer.onClickWatchTelevision.observe(viewLifecycleOwner) {
            parentFragmentManager.commit {
                setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out)
                add(R.id.web_top_container, WebViewFragment.newInstance("https://tv.example/howto/", onTapLink = BSPlayerNewFragmentLambda()), "WebViewFragment")
                addToBackStack(null)
            }
        }
        // Started only after the binding exists, since the updater reads binding on every tick.
        binding.seekBar.post(progressUpdater)
    }

    override fun onDestroyView() {
        binding.seekBar.removeCallbacks(progressUpdater)
        playbackApiCaller.removeCallback(playbackCallback)
        // Stops any request still waiting, then releases the player and clears mediaId so a new
        // view starts from nothing.
        playbackApiCaller.stopGetModel()
        releasePlayer()
        mediaId = null
        super.onDestroyView()
    }

    /**
     * 表示モード：コンテナの大きさと表示を決める。全画面ではツールバーを隠し、WebViewFragment の全画面動画と
     * 同じく画面を横に回す（PiP中は回さない）。close_player はプレイヤーを表示している間だけ出し、プレイヤーを隠す。
     */
    private fun showMode(mode: BSMediaPlayerMode) {
        val activity = requireActivity()
        val fullScreen = mode == BSMediaPlayerMode.FullScreen
        val container = activity.findViewById<View>(R.id.bs_player)
        container.visibility = if (mode == BSMediaPlayerMode.Hide) View.GONE else View.VISIBLE
        // Example: in Bottom mode on a screen 1080 px wide, the container is 540 px wide and wraps
        // its height; in full screen it fills both ways.
        container.layoutParams = container.layoutParams.apply {
            // コンテンツ下部：幅半分の小さなプレイヤー
            width = if (mode == BSMediaPlayerMode.Bottom) resources.displayMetrics.widthPixels / 2 else ViewGroup.LayoutParams.MATCH_PARENT
            height = if (fullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        for (id in listOf(R.id.bs_main_toolbar, R.id.top_bar_under_line)) {
            activity.findViewById<View>(id).visibility = if (fullScreen) View.GONE else View.VISIBLE
        }
        // Kept in the application-wide store, and close_player's visibility follows the same
        // value.
        ApplicationStore.Shared.shouldShowBSPlayer = mode != BSMediaPlayerMode.Hide
        activity.findViewById<View>(R.id.close_player).visibility =
            if (ApplicationStore.Shared.shouldShowBSPlayer) View.VISIBLE else View.GONE
        // Hiding pauses playback rather than releasing it, so the player can resume when shown
        // again.
        if (mode == BSMediaPlayerMode.Hide && viewModelBsPlayer.playerControl.value == BSMediaPlayerControl.Play) {
            viewModelBsPlayer.setControl(BSMediaPlayerControl.Pause)
        }
        // Compared with the mode before this call, which is why this.mode is updated only at the
        // end. The orientation is left alone in picture-in-picture.
        if (fullScreen != (this.mode == BSMediaPlayerMode.FullScreen) && viewModelBsPlayer.isInPictureInPictureMode.value != true) {
            viewModelBs.setOrientationListener(fullScreen)
            if (fullScreen) viewModelBs.changeOrientation() else activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // 横のコメント欄は全画面の、下のコメント欄は縦の画面のもの
            if (fullScreen) viewModelBsPlayer.setShowBottomComment(false) else viewModelBsPlayer.setShowSideComment(false)
        }
        this.mode = mode
    }

    /**
     * コンテンツ：放送中は放送中番組の同時配信（参加区分「7」）のメディア、見逃しは minogashiMediaId のメディアを
     * 再生する。同時配信がなければ番組画像と案内を出す。
     */
    private fun showContent() {
        val id = if (viewModelBsPlayer.mediaContent.value == BSMediaContent.Minogashi) {
            viewModelBsPlayer.minogashiMediaId.value
        } else {
            // With no programme yet, nothing changes until the programme observer fires again.
            if (viewModel.program.value == null) return
            if (!viewModel.isOnAirProgramSimul()) return showNoSimul("この番組はテレビにてご覧ください")
            viewModel.getOnAirProgram()?.sankaList?.firstOrNull { it.sankakbn == "7" }?.mediaId
        }
        // The ID is recorded before the request, so repeated calls for the same media return here
        // while it is still loading.
        if (id.isNullOrBlank() || id == mediaId) return
        mediaId = id
        // The previous player is released before the new request, so the old stream stops while
        // the new one loads.
        releasePlayer()
        binding.simul.visibility = View.VISIBLE
        binding.noSimul.visibility = View.GONE
        // playback.project falls back to an empty string, while host and API key are passed as
        // read, which is null when the property is unset.
        playbackApiCaller.getOnce(
            PlaybackApiSettings.Builder()
                .baseUrl(System.getProperty("playback.host"))
                .projectId(System.getProperty("playback.project", ""))
                .apiKey(System.getProperty("playback.apikey"))
                .mediaId(id)
                .defaultUserAgent(requireContext())
                .build()
        )
    }

    /** 取得したメディアを画面のサーフェスで再生する（CSAI広告のあるメディアはDVRプレイヤー） */
    private fun play(media: STRMedia) {
        // If building throws IllegalArgumentException, the failure message is shown instead of a
        // player.
        val player = try {
            PlayerBuilder(
                requireContext(),
                PlayerParams().surfaceView(binding.surfaceView).adLibraryType(PlayerParams.AD_LIBRARY_TYPE_DVR),
                PlaybackParams()
            ).build(media)
        } catch (e: IllegalArgumentException) {
            return showNoSimul("動画を再生できませんでした。\n${e.message}")
        }
        this.player = player
        player.setVolume(if (muted) 0f else 1f)
        // A player built while the area is hidden starts paused; otherwise the control observer
        // starts playback.
        viewModelBsPlayer.setControl(
            if (mode == BSMediaPlayerMode.Hide) BSMediaPlayerControl.Pause else BSMediaPlayerControl.Play
        )
    }

    /** 再生できるものがない（同時配信なし・取得失敗）：番組画像と text を出す */
    private fun showNoSimul(text: String) {
        // Release goes through the view model, so its observer frees the player and clears
        // mediaId.
        viewModelBsPlayer.setControl(BSMediaPlayerControl.Release)
        binding.simul.visibility = View.GONE
        binding.noSimul.visibility = View.VISIBLE
        binding.spText.text = text
        // Uses the on-air programme's image whose kbn and seq are both "1". If there is none, the
        // previous image stays.
        viewModel.getOnAirProgram()?.bangumiGazoList?.firstOrNull { it.kbn == "1" && it.seq == "1" }?.let {
            binding.programImg.set(it.gazoUrl, true, "bs")
        }
    }

    /**
     * Does nothing when no player exists. Clearing the field stops progressUpdater from reading a
     * released player.
     */
    private fun releasePlayer() {
        player?.release()
        player = null
    }
}
