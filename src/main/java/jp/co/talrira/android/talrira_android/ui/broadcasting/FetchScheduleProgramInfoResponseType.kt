/*
 * Private alias of ktor's TypeBase for schedule program responses; the suppressions allow
 * referencing the restricted TypeBase.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.broadcasting

import io.ktor.client.call.TypeBase

import jp.co.talrira.android.talrira_android.utils.network.GetProgram

private typealias FetchScheduleProgramInfoResponseType = TypeBase<GetProgram.Response>
