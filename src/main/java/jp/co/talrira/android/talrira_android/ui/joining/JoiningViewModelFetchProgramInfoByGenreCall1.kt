/*
 * Declares an empty subclass of Ktor's TypeBase fixed to GetProgram.Response, so the type argument
 * stays readable from the superclass; suppressions permit the reference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class JoiningViewModelFetchProgramInfoByGenreCall1 : TypeBase<GetProgram.Response>()
