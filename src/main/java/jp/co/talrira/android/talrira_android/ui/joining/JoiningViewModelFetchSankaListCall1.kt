/*
 * Declares an empty subclass of Ktor's TypeBase fixed to GetCodeMei.Response. The file-level
 * suppressions let it extend that otherwise inaccessible class.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei

class JoiningViewModelFetchSankaListCall1 : TypeBase<GetCodeMei.Response>()
