package jp.co.talrira.android.talrira_android.bottommenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBannerAdapter
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment

// WORK IN PROGRESS (issue 5): the on-air tab; its content is still to be written.
class BroadcastingFragment : AppBaseFragment() {
    /** 参加バナーのアダプタ（リアルタイムコメントのWebViewを入れる） */
    var bannerAdapter: BroadcastingBannerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_broadcasting, container, false)

    fun childPopBack() {
        childFragmentManager.popBackStack()
    }
}
