/*
 * Subclasses Ktor's TypeBase with the banner response as its type argument, so reflection on the
 * superclass can read that type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.broadcasting

import io.ktor.client.call.TypeBase

import jp.co.talrira.android.talrira_android.utils.network.GetBannersRequest

class BannerTypeToken1 : TypeBase<GetBannersRequest.Response>()
