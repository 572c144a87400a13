/*
 * Shows a small overlay for a favourite action in one of three states, chosen by boolean arguments
 * read in onCreate: a network error message, a login prompt with cancel and login buttons, or the
 * programme name with a registered or removed message. onCreate must run before onCreateView,
 * because the view branches read the fields it fills. Both buttons pop the parent fragment
 * manager's back stack.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import kotlin.properties.Delegates

import jp.co.talrira.android.talrira_android.MyPageActivity
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment

/**
 * An overlay that shows the favourite result, a login prompt, or a network error. It closes by
 * popping the back stack of the fragment manager that hosts it.
 */
class BroadcastingLikeFragment : AppBaseFragment() {


    /**
     * Set once from the arguments in onCreate. Delegates.notNull makes any read before that throw
     * IllegalStateException.
     */
    private var status by Delegates.notNull<Boolean>()
    private var isLogin by Delegates.notNull<Boolean>()
    private var isError by Delegates.notNull<Boolean>()
    private lateinit var name:String

    companion object {
        @JvmStatic
        fun newInstance() = BroadcastingLikeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException when no Bundle was set, and newInstance
        // passes none, so callers must attach arguments with the keys name, status, isLogin and
        // isError. A missing name becomes the text "null" through toString, and a missing boolean
        // reads as false.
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

        // isError outranks isLogin and status. On error, only the detail text shows, on the
        // top-background drawable, with no title and no buttons.
        if (isError){
            //通信エラー
            dialogTitle.visibility = View.GONE
            dialogTitleLine.visibility = View.GONE
            dialogBtn.visibility = View.GONE
            dialogDetailTxt.text = "通信に失敗しました\n時間をおいて再度お試しください。"
            dialogDetail.setBackgroundResource(R.drawable.broadcasting_like_dialog_top_background)
        }else {
            // When not logged in, the title row stays hidden and the detail text shows with the
            // cancel and login buttons.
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
                // A status of true gives the "removed from favourites" text with
                // icon_broadcasting_like. A status of false gives the "added to favourites" text
                // with icon_broadcasting_liked.
                if (status) {
                    titleIcon.setImageResource(R.drawable.icon_broadcasting_like)
                    dialogDetailTxt.text = "お気に入りを解除しました。"
                } else {
                    titleIcon.setImageResource(R.drawable.icon_broadcasting_liked)
                    dialogDetailTxt.text = "お気に入りに登録しました。"
                }


            }
        }

        // The host that added this overlay to its back stack (BSMainActivity's bs_like_container or
        // ProgramDetailFromWebFragment's broadcasting_like_container) closes it after 2000 ms.
        dialogCancel.setOnClickListener {
            // popBackStack pops the top entry of the parent manager, so this closes the overlay
            // only while its transaction is the latest one on that stack.
            parentFragmentManager.popBackStack()
        }
        // Login closes the overlay and opens my page, as the pages' /open_login link does.
        dialogLogin.setOnClickListener {
            // The pop is queued first. requireContext then still works, because the fragment stays
            // attached until the pop runs.
            parentFragmentManager.popBackStack()
            startActivity(Intent(requireContext(), MyPageActivity::class.java))
        }

        return mFrg
    }


}
