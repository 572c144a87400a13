/*
 * Posts a type "1" bookmark for the fragment's programme, and throws if oauth is null.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

class PostBookMarkType1(private val fragment: ProgramDetailFragment){
    suspend operator fun invoke(){
        fragment.viewModel.postBookMark(fragment.oauth!!.accessToken, fragment.oauth!!.kykno, fragment.program.promsdid, "1")
    }
}
