/*
 * Holds the tab lists for two sub-header sections, product search and web only, along with each
 * section's selected index and per-tab stack counts, all exposed as LiveData. fetchLatestAllData
 * loads both tab lists from the API and resets every stack count to one. tabSelect and
 * tabUpDateStackCount change state only for indexes inside the current lists, so before a
 * successful fetch they have no effect. getSelectTab reads a section's list and index together to
 * resolve its current tab.
 */
package jp.co.talrira.android.talrira_android.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetAplProductSearchMenuRequest

import kotlinx.coroutines.launch

class SubHeaderViewModel : ViewModel() {

    private val _productSearch = MutableLiveData<List<Tab>>()
    var productSearch = _productSearch

    private val _webOnly = MutableLiveData<List<Tab>>()
    var webOnly = _webOnly

    private val _productSearchSelectedTab = MutableLiveData<Int>()
    var productSearchSelectedTab = _productSearchSelectedTab

    private val _webOnlySelectedTab = MutableLiveData<Int>()
    var webOnlySelectedTab = _webOnlySelectedTab

    private val _productSearchSubHeaderStackCount = MutableLiveData<List<Int>>()
    var productSearchSubHeaderStackCount = _productSearchSubHeaderStackCount

    private val _webOnlySubHeaderStackCount = MutableLiveData<List<Int>>()
    var webOnlySubHeaderStackCount = _webOnlySubHeaderStackCount

    init {
        _productSearch.value = mutableListOf<Tab>()
        _productSearchSelectedTab.value = 0
        _productSearchSubHeaderStackCount.value = mutableListOf<Int>()
        _webOnly.value = mutableListOf<Tab>()
        _webOnlySelectedTab.value = 0
        _webOnlySubHeaderStackCount.value = mutableListOf<Int>()
    }

    /**
     * Requests a new selected index for one section; an index equal to or above the current tab
     * count is dropped, so with three tabs a position of 3 leaves the selection unchanged.
     */
    fun tabSelect(contentTab: ContentTab, position: Int): Unit {
        viewModelScope.launch {
            val tabs = when (contentTab) {
                ContentTab.PRODUCT_SEARCH -> _productSearch.value
                ContentTab.WEB_ONLY -> _webOnly.value
            }
            val count = tabs?.size ?: 0
            if (count > position) {
                when (contentTab) {
                    ContentTab.PRODUCT_SEARCH -> _productSearchSelectedTab.postValue(position)
                    ContentTab.WEB_ONLY -> _webOnlySelectedTab.postValue(position)
                }
            }
        }
    }

    /**
     * Out-of-range positions are ignored; otherwise the current list is copied, edited and set
     * back as a new value, so with [1, 1], position 1 and count 4 the section's value becomes [1,
     * 4].
     */
    fun tabUpDateStackCount(contentTab: ContentTab, position: Int, count: Int): Unit {
        viewModelScope.launch {
            val stackCount = when (contentTab) {
                ContentTab.PRODUCT_SEARCH -> _productSearchSubHeaderStackCount.value?.toMutableList()
                ContentTab.WEB_ONLY -> _webOnlySubHeaderStackCount.value?.toMutableList()
            }
            val stackCountSize = stackCount?.size ?: 0
            if (stackCount != null && stackCountSize > position) {
                stackCount.set(position, count)
                when (contentTab) {
                    ContentTab.PRODUCT_SEARCH -> _productSearchSubHeaderStackCount.value = stackCount
                    ContentTab.WEB_ONLY -> _webOnlySubHeaderStackCount.value = stackCount
                }
            }
        }
    }

    fun getSelectTab(contentTab: ContentTab): Tab? {
        val tabs = when (contentTab) {
            ContentTab.PRODUCT_SEARCH -> _productSearch.value
            ContentTab.WEB_ONLY -> _webOnly.value
        }
        val position = when (contentTab) {
            ContentTab.PRODUCT_SEARCH -> _productSearchSelectedTab.value
            ContentTab.WEB_ONLY -> _webOnlySelectedTab.value
        }

        if (tabs.isNullOrEmpty() || position == null) {
            return null
        } else {
            // getOrNull returns null when the stored index lies outside the list, for example
            // index 2 with a two-tab list.
            return tabs.getOrNull(position)
        }
    }

    suspend fun fetchLatestAllData() {
        // Any exception from the call is turned into null, in which case nothing is posted and the
        // previous lists stay in place.
        val res = runCatching {
            ApiClient.Shared.call<GetAplProductSearchMenuRequest.Response>(GetAplProductSearchMenuRequest())
        }.getOrNull()
        res?.let { it ->
            viewModelScope.launch {
                val subHeader = it.subHeader

                // A missing subHeader or a missing section yields an empty list, which also gives
                // that section an empty stack-count list.
                val products = subHeader?.products?.map { Tab(it.title, it.headerUrl) } ?: emptyList()

                val webOnly = subHeader?.webOnly?.map { Tab(it.title, it.headerUrl) } ?: emptyList()

                // Selected indexes are not reset here, so a selection can point past a shorter new
                // list, and getSelectTab then returns null.
                _productSearch.postValue(products)
                _webOnly.postValue(webOnly)
                // Every tab starts with a stack count of one.
                _productSearchSubHeaderStackCount.postValue(List(products.size) {1})
                _webOnlySubHeaderStackCount.postValue(List(webOnly.size) {1})
            }
        }
    }

    data class Tab(
        val title: String?,
        val url: String?,
    )

    enum class ContentTab {
        PRODUCT_SEARCH,
        WEB_ONLY,
    }
}
