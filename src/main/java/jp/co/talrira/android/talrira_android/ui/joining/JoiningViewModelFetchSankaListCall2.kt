/*
 * Binds TypeBase to GetCodeMei.Response in an empty class. The file-level suppressions let it
 * extend the restricted Ktor type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.joining

import io.ktor.client.call.TypeBase
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei

class JoiningViewModelFetchSankaListCall2 : TypeBase<GetCodeMei.Response>()
