package jp.co.talrira.android.talrira_android.ui.parts

/**
 * WebViewFragment に渡すフィルタ lambda。常に true を返す。
 * 即値で返すタイプのフィルタ
 */
internal object AlwaysTrueFilter : (String) -> Boolean {
    /**
     * Accepts every string; the argument is ignored.
     * Accepts every URL; this filter never rejects anything.
     */
    override fun invoke(url: String): Boolean = true
}
