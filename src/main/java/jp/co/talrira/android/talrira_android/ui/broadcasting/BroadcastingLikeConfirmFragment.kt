/*
 * Shows a confirmation dialog for a like on a broadcast and records in
 * ApplicationStore.Shared.broadcastLikeNotify whether individual notifications should be on.
 * onCreate reads sid, accessToken and kykno from the arguments, and the buttons built in
 * onCreateDialog use them. OK sets the flag true and posts through the activity-scoped
 * BroadcastingViewModel when all three values are present. If system notifications are off, OK
 * opens a second dialog that offers the settings screen before the first dialog closes. NG and
 * cancelling set the flag false.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope

import com.google.android.material.button.MaterialButton

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.isNotificationEnable
import jp.co.talrira.android.talrira_android.utils.openNotificationSettings
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BroadcastingLikeConfirmFragment : DialogFragment() {

    /**
     * Assigned at the end of onCreateDialog; the click listeners read it only after the dialog is
     * shown, so it is set by then.
     */
    private lateinit var alertDialog: AlertDialog

    internal val viewModel: BroadcastingViewModel by activityViewModels()

    var sid: String = ""

    var accessToken: String = ""

    var kykno: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments leave empty strings, which later make the OK button skip the request.
        sid = arguments?.getString("sid", "") ?: ""

        accessToken = arguments?.getString("accessToken", "") ?: ""

        kykno = arguments?.getString("kykno", "") ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())

        val inflater = layoutInflater

        val view = inflater.inflate(R.layout.fragment_broadcasting_like_confirm, null)

        // A checked box stores false, so the confirm dialog is no longer wanted; unchecking stores
        // true again.
        view.findViewById<CheckBox>(R.id.confirm_dialog_check)?.let { checkBox ->
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                // チェックボックスにチェックが入った場合に確認ダイアログの表示を抑制する
                ApplicationStore.Shared.setShowBroadcastLikeConfirm(isChecked.not())
            }
        }

        view.findViewById<Button>(R.id.confirm_dialog_ok)?.let { button ->
            button.setOnSingleClickListener {
                // 個別通知ON
                ApplicationStore.Shared.broadcastLikeNotify = true

                // いいね！
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // Runs on the view model's scope so the request can outlive this dialog; if
                    // any value is empty nothing is sent, though the flag above is already true.
                    if (sid.isNotEmpty() && accessToken.isNotEmpty() && kykno.isNotEmpty()) {
                        viewModel.postBookMarkPushOn(accessToken, kykno, sid)
                    }
                }

                // With notifications blocked, the confirm dialog stays open until the settings
                // dialog is dismissed by either button or by cancelling; its dismiss listener then
                // closes the confirm dialog.
                if (!isNotificationEnable(requireContext())) {
                    // 通知がブロックされている場合は、設定誘導ダイアログを出す
                    val inflater = LayoutInflater.from(requireContext())
                    val dialogView = inflater.inflate(R.layout.dialog_notification_confirm, null)
                    val dialog = AlertDialog.Builder(requireContext())
                        .setView(dialogView)
                        .setCancelable(true)
                        .setOnDismissListener {
                            alertDialog.dismiss()
                        }
                        .create()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                    dialogView.findViewById<MaterialButton>(R.id.dialog_notification_ok).setOnSingleClickListener {
                        openNotificationSettings(requireContext())
                        dialog.dismiss()
                    }
                    dialogView.findViewById<MaterialButton>(R.id.dialog_notification_ng).setOnSingleClickListener {
                        dialog.dismiss()
                    }
                    dialog.show()
                } else {
                    // 確認ダイアログを閉じる
                    alertDialog.dismiss()
                }
            }
        }

        // Dismissing directly is not a cancel, so onCancel does not run; the flag is cleared here
        // instead.
        view.findViewById<Button>(R.id.confirm_dialog_ng)?.let { button ->
            button.setOnSingleClickListener {
                // 個別通知OFF
                ApplicationStore.Shared.broadcastLikeNotify = false
                alertDialog.dismiss()
            }
        }

        builder.setView(view)
        builder.setCancelable(true)
        builder.setOnCancelListener {

            ApplicationStore.Shared.broadcastLikeNotify = false

        }
        alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return alertDialog
    }

    /**
     * A back press or an outside tap counts as a cancel, so the flag ends false just as with NG.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // 個別通知OFF
        ApplicationStore.Shared.broadcastLikeNotify = false
    }
}
