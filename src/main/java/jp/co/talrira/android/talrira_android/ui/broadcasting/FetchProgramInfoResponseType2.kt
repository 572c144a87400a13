/*
 * Private, file-only alias of ktor's TypeBase over the program response; the suppressions permit
 * the otherwise restricted reference.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.broadcasting

import io.ktor.client.call.TypeBase

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

private typealias FetchProgramInfoResponseType2 = TypeBase<GetProgram.Response>
