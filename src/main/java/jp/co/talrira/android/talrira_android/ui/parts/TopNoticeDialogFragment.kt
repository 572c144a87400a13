/*
 * Shows unread pop-up notices one after another as full-screen dialogs. showNotices fetches the
 * list and opens the first dialog at index 0. Each dialog reads the list and its index from its
 * arguments and shows that notice's image. On dismissal it marks the notice read and opens a new
 * dialog for the next index, so the chain ends after the last notice. Tapping the image first
 * opens the notice's web URL in the parent fragment manager, if one is set, and then dismisses;
 * tapping outside only dismisses.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.model.AppNotificationPop
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * トップ画面にてダイアログメッセージで表示させる
 */

class TopNoticeDialogFragment : DialogFragment() {

  companion object {
    /** インスタンスを取得する */
    @JvmStatic
    fun newInstance(): TopNoticeDialogFragment = TopNoticeDialogFragment()

    /** 未読のポップアップお知らせを取得し、あれば先頭から順に表示する */
    fun showNotices(activity: FragmentActivity) {
      activity.lifecycleScope.launch {
        // The list is kept only when result is 1; a null response or any other result leaves it
        // null, and nothing is shown.
        val noticeList = ApplicationStore.Shared.fetchNoticePopList(1)
          ?.takeIf { it.result == 1 }?.noticeList
        // show commits a fragment transaction, which throws once the manager has saved its state,
        // so the chain is not started then.
        if (noticeList.isNullOrEmpty() || activity.supportFragmentManager.isStateSaved) return@launch
        newInstance().apply {
          arguments = Bundle().apply {
            putParcelableArray("noticeList", noticeList.toTypedArray())
            putInt("noticeNum", 0)
            putString("activity", activity.javaClass.simpleName)
          }
        }.show(activity.supportFragmentManager, "noticeListDialogTag")
      }
    }
  }

  private lateinit var noticeList: List<AppNotificationPop> // ポップアップお知らせ一覧
  private lateinit var noticeDetail: AppNotificationPop // noticeListから取り出したポップアップお知らせ詳細
  /**
   * Delegates.notNull makes any read before onCreate assigns it throw.
   */
  private var noticeNum: Int by Delegates.notNull() // 詳細表示させているポップアップお知らせの順番[0~]
  private var activityName: String? = null // トップ画面に表示しているActivityの名前

  override fun onCreate(savedInstanceState: Bundle?) {
    @Suppress("UNCHECKED_CAST")
    super.onCreate(savedInstanceState)
    noticeList = requireArguments().getParcelableArray("noticeList")?.toList() as List<AppNotificationPop>
    noticeNum = requireArguments().getInt("noticeNum")
    // toString turns a missing value into the text "null", so activityName is never null here.
    // (The next notices' dialogs get none.) Typed nullable, as the SDK's annotations make it.
    val activity: String? = requireArguments().getString("activity")
    activityName = activity.toString()
  }

