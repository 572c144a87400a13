/*
 * Declares an empty subclass of Ktor's TypeBase fixed to GetGenre.Response, keeping the type
 * argument readable from the superclass; the suppressions permit referencing that restricted type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetGenre

class JoiningViewModelFetchGenreCall1 : TypeBase<GetGenre.Response>()
