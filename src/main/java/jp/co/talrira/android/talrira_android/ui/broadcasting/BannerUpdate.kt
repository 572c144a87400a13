/*
 * When invoked, builds a new banner response from the held response's img and url and stores it as
 * the view model's banner value.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

import jp.co.talrira.android.talrira_android.utils.network.GetBannersRequest

internal class BannerUpdate(
    val model: BroadcastingViewModel,
    val bannerResponse: GetBannersRequest.Response
) {
    suspend operator fun invoke() {
        model._banner.value =
            GetBannersRequest.Response(bannerResponse.img, bannerResponse.url)
    }
}
