/*
 * Holds the broadcasting player's UI state as LiveData: layout mode, player command, comment-panel
 * visibility, click signals, content type and Minogashi media id. For picture-in-picture, callers
 * save the current mode, then turn the PiP flag on. Turning it off restores the saved mode through
 * setMode. While PiP is on, only FullScreen is accepted as a new mode.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BroadcastingBSPlayerViewModel : ViewModel() {

    private val _playerMode =
        MutableLiveData<BSMediaPlayerMode>(BSMediaPlayerMode.Normal)
    /**
     * Set by enterNewActivity and cleared by onResumeActivity; while true,
     * isLaunchPictureInPicture returns false.
     */
    private var isLaunchedNewActivity = false

    val playerMode: LiveData<BSMediaPlayerMode>
        get() = _playerMode

    fun setMode(mode: BSMediaPlayerMode) {
        // A null PiP flag counts as off. In PiP, setMode(Bottom) is dropped while
        // setMode(FullScreen) goes through.
        if (_isInPictureInPictureMode.value == true && mode != BSMediaPlayerMode.FullScreen) {
            // PiP中は全画面以外へのモード変更を無視する
            return
        }
        _playerMode.value = mode
    }

    /**
     * Starts as null, so observers receive no command until setControl is first called.
     */
    private val _playerControl = MutableLiveData<BSMediaPlayerControl?>(null)

    val playerControl: LiveData<BSMediaPlayerControl?>
        get() = _playerControl

    fun setControl(control: BSMediaPlayerControl) {
        _playerControl.value = control
    }

    /**
     * Unit values act as click signals; each emit sets the same value, and a newly attached
     * observer receives the last one again.
     */
    private val _onClickWatchTelevision = MutableLiveData<Unit>()

    val onClickWatchTelevision: LiveData<Unit>
        get() = _onClickWatchTelevision

    private val _showSideComment = MutableLiveData<Boolean>()

    val showSideComment: LiveData<Boolean>
        get() = _showSideComment

    private val _showBottomComment = MutableLiveData<Boolean>()

    val showBottomComment: LiveData<Boolean>
        get() = _showBottomComment

    private val _onClickBottomPlayer = MutableLiveData<Unit>()

    val onClickBottomPlayer: LiveData<Unit>
        get() = _onClickBottomPlayer

    private val _isInPictureInPictureMode = MutableLiveData<Boolean>(false)

    val isInPictureInPictureMode: LiveData<Boolean>
        get() = _isInPictureInPictureMode

    // PiPモードに突入する前の動画モード
    private var pictureInPictureRecoveryPlayerMode: BSMediaPlayerMode? = null

    fun setIsInPictureInPictureMode(isInPictureInPictureMode: Boolean) {
        // The flag is updated before the restore so that setMode below sees PiP as off and accepts
        // any saved mode.
        _isInPictureInPictureMode.value = isInPictureInPictureMode

        // PiP状態が解除された場合は、退避したモードを復元する
        if (!isInPictureInPictureMode) {
            val recoveryPlayerMode = pictureInPictureRecoveryPlayerMode
            if (recoveryPlayerMode != null) {
                setMode(recoveryPlayerMode)
                // Cleared so a later PiP exit without a fresh save restores nothing.
                pictureInPictureRecoveryPlayerMode = null
            }
        }
    }

    fun saveCurrentPlayerModeForPictureInPicture() {
        // PiPモードから戻ってきた時に状態を復元できるように、PiPモードに突入する前の動画モードをPiPモードに時に退避する
        pictureInPictureRecoveryPlayerMode = _playerMode.value
    }


    private val _minogashiMediaId = MutableLiveData<String>()

    val minogashiMediaId: LiveData<String>
        get() = _minogashiMediaId

    /**
     * Starts as RealTime, whereas minogashiMediaId has no initial value until setMinogashiMediaId
     * is called.
     */
    private val _mediaContent = MutableLiveData(BSMediaContent.RealTime)

    val mediaContent: LiveData<BSMediaContent>
        get() = _mediaContent


    fun emitOnClickWatchTelevision() {
        _onClickWatchTelevision.value = Unit
    }

    fun setShowSideComment(show: Boolean) {
        _showSideComment.value = show
    }

    fun setShowBottomComment(show: Boolean) {
        _showBottomComment.value = show
    }

    fun emitOnClickBottomPlayer() {
        _onClickBottomPlayer.value = Unit
    }

    fun isLaunchPictureInPicture(): Boolean {
        // ピクチャーインピクチャーになるのは放送再生中かつ新しいActivityを立ち上げていないときのみ
        val isPlayingBroadcast = playerControl.value == BSMediaPlayerControl.Play
        val isLaunchedNewActivity = isLaunchedNewActivity

        // For example, playing with isLaunchedNewActivity set to true still returns false.
        return !isLaunchedNewActivity && isPlayingBroadcast
    }

    fun enterNewActivity() {
        this.isLaunchedNewActivity = true
    }

    fun onResumeActivity() {
        isLaunchedNewActivity = false
    }

    fun setMinogashiMediaId(mediaId: String) {
        _minogashiMediaId.value = mediaId
    }

    fun setMediaContent(mediaContent: BSMediaContent) {
        _mediaContent.value = mediaContent
    }
}
