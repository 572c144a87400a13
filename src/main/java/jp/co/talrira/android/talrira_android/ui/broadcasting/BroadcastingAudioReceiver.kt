/*
 * Turns headset-plug, Bluetooth SCO and becoming-noisy broadcasts into a LiveData flag that says
 * whether a headset-type audio output is attached. On plug or SCO updates it asks AudioManager for
 * the current outputs rather than reading intent extras. On becoming-noisy it reports false at
 * once. The flag stays unset until the first matching broadcast arrives.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class BroadcastingAudioReceiver : BroadcastReceiver() {

    private val _audioDeviceConnect = MutableLiveData<Boolean>()

    val audioDeviceConnect: LiveData<Boolean>
        get() = _audioDeviceConnect

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or action becomes the empty string, which matches no branch, so the
        // broadcast is ignored.
        when (intent?.action ?: "") {
            Intent.ACTION_HEADSET_PLUG, AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                // Without a context no AudioManager can be reached, so the flag is left unchanged.
                if (context != null) {
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val isAudioDeviceConnect: Boolean
                    // On API 23 and up, any output of one of the six listed types counts as
                    // connected. With only the built-in speaker present, nothing matches and the
                    // flag is false.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
                        val outputDevice = devices.firstOrNull { device ->
                            AudioDeviceInfo.TYPE_WIRED_HEADSET == device.type ||
                                    AudioDeviceInfo.TYPE_WIRED_HEADPHONES == device.type ||
                                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO == device.type ||
                                    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP == device.type ||
                                    AudioDeviceInfo.TYPE_USB_HEADSET == device.type ||
                                    AudioDeviceInfo.TYPE_BLE_HEADSET == device.type
                        }
                        isAudioDeviceConnect = outputDevice != null
                    } else {
                        // Older APIs fall back to three boolean AudioManager checks; any one being
                        // true counts as connected.
                        isAudioDeviceConnect =
                            audioManager.isWiredHeadsetOn || audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn
                    }

                    _audioDeviceConnect.value = isAudioDeviceConnect
                }
            }
            // Sent when output is about to fall back to the speaker, such as after an unplug, so
            // false is set without querying devices.
            AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                _audioDeviceConnect.value = false
            }
        }
    }
}