  /**
   * ViewによるUIの設定・表示
   * @return 生成したメインとなるView
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val rootView = inflater.inflate(R.layout.fragment_top_notice, container, false)
    // This view shows the notice image and is also the tap target for the banner.
    val dialogWidth = rootView.findViewById<TalriraNetworkImageView>(R.id.dialog_image)
    val outSide = rootView.findViewById<ConstraintLayout>(R.id.out_side)

    // ポップアップお知らせの画像・ダイアログの高さを調整
    noticeDetail = noticeList[noticeNum]
    noticeDetail.noticePicture?.let { noticePicture ->
      dialogWidth.set(noticePicture)

      // Screen metrics and image size are read off the main thread, and the height change is
      // posted back to the main looper because views may only be changed there.
      lifecycleScope.launch(context = Dispatchers.Default) {
        val handler = Handler(Looper.getMainLooper())
        val dm = DisplayMetrics()
        requireActivity().window.windowManager.defaultDisplay.getMetrics(dm)
        val displayWidth = dm.widthPixels
        val imageSize = dialogWidth.get(noticePicture)
        imageSize?.let { size ->
          handler.post {
            val dialog = rootView.findViewById<LinearLayout>(R.id.dialog)
            // The height is 90% of the screen width times first over second of the image size; for
            // example, width 1080, first 600 and second 800 give 1080 × 0.9 / 800 × 600 = 729 px.
            dialog.layoutParams.height = (displayWidth * 0.9 / size.second.toDouble() * size.first.toDouble()).toInt()
            dialog.requestLayout()
          }
        }
      }
    }

    // バナー部分の処理
    dialogWidth.setOnSingleClickListener {
      // バナーがタップされた場合にバナーがあるか調べる
      when {
        // ボタンリンクが記載されてる場合はそちらへ飛ぶ
        !noticeDetail.buttonUrlWeb.isNullOrBlank() -> {
          noticeDetail.buttonUrlWeb?.let { buttonUrlWeb ->
            val transaction = parentFragmentManager.beginTransaction()
            // The tap-link callback always reports true for a web view opened from a notice.
            val fragment = WebViewFragment.newInstance(buttonUrlWeb, onTapLink = { true })
            // フェードインフェードアウトの設定
            transaction.setCustomAnimations(
              R.anim.fragment_fade_in,
              R.anim.fragment_fade_out,
              R.anim.fragment_fade_in,
              R.anim.fragment_fade_out
            )
            // The container id must exist in the parent's layout, and the back-stack entry lets
            // Back remove the web view again.
            transaction.add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
            transaction.addToBackStack(null)
            transaction.commit()
          }
          // Dismissing in either branch runs onDismiss, which moves on to the next notice.
          dismiss()
        }
        else -> {
          dismiss()
        }
      }
    }
    // ダイアログ外を押されたらダイアログを閉じる
    outSide.setOnClickListener {
      dismiss()
    }

    return rootView
  }


  /**
   * Dialogのスタイル設定・作成
   * @param savedInstanceState 保存されたインスタンス状態
   * @return Dialog
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = Dialog(requireContext())

    //radius設定してる部分が透明になるようセットする
    val window = dialog.window
    // Window features must be requested before content is set, so this comes before
    // setContentView.
    window?.requestFeature(Window.FEATURE_NO_TITLE)
    window?.setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    //xmlで定義したレイアウトをセットする
    dialog.setContentView(R.layout.fragment_top_notice)
    // ダイアログの外側タッチで、ダイアログが消えるようセットする
    dialog.setCanceledOnTouchOutside(true)

    return dialog
  }

  override fun onResume() {
    super.onResume()
    // DialogFragmentのサイズ指定を画面全体に上書きする
    val params = dialog!!.window!!.attributes
    // These attributes are applied in onResume, after the dialog window exists, and again on every
    // resume; the !! makes this throw if the fragment has no dialog.
    params.width = WindowManager.LayoutParams.MATCH_PARENT
    params.height = WindowManager.LayoutParams.MATCH_PARENT
    dialog!!.window!!.attributes = params
  }

  /**
   * @param dialog ダイアログが非表示状態となるタイミングで呼び出す
   * 表示させていたポップアップダイアログを既読にして次のポップアップダイアログを表示させる
   * noticeListのサイズと現在表示しているnoticeListの順番[0~]が一致すれば処理を終了する
   */
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)

    /** 表示させていたポップアップお知らせを既読にする  */
    lifecycleScope.launch(Dispatchers.Default) {
      // This is not awaited, so the next dialog is shown without waiting for the read mark to
      // finish.
      ApplicationStore.Shared.makeReadAppNotificationPop(noticeDetail)
    }
    /** 次のnoticeListを表示  */
    if (noticeList.size != noticeNum + 1) {
      // noticeNumが最後の番号を指していなかったら次を処理する
      val bundle = Bundle()
      bundle.putParcelableArray("noticeList", noticeList.toTypedArray())
      // With 3 notices, the dialog at index 0 or 1 passes index 1 or 2 here, while the one at
      // index 2 fails the size check above and ends the chain.
      bundle.putInt("noticeNum", noticeNum + 1)
      val noticeListDialog = TopNoticeDialogFragment.newInstance()
      noticeListDialog.arguments = bundle
      // Any exception from show or requireActivity, such as a detached fragment or saved state, is
      // swallowed, so the chain simply stops.
      try {
        noticeListDialog.show(requireActivity()
          .supportFragmentManager, "noticeListDialogTag")
      } catch (e: Exception) { }
    }
  }
}
