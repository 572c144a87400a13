/*
 * Declares a second type token with the same TypeBase supertype and banner response type argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.broadcasting

import io.ktor.client.call.TypeBase

import jp.co.talrira.android.talrira_android.utils.network.GetBannersRequest

class BannerTypeToken2 : TypeBase<GetBannersRequest.Response>()
