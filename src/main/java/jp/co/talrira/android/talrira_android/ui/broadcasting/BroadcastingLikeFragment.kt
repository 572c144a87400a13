package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.properties.Delegates

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.bottommenu.BroadcastingFragment
import jp.co.talrira.android.talrira_android.bottommenu.KnowProgramFragment
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.BSCustomNavHostFragment
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

/**
 * An overlay that shows the favourite result, a login prompt, or a network error. It closes by
 * popping its parent fragment's child back stack.
 */
class BroadcastingLikeFragment : AppBaseFragment() {


    /**
     * Delegates.notNull throws if these are read before onCreate assigns them.
     */
    private var status by Delegates.notNull<Boolean>()
    private var isLogin by Delegates.notNull<Boolean>()
    private var isError by Delegates.notNull<Boolean>()
    private lateinit var name:String

    companion object {
        @JvmStatic
        fun newInstance() = BroadcastingLikeFragment()
    }

    /**
     * requireArguments throws if no Bundle was set, and newInstance sets none. Callers must attach
     * "name", "status", "isLogin" and "isError". A missing boolean reads as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kotlin's toString on a null String? gives "null", so a missing "name" shows as that text
        // rather than leaving the lateinit unset.
        name = requireArguments().getString("name").toString()
        status = requireArguments().getBoolean("status")
        isLogin = requireArguments().getBoolean("isLogin")
        isError = requireArguments().getBoolean("isError")


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val mFrg = inflater.inflate(R.layout.fragment_broadcasting_like, container, false)
        val dialogTitle = mFrg.findViewById<ConstraintLayout>(R.id.dialog_title)
        val dialogTitleLine = mFrg.findViewById<View>(R.id.title_line)
        val title = mFrg.findViewById<TextView>(R.id.broadcasting_like_title)
        val titleIcon = mFrg.findViewById<ImageView>(R.id.broadcasting_like)
        val dialogDetail = mFrg.findViewById<LinearLayout>(R.id.dialog_detail)
        val dialogDetailTxt = mFrg.findViewById<TextView>(R.id.dialog_detail_txt)
        val dialogBtn = mFrg.findViewById<LinearLayout>(R.id.dialog_btn)
        val dialogCancel = mFrg.findViewById<Button>(R.id.dialog_cancel)
        val dialogLogin = mFrg.findViewById<Button>(R.id.dialog_login)

        // Found through three levels of nested fragment managers. This is null unless the dialog
        // was opened under ProgramDetailFragment. It is captured once and reused by the delayed
        // callback and the buttons.
        val programDetailFragment =
            activity?.supportFragmentManager?.fragments
                ?.find { it is BSCustomNavHostFragment }
                ?.childFragmentManager?.fragments
                ?.find { it is KnowProgramFragment }
                ?.childFragmentManager?.fragments
                ?.find { it is ProgramDetailFragment }

        // Null unless a BroadcastingFragment is present. When both parents are found, every
        // dismissal pops from both.
        val broadcastingFragment =
            activity?.supportFragmentManager?.fragments
                ?.find { it is BSCustomNavHostFragment }
                ?.childFragmentManager?.fragments
                ?.find { it is BroadcastingFragment }

        // Precedence is error, then not logged in, then the favourite result. An error hides the
        // buttons even when logged out.
        if (isError){
            //通信エラー
            dialogTitle.visibility = View.GONE
            dialogTitleLine.visibility = View.GONE
            dialogBtn.visibility = View.GONE
            dialogDetailTxt.text = "通信に失敗しました\n時間をおいて再度お試しください。"
            dialogDetail.setBackgroundResource(R.drawable.broadcasting_like_dialog_top_background)
        }else {
            if (!isLogin) {
                //ログインしてない場合
                dialogTitle.visibility = View.GONE
                dialogTitleLine.visibility = View.GONE
                dialogBtn.visibility = View.VISIBLE
                dialogDetailTxt.text = "お気に入り機能使うには\nログインが必要です。"
                dialogDetail.setBackgroundResource(R.drawable.broadcasting_like_dialog_top_background)

            } else {
                // 通信成功ログイン済の場合
                dialogTitle.visibility = View.VISIBLE
                dialogTitleLine.visibility = View.VISIBLE
                title.text = name
                dialogBtn.visibility = View.GONE
                dialogDetail.setBackgroundResource(R.drawable.broadcasting_like_dialog_bottom_background)
                // A true status is shown as the favourite being removed, and false as it being
                // added.
                if (status) {
                    titleIcon.setImageResource(R.drawable.icon_broadcasting_like)
                    dialogDetailTxt.text = "お気に入りを解除しました。"
                } else {
                    titleIcon.setImageResource(R.drawable.icon_broadcasting_liked)
                    dialogDetailTxt.text = "お気に入りに登録しました。"
                }


            }
        }

        // Auto-dismiss after 2000 ms. Each parent is popped only if a BroadcastingLikeFragment is
        // still in its child manager. If the dialog was already closed by a button, this leaves
        // the back stack alone, including a WebViewFragment pushed by the login button.
        Handler(Looper.getMainLooper()).postDelayed( //2秒
            {

                if (programDetailFragment is ProgramDetailFragment){
                    try {
                        val bf =programDetailFragment.childFragmentManager?.fragments?.findLast { it is BroadcastingLikeFragment }
                        if (bf is BroadcastingLikeFragment){
                            programDetailFragment.childPopBack()
                        }
                    } catch (e: Exception) {
                    }
                }
                if (broadcastingFragment is BroadcastingFragment){
                    try {
                        val bf = broadcastingFragment.childFragmentManager?.fragments?.findLast { it is BroadcastingLikeFragment }
                        if (bf is BroadcastingLikeFragment){
                            broadcastingFragment.childPopBack()
                        }
                    }catch (e: Exception) {
                    }
                }


            }, 2000)


        // Pops once from each parent found, with no check that this dialog is still on top.
        dialogCancel.setOnClickListener {
            if (programDetailFragment is ProgramDetailFragment){
                try {
                    programDetailFragment.childPopBack()
                }catch (e: Exception) {
                }
            }
            if (broadcastingFragment is BroadcastingFragment){
                try {
                    broadcastingFragment.childPopBack()
                }catch (e: Exception) {
                }
            }
        }
        dialogLogin.setOnClickListener {

            val isProgram = programDetailFragment is ProgramDetailFragment
            if (isProgram) {
                try {
                    (programDetailFragment as ProgramDetailFragment).childPopBack()
                } catch (e: Exception) {
                }
            }
            val isBroadcasting = broadcastingFragment is BroadcastingFragment
            if (isBroadcasting) {
                try {
                    (broadcastingFragment as BroadcastingFragment).childPopBack()
                } catch (e: Exception) {
                }
            }

            // Looked up again at click time, after the pops above.
            val productFragment =
                activity?.supportFragmentManager?.fragments
                    ?.find { it is BSCustomNavHostFragment }
                    ?.childFragmentManager?.fragments
                    ?.find { it is KnowProgramFragment }

            // The login page goes into KnowProgramFragment's child manager, not
            // ProgramDetailFragment's. That fragment's layout must contain web_top_container.
            if (isProgram && productFragment is KnowProgramFragment){
                val pdf = productFragment.childFragmentManager.beginTransaction()
                val webViewFragment =
                    WebViewFragment.newInstance("https://www.shop.example/shopping/i/sp/member/MbTop.do?actType=INIT") { true }
                // The order is enter, exit, pop-enter, pop-exit, so the page fades both when shown
                // and when popped.
                pdf.setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out
                )
                pdf.add(R.id.web_top_container, webViewFragment, "FRAGMENT_TAG_WEB_VIEW")
                // Adding it to the back stack lets Back remove the page and return to the screen
                // underneath.
                pdf.addToBackStack(null)
                pdf.commit()
            }
            if (isBroadcasting){
                val pdf = (broadcastingFragment as BroadcastingFragment).childFragmentManager.beginTransaction()
                val webViewFragment =
                    WebViewFragment.newInstance("https://www.shop.example/shopping/i/sp/member/MbTop.do?actType=INIT") { true }
                pdf.setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out
                )
                pdf.add(R.id.web_top_container, webViewFragment, "FRAGMENT_TAG_WEB_VIEW")
                pdf.addToBackStack(null)
                pdf.commit()

            }


        }

        return mFrg
    }


}
