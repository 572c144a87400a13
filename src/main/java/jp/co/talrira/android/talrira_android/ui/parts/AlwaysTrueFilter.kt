package jp.co.talrira.android.talrira_android.ui.parts

/**
 * WebViewFragment に渡すフィルタ lambda。常に true を返す。
 */
internal object AlwaysTrueFilter : (String) -> Boolean {
    /**
     * Accepts every string; the argument is ignored.
     */
    override fun invoke(value: String) = true
}
