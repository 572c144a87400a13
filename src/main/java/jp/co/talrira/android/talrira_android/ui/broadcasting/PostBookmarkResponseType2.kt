/*
 * Captures PostBookmark.Response through an anonymous-style TypeBase subclass, letting Ktor
 * resolve the full generic response type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package jp.co.talrira.android.talrira_android.ui.broadcasting

import io.ktor.client.call.TypeBase

import jp.co.talrira.android.talrira_android.utils.network.PostBookmark

internal class PostBookmarkResponseType2 :
    TypeBase<PostBookmark.Response>()
