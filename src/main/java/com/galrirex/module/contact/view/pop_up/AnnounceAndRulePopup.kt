/*
 * Shows a bottom popup that lists a group's announcements, rules or activities from a SessionInfo,
 * lets the user switch between announcements and rules, and records which entries were scrolled
 * past. H() creates the ChatService, finds the starting scroll index and builds the list. The
 * adapter's W0 callback hands over a ListCallback, which then receives either cached items
 * filtered against read ids stored through AnnounceManager, or the result of
 * ChatService.fetchByType, which reports back through onListLoaded or onError. The session's type
 * field is shared state: it picks the title, the loading path and the storage used, and the toggle
 * rewrites it. When o() runs, the ids from the first item up to the furthest position seen are
 * saved.
 */
package com.galrirex.module.contact.view.pop_up

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.announce.AnnounceManager
import chat.callback.ChatListCallback
import chat.model.ChatItem
import chat.service.ChatService
import app.chat.router.ChatRouter
import app.chat.model.SessionInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import app.base.util.DensityUtils
import com.veltevio.chat_v2.R
import com.veltevio.chat_v2.databinding.ViewAnnouncementAndRulesBinding
import com.veltevio.chat_v2.module.announcement.adapter.AnnouncementAndRuleAdapter
import com.lxj.xpopup.core.BottomPopupView
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.StatusView

class AnnounceAndRulePopup(context: Context, private val params: SessionInfo) : BottomPopupView(context), ChatListCallback {
    /**
     * Replaced on every W0 load callback; onError, onListLoaded and fetchItems all report to the
     * most recent one, so results arriving before the first load are dropped.
     */
    private var loadService: ListCallback<ChatItem>? = null

    /**
     * 是否显示返回按钮
     */
    private var showBack = false

    /**
     * 是否正在请求规则
     */
    private var isRulesRequest = false

    /**
     * 是否正在加载
     */
    private var isLoading = false

    /**
     * 滚动指定位置
     */
    private var scrollPosition = 0

    /**
     * 最后一个可见的item位置
     */
    private var lastVisiblePosition = -1


    private lateinit var binding: ViewAnnouncementAndRulesBinding

    private var presenter: ChatService? = null

    private var adapter: BaseQuickAdapter<*, *>? = null

    /**
     * Inflates into u and attaches the result there; binding is lateinit, so every other method
     * that touches the views depends on this running first.
     */
    override fun Q() {
        binding = ViewAnnouncementAndRulesBinding.inflate(
            LayoutInflater.from(context),
            u, true
        )
    }

    /**
     * ensurePresenter must run before any load, because the W0 callback calls fetchByType on the
     * presenter; locateCurrentItem must run before the delayed scroll in initView reads
     * scrollPosition.
     */
    override fun H() {
        super.H()
        ensurePresenter()
        locateCurrentItem()
        initView()
    }

    /**
     * 切换到公告列表
     */
    private fun showAnnouncement() {
        // Clearing the flag makes the next W0 load use the cached items again; the type is
        // rewritten before updateTitle and Z0 because both read it.
        isRulesRequest = false
        this.params.session?.type = 111;
        updateTitle()
        adapter?.Z0()
    }

