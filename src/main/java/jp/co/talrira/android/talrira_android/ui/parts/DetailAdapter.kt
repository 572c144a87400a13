/*
 * Declares an empty class with no members or supertype.
 */
package jp.co.talrira.android.talrira_android.ui.parts

class DetailAdapter
