/*
 * Builds an outer vertical list in which each row holds a child RecyclerView, and the LAYOUT entry
 * at that position picks the child adapter. On every bind it derives search-filtered copies of the
 * banner, program and genre data from the constructor lists. It then hands them to one of four
 * child adapters and forwards their clicks to the constructor callbacks. updateGenreList replaces
 * the shared genre lists in place and refreshes only the row whose position depends on whether
 * banners exist.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ibm.icu.text.Transliterator
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetGenre
import jp.co.talrira.android.talrira_android.utils.network.GetNewProgramBanners
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

/**
 * genreCodeMeiList and genreProgramList are paired by index (genre i owns program list i) and are
 * mutated in place by updateGenreList.
 */
class JoiningListAdapter(
    private val layoutList: List<LAYOUT>,
    private val originalCodeMeiList: GetCodeMei.Response.CodeMei,
    private val originalProgramList: List<GetProgram.Response.Program>,
    private val genreCodeMeiList: ArrayList<GetGenre.Response.Genre>,
    private val genreProgramList: ArrayList<List<GetProgram.Response.Program>>,
    private val genreList: List<GetGenre.Response.Genre>,
    private val newProgramBannerList: List<GetNewProgramBanners.Response.Banner>,
    private val searchText: String,
    val onBannerClick: (String) -> Unit,
    val onProgramClick: (GetProgram.Response.Program) -> Unit,
    val onGenreClick: (GetGenre.Response.Genre?) -> Unit
) : RecyclerView.Adapter<JoiningListAdapter.ViewHolder>() {

    /**
     * Scratch lists rebuilt on every bind; the GENRE child adapter receives these same instances,
     * so a later bind's clear and addAll also changes what an earlier child adapter holds.
     */
    private val editedGenreCodeMeiList = arrayListOf<GetGenre.Response.Genre>()
    private val editedGenreProgramList = arrayListOf<List<GetProgram.Response.Program>>()
    // 各セクションの子RecyclerViewを保持するビューホルダー
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val joiningList: RecyclerView = itemView.findViewById(R.id.joining_list_item)
    }

    /**
     * layoutList decides which of these kinds appears at each outer position and in what order.
     */
    enum class LAYOUT {
        NEW,
        ORIGINAL,
        GENRE_FLEX,
        GENRE,
    }

    // RecyclerViewが新しくViewHolderを必要としたときに呼び出される内容
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // 対応するレイアウトファイルからView(ViewHolderが保持するView)を生成
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.genre_list_item, viewGroup, false)
        // 生成したViewと共に新しいViewHolderを生成
        return ViewHolder(view)
    }

    // 指定の位置に表示するデータを表示するためにViewHolderを変更
    override fun onBindViewHolder(viewHolder: ViewHolder, listPosition: Int) {
        // Both transliterators are fetched on every bind; matching each width form lets a
        // fullwidth query such as "ＡＢＣ" also find a halfwidth "ABC" in names or casts.
        val httpHalfTran = Transliterator.getInstance("Fullwidth-Halfwidth")
        val httpFullTran = Transliterator.getInstance("Halfwidth-Fullwidth")
        val layout = layoutList[listPosition]

        // 新作バナーのリスト(検索中は表示しない)
        val copyOfNewProgramBannerList =
            if (searchText.isEmpty()) {
                newProgramBannerList
            } else {
                listOf()
            }

        // 番組リストをフィルタしたもの
        val copyOfOriginalProgramList = if (searchText.isEmpty()) {
            originalProgramList
        } else {
            // A program stays if bangumiNm or any of cast1 to cast4 contains either width form of
            // the search text, ignoring case.
            val filterdList =
                originalProgramList.filter {
                    it.bangumiNm.contains(
                        httpHalfTran.transliterate(searchText),
                        true
                    )
                            || it.bangumiNm.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast1.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast1.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast2.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast2.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast3.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast3.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast4.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast4.contains(httpFullTran.transliterate(searchText), true)
                }
            filterdList
        }

        // 表示用に編集するリスト(初期化)
        editedGenreCodeMeiList.clear()
        editedGenreProgramList.clear()

        // Genre names are copied unfiltered, so they stay index-aligned with the filtered program
        // lists even when a genre's programs filter down to empty.
        editedGenreCodeMeiList.addAll(genreCodeMeiList)
        val programFilterTransformedList = if (searchText.isEmpty()) {
            genreProgramList
        } else {
            // Each genre's list is filtered on its own, so the outer list keeps its size and
            // order.
            val filteredProgramList = ArrayList(genreProgramList.map {
                it.filter {
                    it.bangumiNm.contains(
                        httpHalfTran.transliterate(searchText),
                        true
                    )
                            || it.bangumiNm.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast1.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast1.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast2.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast2.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast3.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast3.contains(httpFullTran.transliterate(searchText), true)
                            || it.cast4.contains(httpHalfTran.transliterate(searchText), true)
                            || it.cast4.contains(httpFullTran.transliterate(searchText), true)
                }
            })
            if (searchText.isNotEmpty()) {
                // Search results additionally drop programs whose sankaList has an entry with
                // sankakbn "6".
                removeOriginalBannerItem(filteredProgramList)
            } else {
                filteredProgramList
            }
        }

        editedGenreProgramList.addAll(programFilterTransformedList)

        // Collects the genres to show in the GENRE_FLEX tag row.
        val emptyList = arrayListOf<GetGenre.Response.Genre>()
        // This reads the unfiltered genreProgramList, so the tag row does not change with the
        // search text. The index guard skips names beyond the program lists; with 5 names and 4
        // lists, the fifth genre is never added.
        genreCodeMeiList.forEachIndexed { index, genre ->
            // GENRE_FLEX レイアウトに表示すべき、ジャンルにプログラムが登録されていないジャンルのみをフィルタリングします。
            if (index < genreProgramList.size) {
                // 現在のジャンルのプログラムリストが空かどうかを確認します。
                if (genreProgramList[index].isEmpty()) {
                    // このジャンルは項目がないジャンルなので、表示対象です。
                    emptyList.add(genre)
                }
            }
        }
        // adapterの設定
        viewHolder.joiningList.layoutManager = LinearLayoutManager(viewHolder.itemView.context)
        // A new layout manager and child adapter are created on each bind, so a child list's
        // scroll position is not kept across rebinds.
        viewHolder.joiningList.adapter =
            when (layout) {
                LAYOUT.NEW
                -> {
                    JoiningListNewBannerAdapter(copyOfNewProgramBannerList, onClick = {
                        onBannerClick(it)
                    })
                }

                LAYOUT.ORIGINAL
                -> {
                    // The child's program clicks are forwarded to onBannerClick, so whatever it
                    // passes arrives as a String.
                    JoiningListOriginalAdapter(
                        originalCodeMeiList,
                        copyOfOriginalProgramList,
                        onProgramClick = {
                            onBannerClick(it)
                        }

                    )

                }

                LAYOUT.GENRE_FLEX
                -> {
                    // genreList supplies all tags, while emptyList supplies the genres that
                    // currently have no programs.
                    JoiningListGenreTagAdapter(genreList, emptyList, onGenreClick = {
                        onGenreClick(it)
                    })
                }

                LAYOUT.GENRE
                -> {
                    JoiningListGenreAdapter(
                        editedGenreCodeMeiList,
                        editedGenreProgramList,
                        onProgramClick = {
                            onProgramClick(it)
                        }
                    )
                }
            }
    }

    // データセットの大きさを返します。
    override fun getItemCount() = layoutList.size

    /**
     * Clearing and refilling the constructor lists keeps their identity. The next bind of the
     * genre row therefore rebuilds its edited lists from the new data.
     */
    fun updateGenreList(
        genreCdList: List<GetGenre.Response.Genre>,
        genrePgList: List<List<GetProgram.Response.Program>>
    ) {
        genreCodeMeiList.clear()
        genreCodeMeiList.addAll(genreCdList)

        genreProgramList.clear()
        genreProgramList.addAll(genrePgList)
        // 新作バナーの有無でジャンル一覧の位置が変わるため、通知する位置を切り替え
        if (newProgramBannerList.isEmpty()) {
            // With no banners the genre row is expected at position 2, otherwise at 3. Only that
            // row is rebound, and other rows keep their current child adapters.
            notifyItemChanged(2)
        } else {
            notifyItemChanged(3)
        }
    }

    /**
     * Returns a new outer list of the same size; a program with a null sankaList is always kept.
     */
    private fun removeOriginalBannerItem(list: ArrayList<List<GetProgram.Response.Program>>): ArrayList<List<GetProgram.Response.Program>> {
        return ArrayList(list.map {
            it.filter {
                it.sankaList == null || !it.sankaList.any { it.sankakbn == "6" }
            }
        })
    }

    /**
     * Ids equal positions, so a row's id follows its slot in layoutList rather than the data it
     * shows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()

    }
}
