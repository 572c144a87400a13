/*
 * Declares an empty subclass of Ktor's TypeBase fixed to GetNewProgramBanners.Response, keeping
 * that type argument recoverable from the superclass; the suppressions permit referencing the
 * restricted base type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetNewProgramBanners

class JoiningViewModelFetchNewProgramBannerCall1 : TypeBase<GetNewProgramBanners.Response>()
