/*
 * A page of banner entries, each holding an image URL, a title and a destination URL.
 */
package jp.co.talrira.android.talrira_android.jsonconnect

data class Menu(val page: List<Activemenu>){

    data class Activemenu(
        val banner_image_url: String,
        val title: String,
        val destination_url: String
    )
}
