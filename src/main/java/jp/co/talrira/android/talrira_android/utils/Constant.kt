package jp.co.talrira.android.talrira_android.utils

/**
 * アプリ内で使う定数
 */
object Constant {
    object Url {
        /** BSの購入ページ。fcmToken と applikb は読み込み時に TalriraUrlBuilder が置き換える */
        fun buyProduct(fcmToken: String) =
            "https://www.shop.example/shopping/i/sp/channel/buy.html?fcmToken=$fcmToken&applikb=2"
    }
}
