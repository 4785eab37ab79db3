/*
 * A bottom popup for picking a team member to mention: a paged contact list fed by a
 * TeamMemberPresenter, a side letter bar that jumps within that list, and a search box whose
 * pinyin matches fill a second list. Q inflates the binding into u, and initViews depends on it,
 * because with a null binding every binding?. step is skipped without error. Search hits, and the
 * presenter through its listener registration, end in onStateChanged, which reports the account to
 * callback and then calls t(). The v override resets the shared PinyinSearchWatcher state,
 * destroys the presenter and reports onDismiss.
 */
package com.veltevio.chat_v2.module.at.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltevio.chat_v2.databinding.ViewAtContactBinding
import com.veltevio.chat_v2.module.at.adapter.AtContactAdapter
import com.veltevio.chat_v2.module.at.adapter.AtSearchResultAdapter
import com.lxj.xpopup.core.BottomPopupView
import account.repository.AccountRepository
import chat.engine.ChatPresenter as ChatEngine
import chat.engine.ChatStateListener
import team.member.model.StickyTitleItem
import team.member.model.TeamMemberItem
import team.member.presenter.TeamMemberPresenter
import app.mention.search.PinyinSearchWatcher
import app.base.util.DensityUtils
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem

/**
 * teamId scopes both the member presenter and every nickname lookup made for search results.
 */
class AtContactView(val teamId: String, context: Context) : BottomPopupView(context),
    ChatStateListener {

    var callback: Callback? = null
    /**
     * Declared with the imported ChatEngine alias but given a TeamMemberPresenter in initViews;
     * null until then.
     */
    private var presenter: ChatEngine? = null

    private var contactAdapter: AtContactAdapter? = null
    private var searchResultAdapter: AtSearchResultAdapter? = null
    private var binding: ViewAtContactBinding? = null
    /**
     * Null until the search adapter first asks for data; after that, each new search list is
     * pushed through it.
     */
    private var loadMoreLoader : ListCallback<ShareGroupListItem>? = null

    /**
     * Adds a 5 dp gap under every row; it is applied once per RecyclerView, because each extra
     * decoration would add its offset on top.
     */
    private fun setRecycleViewDecoration(rv: RecyclerView?) {
        rv?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = DensityUtils.dp2px(context, 5f)
            }
        })
    }

    /**
     * No matches gives one StickyTitleItem titled with the typed text, so input "zh" with no hits
     * yields a single row "zh". Otherwise each account becomes a TeamMemberItem carrying its team
     * nickname, in list order. A click on that item calls onStateChanged(account, nickName,
     * false).
     */
    fun buildSearchResults(
        list: ArrayList<String>,
        inputStr: String
    ): ArrayList<ShareGroupListItem> {
        val result = ArrayList<ShareGroupListItem>()
        if (list.isEmpty()) {
            val title = StickyTitleItem()
            title.title = inputStr
            result.add(title)
        } else {
            for (account in list) {
                val nickName = AccountRepository.getTeamNickName(teamId, account)
                val item = TeamMemberItem()
                item.apply {
                    this.nickName = nickName
                    this.account = account
                    clickListener = View.OnClickListener {
                        onStateChanged(account, nickName, false)
                    }
                }
                result.add(item)
            }
        }
        return result
    }

    /**
     * Runs the superclass step first, then wires the views.
     */
    override fun H() {
        super.H()
        initViews()
    }

    fun initViews() {
        val adapter = AtContactAdapter().apply {
            L0(false)

        }
        this.contactAdapter = adapter
        presenter = TeamMemberPresenter(teamId)
        presenter?.addListener(this)
        // Every page request goes to presenter.fetchData with the adapter's loader; presenter was
        // assigned two lines above, so the !! holds here.
        adapter.W0 { _, _, loader ->
            presenter!!.fetchData(loader)
        }
        binding?.rvContact?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding?.rvContact?.adapter = adapter

        binding?.sideIndexBar?.let {
            // The bar gets its own ArrayList copy of the shared companion array.
            it.indexDataList = arrayListOf<String>().apply { addAll(indexLetters) }
            it.listener = object:SideIndexBarView.IndexListener {
                override fun onIndexSelected(letter: String) {
                    contactAdapter ?: return

                    // getStatus turns the letter into a row position; a negative result is
                    // ignored. For example, a result of 12 puts row 12 at the top with no offset.
                    val index = presenter?.getStatus(letter) ?: return
                    if (index >= 0) {
                        val layoutManager = binding?.rvContact?.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            layoutManager.scrollToPositionWithOffset(index, 0)
                        }
                    }
                }

            }
        }

        setRecycleViewDecoration(binding?.rvContact)
        binding?.etSearch?.addTextChangedListener(PinyinSearchWatcher())
        binding?.ivClear?.setOnClickListener {
            binding?.etSearch?.setText("")
        }

        // listener is a static slot on PinyinSearchWatcher, so the object set here keeps this view
        // reachable until the watcher is cleared in v.
        PinyinSearchWatcher.listener = object : PinyinSearchWatcher.SearchListener {
            override fun onResult(result: ArrayList<String>, inputStr: String) {
                if (TextUtils.isEmpty(inputStr)) {
                    binding?.ivClear?.visibility = GONE
                } else {
                    binding?.ivClear?.visibility = VISIBLE
                }
                showSearchResults(result, inputStr)
            }
        }

        // With ADJUST_NOTHING, the keyboard opening for the search box neither resizes nor pans
        // the window content.
        m?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        binding?.ivClose?.setOnClickListener {
            t()
        }
    }

    override fun Q() {
        // Passes true for attachToParent, so the inflated layout is added to u at once.
        binding = ViewAtContactBinding.inflate(LayoutInflater.from(context), u, true)
    }

    /**
     * With no callback set, only t() runs.
     */
    override fun onStateChanged(account: String, name: String, hasData: Boolean) {
        callback?.onAccountSelected(account, name, hasData)
        t()
    }

    private fun showSearchResults(result: ArrayList<String>, inputStr: String) {
        // The list hides only when both the matches and the input are empty; input "zh" with no
        // matches still shows the single title row.
        if (result.isEmpty() && inputStr.isEmpty()) {
            binding?.rvSearchResult?.visibility = GONE
            searchResultAdapter?.E()
        } else {
            binding?.rvSearchResult?.visibility = VISIBLE
            searchResultAdapter?.N()?.clear()
            val resultList = buildSearchResults(result, inputStr)
            // On the first search the adapter is created, and its load callback delivers that
            // search's list. Later searches go through the saved loader instead.
            if (searchResultAdapter == null) {
                val adapter = AtSearchResultAdapter()
                searchResultAdapter = adapter.apply {
                    L0(false)
                    // Keeps the load callback so later searches can push new results through it
                    W0 { _, _, loader ->
                        loadMoreLoader = loader
                        loader.m(resultList)
                    }
                }
                binding?.rvSearchResult?.layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                binding?.rvSearchResult?.adapter = searchResultAdapter
                setRecycleViewDecoration(binding?.rvSearchResult)
            } else {
                loadMoreLoader?.m(resultList)
            }
        }
    }

    override fun v() {
        super.v()
        PinyinSearchWatcher.clear()
        presenter?.onDestroy()
        callback?.onDismiss()
    }


    interface Callback {
        fun onDismiss()
        fun onAccountSelected(account: String, name: String, hasData: Boolean)
    }

    companion object {
        /**
         * Holds 28 entries: one leading non-Latin entry, A to Z, then "#". Because it is a
         * companion var, every instance shares it.
         */
        var indexLetters =
            arrayOf("管", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    }
}
