/*
 * Declares an empty TypeBase subclass for GetProgram.Response, keeping its generic argument on the
 * superclass; the file-level suppressions make the restricted TypeBase usable here.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class JoiningViewModelFetchProgramInfoInvokeCall2 : TypeBase<GetProgram.Response>()
