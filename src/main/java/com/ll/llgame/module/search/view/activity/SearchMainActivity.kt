/*
 * Searches community posts by keyword: the adapter pages through CommunityListRequest.searchPosts
 * and maps each hit to a SearchPostItem. The adapter is attached to the list only at the first
 * search, so nothing loads before the user searches. The keyword lives in a field that the paging
 * lambda reads on every page, so later pages use the latest search.
 */
package com.ll.llgame.module.search.view.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import app.game.center.module.community.request.CommunityListRequest
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.StatusView
import com.ll.llgame.databinding.ActivitySearchMainBinding
import com.ll.llgame.module.community.adapter.PostSearchAdapter
import com.ll.llgame.view.activity.BaseActivity
import com.shengxin.sxgame.R
import common.app.main.module.community.search.model.SearchPostItem
import proto.community.CommunityListResponse
import proto.net.ChatDataCallback
import proto.net.ChatDataWrapper
import proto.net.ResponseWrapper

/** Search: posts found by a keyword, a result card each, page by page. */
class SearchMainActivity : BaseActivity() {
    lateinit var binding: ActivitySearchMainBinding
        private set
    val adapter = PostSearchAdapter()
    private var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.searchMainTitleBar.setTitle(R.string.page_search)
        val statusView = StatusView()
        statusView.g(this, binding.searchMainListLayout)
        statusView.C(getString(R.string.search_post_no_result))
        adapter.Y0(statusView)
        adapter.L0(true)
        // The keyword is read when each page is requested, not at setup. A null keyword, before
        // any search, becomes an empty string.
        adapter.W0 { page, pageSize, callback -> load(keyword ?: "", page, pageSize, callback) }
        binding.searchMainList.layoutManager = LinearLayoutManager(this)
        binding.searchMainButton.setOnClickListener { search() }
        // Returning true only for the search key consumes that action. Other editor actions fall
        // through to their default handling.
        binding.searchMainInput.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() }
        }
    }

    /** Searches the keyword typed: the list (shown from the first search on) loads its first page. */
    private fun search() {
        keyword = binding.searchMainInput.text.toString().trim()
        // The adapter is attached on the first search only. Later searches keep it and call the
        // adapter again with the new keyword already stored.
        if (binding.searchMainList.adapter == null) {
            binding.searchMainList.adapter = adapter
        } else {
            adapter.Z0()
        }
    }

    private fun load(keyword: String, page: Int, pageSize: Int, callback: ListCallback<SearchPostItem>) {
        val sent = CommunityListRequest.searchPosts(keyword, page, pageSize, ChatDataWrapper(object : ChatDataCallback {
            override fun onSuccess(result: ResponseWrapper) {
                val reply = result.data as? CommunityListResponse
                // A body that is missing or not a CommunityListResponse, or a nonzero result,
                // leads to the same callback.k call as a network failure.
                if (reply == null || reply.result != 0) {
                    callback.k()
                    return
                }
                callback.m(reply.resultsList.map { hit ->
                    SearchPostItem().apply {
                        // The card's top bar shows the app name of the game the hit belongs to.
                        topBarTitle = hit.game.appInfo.appName
                        postData = hit
                        gameData = hit.game
                        voteData = hit.vote
                    }
                })
            }

            override fun onFailure(result: ResponseWrapper) {
                callback.k()
            }
        }, this))
        // A false return means the request did not go out, so the failure call is made here
        // instead of by a reply.
        if (!sent) callback.k()
    }
}
