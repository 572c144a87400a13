/*
 * Declares an empty TypeBase subclass for GetProgram.Response, so its generic argument survives on
 * the superclass; the file-level suppressions allow referencing TypeBase.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class JoiningViewModelFetchProgramInfoByCodeMeiCall2 : TypeBase<GetProgram.Response>()
