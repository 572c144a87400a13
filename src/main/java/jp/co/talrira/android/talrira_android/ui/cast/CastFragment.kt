/*
 * Reuses the my-page screen as is, changing only its layout and the page it loads, which is the
 * shop's cart list.
 */
package jp.co.talrira.android.talrira_android.ui.cast

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.my_page.MyPageFragment

/**
 * カート画面。マイページと同じ作りで、カートのページを表示する。
 */
class CastFragment : MyPageFragment() {
    override val layoutId = R.layout.fragment_cast
    override val url = "https://www.shop.example/shopping/i/sp/cart/CartList.do?actType=init"
}
