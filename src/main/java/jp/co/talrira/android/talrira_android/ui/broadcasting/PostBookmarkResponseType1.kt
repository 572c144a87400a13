/*
 * Extends Ktor's restricted TypeBase, allowed by the suppressions, to capture
 * PostBookmark.Response as a reified type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.broadcasting

import io.ktor.client.call.TypeBase

import jp.co.talrira.android.talrira_android.utils.network.PostBookmark

internal class PostBookmarkResponseType1 :
    TypeBase<PostBookmark.Response>()
