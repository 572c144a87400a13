/*
 * Declares another empty TypeBase subclass for GetGenre.Response, so its generic argument can be
 * read from the superclass; the suppressions allow using TypeBase.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetGenre

class JoiningViewModelFetchGenreCall2 : TypeBase<GetGenre.Response>()
