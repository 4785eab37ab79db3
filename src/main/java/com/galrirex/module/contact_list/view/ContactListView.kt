/*
 * Shows the chat contact list screen and switches between a not-logged-in layout and the list,
 * depending on whether LoginManager has a user name. initView must run first: it registers the
 * login and announcement listeners, creates the presenter once, builds a fresh adapter and wires
 * the RecyclerView and buttons. Paging goes through onLoadMore to the presenter. showMenu adds the
 * session and recent-contact observers, whose callbacks re-sort, update or clear rows in the
 * adapter. destroy releases the presenter and removes every listener that registerStateListeners
 * and registerRecentObserver added.
 */
package com.galrirex.module.contact_list.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.api.ChatStatusListener
import app.contact.observer.ContactStatusObserver
import app.chat.core.listener.MessageListener
import app.chat.core.listener.UnreadListener
import app.chat.login.LoginManager
import app.contact.announce.AnnounceManager
import app.chat.sdk.ChatSdk
import im.session.manager.SessionManager
import im.recent.RecentContactObserver
import app.chat.router.ChatRouter
import app.chat.menu.MenuInteractor
import app.chat.menu.MenuPresenter
import app.chat.menu.MenuView
import app.chat.entity.ContactMessageInfo
import app.im.contact.list.presenter.MenuPresenterImpl
import com.chad.library.adapter.base.ListCallback as LoadMoreCallback
import com.chad.library.adapter.base.StatusView as EmptyViewBuilder
import app.base.util.DensityUtils
import app.util.log.Logger
import com.galrirex.module.contact_list.adapter.ContactListAdapter
import com.galrirex.module.red_package.view.RedPackageListActivity
import com.veltevio.chat_v2.databinding.ViewContactListBinding
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgServiceObserve

class ContactListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MenuView, MenuInteractor, MessageListener, UnreadListener,
    ContactStatusObserver, ChatStatusListener {
    /**
     * Inflated with attachToParent true, so the layout becomes this view's child as soon as the
     * object is built.
     */
    private val binding: ViewContactListBinding =
        ViewContactListBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until initView runs; every callback reaches it through ?. because listeners can
     * fire before then.
     */
    private var adapter: ContactListAdapter? = null
    private var presenter: MenuPresenter? = null

    fun setBackListener(l: View.OnClickListener) {
        binding.backButton.setOnClickListener(l)
    }

    /**
     * Listeners are registered before login2 may be called, so state changes from that login can
     * reach onStateChanged.
     */
    fun initView() {
        // 1.开始监听状态
        registerStateListeners()

        // 2.初始化登录状态
        if (LoginManager.getInstance().hasUserName()) {
            binding.notLoginLayout.visibility = GONE
            binding.contentLayout.visibility = VISIBLE

            // Starts a login only when one is not already running, which avoids a second
            // concurrent attempt.
            if (!LoginManager.getInstance().isLoggingIn()) {
                LoginManager.getInstance().login2()
            }
        } else {
            binding.notLoginLayout.visibility = VISIBLE
            binding.contentLayout.visibility = GONE
        }

        // 3.创建 presenter 并绑定视图
        if (presenter == null) {
            presenter = MenuPresenterImpl().also {
                it.bindView(this)
            }
        }
        val emptyButton = EmptyViewBuilder().apply {
            bindContext(this@ContactListView.context)
            setEmptyText("暂无群聊消息\n" + "关注或试玩游戏即可群聊互动~")
            // Retries from the empty view reach onRetryClick with a status code.
            setOnRetryListener(::onRetryClick)
        }
        adapter = ContactListAdapter().apply {
            Y0(emptyButton)
            L0(true)
            I0(false)
            W0(::onLoadMore)
        }


        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ContactListView.context, RecyclerView.VERTICAL, false)
            adapter = this@ContactListView.adapter
            // Adds 10dp above the first row and below the last, e.g. with 5 items position 0 gets
            // the top gap and position 4 the bottom gap; a single item gets both.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, child: View, parent: RecyclerView, state: RecyclerView.State
                ) {

                    // Reads the current adapter field, not the captured one, so a rebuilt adapter
                    // is measured; before one exists no offsets are set.
                    val adapter = this@ContactListView.adapter ?: return
                    val position = parent.getChildLayoutPosition(child)
                    if (position == 0) outRect.top = DensityUtils.dp2px(this@ContactListView.context, 10f)
                    if (position == adapter.itemCount - 1) outRect.bottom =
                        DensityUtils.dp2px(this@ContactListView.context, 10f)
                }
            })
        }
        binding.redPackageButton.setOnClickListener(::onRedPackageClick)
        binding.addButton.setOnClickListener(::onAddClick)
    }

    private fun onAddClick(view: View) {
        ChatSdk.getInstance().notifyChatReady()
        ChatRouter.getLazyInstance().createBuilder().reportEvent(2806)
    }

    private fun onRedPackageClick(view: View) {
        RedPackageListActivity.start(context)
        ChatRouter.getLazyInstance().createBuilder().reportEvent(2841)
    }

    override fun showMenu() {
        registerRecentObserver()
    }

    override fun onSortRequested() {
        // Posted so the sort and redraw run on the UI thread, whatever thread the request came
        // from.
        binding.root.post { adapter?.sortItems() }
    }

    private fun onRetryClick(status: Int) {
        when (status) {
            // Only statuses 3 and 4 act; other statuses are ignored. While a login is running the
            // adapter is asked to reload, otherwise a new login starts.
            3, 4 -> {
                if (LoginManager.getInstance().isLoggingIn()) {
                    adapter?.Z0()
                } else {
                    LoginManager.getInstance().login2()
                }
            }
        }
    }

    private fun onLoadMore(page: Int, pageSize: Int, loadMoreCallback: LoadMoreCallback<app.chat.entity.RecentSession>) {
        if (LoginManager.getInstance().hasUserName()) {
            presenter?.loadItems(loadMoreCallback)
        } else {
            // Without a user name nothing is fetched, but finishLoad is still called so the
            // load-more callback is completed.
            loadMoreCallback.finishLoad()
        }
    }

    override fun onGroupStatusChanged(time: Long, status: Int) {
        adapter?.Z0()
    }

    override fun onMarkRead(sessionId: String) {
        adapter?.clearUnreadBySession(sessionId)
    }

    override fun onStateChanged(status: Int) {
        Logger.e("demo_chat_v2", "contactList  status: $status")
        // Logged, then applied on the UI thread, since the view hierarchy is changed.
        binding.root.post { applyStatus(status) }
    }

    override fun onItemSelected(sessionId: String, data: ContactMessageInfo) {
        adapter?.updateRecent(sessionId, data)
    }

    override fun onDataChanged(status: Int) {
        // 此时adapter可能还没初始化
        adapter?.Z0()
    }

    private fun applyStatus(status: Int) {
        if (LoginManager.getInstance().hasUserName()) {
            binding.notLoginLayout.visibility = GONE
            binding.contentLayout.visibility = VISIBLE

            // Status 1 is the only status that makes the adapter reload here.
            if (status == 1) {
                adapter?.Z0()
            }
        } else {
            binding.notLoginLayout.visibility = VISIBLE
            binding.contentLayout.visibility = GONE
            adapter?.E()
            adapter?.b1(6)
        }
    }

    fun destroy() {
        presenter?.onDestroy()
        // recentObserver is null if showMenu never ran, so ?. skips clearing it.
        recentObserver?.clearListener()
        unregisterListeners()
    }


    /**
     * Kept so that the same instance passed to observeRecentContact with true is later passed with
     * false to unregister it.
     */
    private var recentObserver: RecentContactObserver? = null

    private fun registerRecentObserver() {
        SessionManager.getInstance().apply {
            addUnreadListener(this@ContactListView)
            addMessageListener(this@ContactListView)
        }

        // Created once and reused, so repeated showMenu calls register the same observer object.
        if (recentObserver == null) recentObserver = RecentContactObserver(this)
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, true)
    }

    fun registerStateListeners() {
        LoginManager.getInstance().addListener(this)
        AnnounceManager.getInstanceLazy().addObserver(this)
    }

    fun unregisterListeners() {
        LoginManager.getInstance().removeListener(this)
        AnnounceManager.getInstanceLazy().removeObserver(this)

        // Passing false to observeRecentContact unregisters the observer.
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentObserver, false)

        SessionManager.getInstance().apply {
            removeUnreadListener(this@ContactListView)
            removeMessageListener(this@ContactListView)
        }
    }
}
