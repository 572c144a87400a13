package jp.co.talrira.android.talrira_android.ui.parts

/**
 * 即値で返すタイプのフィルタ
 */
internal object AlwaysTrueFilter : (String) -> Boolean {
    /**
     * Accepts every URL; this filter never rejects anything.
     */
    override fun invoke(url: String): Boolean = true
}