    private fun updateTitle() {
        if (this.params.session?.type == 222) { // 规则列表
            binding.tvTitle.text = "群规则"
            binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_rules,
                0, 0, 0
            )
            if (showBack) {
                binding.tvAction.visibility = View.VISIBLE
                binding.tvAction.text = "返回"
            } else {
                binding.tvAction.visibility = View.GONE
            }
        } else if (this.params.session?.type == 111) {// 公告
            binding.tvTitle.text = "群公告"
            binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_announcement,
                0, 0, 0
            )
            binding.tvAction.visibility = View.VISIBLE
            binding.tvAction.text = "群规则"

        } else { // 群活动
            binding.tvTitle.text = "群活动"
            binding.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_chat_activity_list_title,
                0, 0, 0
            )
            binding.tvAction.visibility = View.GONE
        }
    }

    /**
     * 更新最后一个可见item的位置
     *
     * @param recyclerView
     */
    private fun updateLastVisiblePosition(recyclerView: RecyclerView) { // 群规则不处理
        // Rule lists are never tracked, so their positions cannot leak into the read ids saved for
        // announcements.
        if (this.params.session?.type == 222) {
            return
        }

        // The cast relies on initView having installed a LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val currentLastVisible: Int = layoutManager.findLastVisibleItemPosition()

        // 只更新更靠下的位置
        if (lastVisiblePosition < currentLastVisible) {
            lastVisiblePosition = currentLastVisible
        }
    }

    private fun locateCurrentItem() {
        if (this.params.session?.type != 111 || this.params.session?.items == null) {
            return
        }
        // 查找公告的位置
        for ((i, it) in this.params.session!!.items!!.withIndex()) {
            if (it.id == this.params.unreadCount) {
                this.scrollPosition = i
            }
        }
    }


    private fun ensurePresenter() {
        if (presenter == null) {
            this.presenter = ChatService()
        }
    }

    private fun initView() {
        // For example, a 2000 px screen gives a list height of 1236 px.
        binding.rvContent.layoutParams.height =
            (DensityUtils.screenHeight() * 0.618).toInt()
        binding.rvContent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvContent.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val adapter =
                    parent.adapter as BaseQuickAdapter<*, *>
                // Only the last row gets the 20 dp bottom gap; the comparison uses the size of the
                // adapter's N() list.
                if (position == adapter.N().size - 1) {
                    outRect.bottom = DensityUtils.dpToPx(context, 20f)
                }
            }
        })
        val contentAdapter = AnnouncementAndRuleAdapter()
        contentAdapter.L0(false)
        contentAdapter.I0(false)
        val empty = StatusView()
        empty.g(this.context, binding.emptyContainer)
        empty.v(R.drawable.bg_white_10_card)
        empty.E(R.drawable.bg_white_10_card)
        contentAdapter.Y0(empty)
        // There are three paths. A pending rules request, or a session with no cached items,
        // fetches by type, and the answer arrives through onListLoaded or onError. Cached rules
        // are passed on unchanged. Any other cached list first goes through fetchItems.
        contentAdapter.W0(
            { _: Int, _: Int, service: ListCallback<ChatItem> ->
                this.loadService = service
                if (isRulesRequest) { // 请求规则
                    this.isLoading = true;
                    this.presenter?.fetchByType(
                        this.params.session?.type ?: 111,
                        this.params.timestamp,
                        this
                    )
                    return@W0
                }

                if (this.params.session?.items == null) {
                    this.isLoading = true;
                    this.presenter?.fetchByType(
                        this.params.session?.type ?: 111,
                        this.params.timestamp,
                        this
                    )
                    return@W0
                }

                val items = this.params.session?.items
                if (this.params.session?.type == 222) { // 缓存的是规则，不处理直接显示
                    service.m(items)
                } else {
                    // Both !! are covered: the items were checked for null just above, and a null
                    // session would have taken that branch.
                    this.fetchItems(items!!, this.params.session!!.type)
                }
            })
        this.adapter = contentAdapter
        binding.rvContent.adapter = contentAdapter

        updateTitle()

        // The toggle is wired only when the popup opens on announcements; popups opened on rules
        // or activities have no working action button.
        if (this.params.session?.type == 111) {
            binding.tvAction.setOnClickListener { v: View? ->
                this.showBack = true // 设置可以回退

                // A tap while a fetch is pending changes nothing except showBack.
                if (this.isLoading) return@setOnClickListener

                if (this.params.session?.type == 222) { // 当前是规则
                    this.showAnnouncement()
                } else {
                    this.switchToRules()
                    val builder = ChatRouter.lazyInstance.createBuilder()
                    builder.addParam("gameId", this.params.lastMessageTime.toString())
                    builder.addParam("groupName", this.params.name)
                    builder.send(2834)
                }
            }
        }

        binding.rvContent.isNestedScrollingEnabled = false
        binding.rvContent.isFocusable = false

        // Rules and empty lists get no scroll tracking, so lastVisiblePosition stays -1 and o()
        // saves nothing for them.
        if (this.params.session?.type == 222) // 或者当前为空 不处理
            return

        if (this.params.session?.items.isNullOrEmpty()) {
            return
        }

        // 添加滚动监听器 , 查看哪个条目更新了
        binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                updateLastVisiblePosition(recyclerView)
            }
        })

        // The delay lets the list lay out before scrolling; the offset keeps the target row 1 px
        // below the top.
        binding.rvContent.postDelayed({
            val layoutManager = binding.rvContent.layoutManager as LinearLayoutManager
            // 滚动到指定位置，并保持一定偏移
            layoutManager.scrollToPositionWithOffset(this.scrollPosition, 1)
        }, 100)

        // This runs 150 ms after the scroll scheduled at 100 ms, so the rows visible on opening
        // count as seen even if the user never scrolls.
        binding.rvContent.postDelayed({ this.updateLastVisiblePosition(binding.rvContent) }, 150)
    }

    /**
     * isLoading is reset first, so the toggle works again even when F() stops delivery.
     */
    override fun onError(action: Int, error: String) {
        this.isLoading = false
        if (this.F()) return
        this.loadService?.l(action, error);
    }

    override fun onListLoaded(list: ArrayList<ChatItem>) {
        this.isLoading = false
        if (this.F()) return
        this.loadService?.m(list);
        // The rules flag is cleared only after a success, so a later load after an error requests
        // rules again.
        this.isRulesRequest = false
    }

    private fun reportReadItems() {
        if (-1 == lastVisiblePosition) {
            return
        }
        val items = this.params.session?.items
        if (items == null || items.size <= 0) {
            return
        }

        val dataSize = items.size
        // The position can point past the cached list, for example after viewing a longer list.
        // With 5 items and a position of 7, it becomes 4, and the ids at positions 4, 3, 2, 1 and
        // 0 are saved.
        val actualPosition: Int = lastVisiblePosition.coerceAtMost(dataSize - 1)

        val readIds = ArrayList<Int>()
        for (position in actualPosition downTo 0) {
            readIds.add(items[position].id)
        }
        if (readIds.size > 0) {
            val type = this.params.session?.type
            // Only announcement and 333 reads are persisted. Type 222 here can only follow a switch
            // from announcements, since a popup opened on rules never tracks positions. Any other
            // type records nothing.
            if (type == 111 || type == 222) { // 公告
                AnnounceManager.lazyInstance.saveAnnounceIds(this.params.timestamp, readIds)
            } else if (type == 333) { // 群活动
                AnnounceManager.lazyInstance.saveGroupActivityIds(
                    this.params.timestamp,
                    readIds
                )
            }
        }
    }


    private fun switchToRules() {
        // Setting the flag forces the W0 load triggered through Z0 to fetch rules instead of
        // showing the cached announcements.
        isRulesRequest = true
        this.params.session?.type = 222;
        updateTitle()
        adapter?.Z0()
    }

    /**
     *  本地过滤，查看是否缓存了相同的id,如果缓存了则不显示
     *@param items
     *  @param groupType 群活动类型
     */
    private fun fetchItems(items: ArrayList<ChatItem>, groupType: Int) {
        // An empty list is passed on as it is, and the ids stored for this timestamp are deleted:
        // the announcement ids for type 111, the activity ids for any other type.
        if (items.isEmpty()) {
            this.loadService?.m(items);
            if (groupType == 111) { // 公告
                AnnounceManager.lazyInstance.deleteAnnounceIdsAsync(this.params.timestamp)
            } else { // 群活动
                AnnounceManager.lazyInstance.deleteGroupActivityIdsAsync(this.params.timestamp)
            }
        } else {
            // Items are keyed by id; if two items share an id, only the later one is in the map
            // and can be hidden.
            val commentMap: MutableMap<Int, ChatItem> = HashMap<Int, ChatItem>(items.size)
            for (item in items) {
                commentMap[item.id] = item
            }
            if (groupType == 111) { // 公告
                AnnounceManager.lazyInstance.getSavedAnnounceIds(
                    this.params.timestamp,
                    object : AnnounceManager.ResultCallback {
                        override fun onResult(result: List<Int>?) {
                            if (result == null) { // 没有以前的数据直接返回
                                loadService?.m(items);
                                return
                            }

                            val localIds = ArrayList<Int>()
                            for (savedId in result) {
                                // For example, with items 1, 2 and 3 and saved ids 2 and 5, item 2
                                // gets visible = false and id 5 goes to saveAnnounceInfos.
                                if (commentMap.containsKey(savedId)) { // 已经保存设置已经读取
                                    commentMap[savedId]?.visible = false
                                } else { // 未读取
                                    localIds.add(savedId)
                                }
                            }

                            loadService?.m(items);
                            if (localIds.size > 0) {
                                AnnounceManager.lazyInstance.saveAnnounceInfos(
                                    localIds,
                                    params.timestamp
                                )
                            }
                        }
                    })
            } else { // 群活动
                AnnounceManager.lazyInstance.getSavedGroupActivityIds(
                    this.params.timestamp,
                    object : AnnounceManager.ResultCallback {
                        override fun onResult(result: List<Int>?) {
                            // With no stored ids, every item is passed on unchanged.
                            if (result == null) {
                                loadService?.m(items);
                                return
                            }
                            val localIds = ArrayList<Int>()
                            for (savedId in result) {
                                // Same matching as the announcement branch, but reading and
                                // writing the group activity store.
                                if (commentMap.containsKey(savedId)) {
                                    commentMap[savedId]?.visible = false
                                } else {
                                    localIds.add(savedId)
                                }
                            }
                            loadService?.m(items);
                            if (localIds.size > 0) {
                                AnnounceManager.lazyInstance.saveGroupActivityInfos(
                                    localIds,
                                    params.timestamp
                                )
                            }
                        }
                    })
            }
        }
    }


    override fun o() {
        // The read report runs after the parent's o(), using the furthest position reached while
        // the popup was open.
        super.o()
        reportReadItems()
    }
}
