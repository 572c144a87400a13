package jp.co.talrira.android.talrira_android.utils.network
