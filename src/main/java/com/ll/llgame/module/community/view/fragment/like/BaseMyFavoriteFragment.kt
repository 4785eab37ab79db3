/*
 * Shows one user's favorites of a single kind as a paged vertical list; each subclass picks the
 * controller that fetches pages and the event type it reacts to. onCreateView inflates the
 * binding. onInitView then builds the adapter and status view, registers with EventBus, attaches
 * the adapter and calls the setupExtra hook. Each call of the paging lambda either answers with an
 * empty list while the owner hides the content, or creates a controller, keeps it and asks it for
 * that page of uin's favorites. A hide-state change, or a FavoriteChangeEvent matching
 * favoriteType, calls adapter.Z0(); onDestroyView unregisters and destroys the last controller.
 */
package com.ll.llgame.module.community.view.fragment.like

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.UserInfoManager
import app.game.center.module.community.contract.HideMySelfListener
import app.module.event.FavoriteChangedEvent as FavoriteChangeEvent
import app.game.center.module.favorite.contract.FavoriteController
import app.game.center.module.favorite.contract.FavoriteHost
import app.proto.data.page.AdData
import app.base.util.DensityUtils
import com.chad.library.adapter.base.StatusView
import com.ll.llgame.databinding.FragmentCommonListBinding
import com.ll.llgame.module.common.view.fragment.BasePageFragment
import com.ll.llgame.module.favorite.adapter.MyFavoriteAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的收藏
 */
abstract class BaseMyFavoriteFragment(private val uin: Long, isHideMySelf: Boolean) :
    BasePageFragment(), FavoriteHost, HideMySelfListener {

    /**
     * Set in onCreateView; onHideMySelfChanged checks isInitialized because it can be called
     * before the view exists.
     */
    lateinit var binding: FragmentCommonListBinding
    lateinit var adapter: MyFavoriteAdapter
    /**
     * Read by the paging lambda on each call, so a change made through onHideMySelfChanged applies
     * to the next request.
     */
    private var isHideMySelf: Boolean = isHideMySelf
    /** The controller of the latest page request, destroyed with the view. */
    private var controller: FavoriteController? = null

    fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With three items, position 0 gets a 7dp top and a 10dp bottom gap, position 1 a
                // 10dp bottom and position 2 a 20dp bottom; a single item gets 7dp top and 20dp
                // bottom.
                val pos = parent.getChildLayoutPosition(view)
                if (pos == 0) {
                    outRect.top = DensityUtils.dp2px(context, 7f)
                }

                outRect.bottom = DensityUtils.dp2px(context, 10f)
                if (pos == adapter.N().size - 1) {
                    outRect.bottom = DensityUtils.dp2px(context, 20f)
                }
            }
        })

        // Assigned after the decoration is added; that works because the decoration reads adapter
        // only when offsets are computed during layout.
        adapter = MyFavoriteAdapter()
        val statusView = StatusView()
        statusView.attach(context, binding.root)
        statusView.setEmptyPadding(0, 0, 0, DensityUtils.dp2px(context, 130f))
        statusView.setErrorPadding(0, 0, 0, DensityUtils.dp2px(context, 130f))
        statusView.setLoadingPadding(0, 0, 0, DensityUtils.dp2px(context, 130f))
        adapter.Y0(statusView)
        adapter.L0(false)
        adapter.W0 { pageIndex, pageSize, loadDataCallback ->
            if (isHideMySelf) {
                statusView.setEmptyText("该用户已隐藏收藏内容")
                // No controller is created here, so nothing is fetched for a hidden list.
                loadDataCallback.onSuccess(mutableListOf())
            } else {
                statusView.setEmptyText(if (UserInfoManager.isCurrentUin(uin)) "你还没有收藏内容哦" else "ta还没有收藏内容哦")
                // Stored before loadData so that onDestroyView can reach it; each request replaces
                // the previous reference.
                val controller = createController().also { this.controller = it }
                controller.loadData(pageIndex, pageSize, uin, loadDataCallback)
            }
        }
    }

    abstract fun createController(): FavoriteController

    override fun onHideMySelfChanged(isHideMySelf: Boolean) {
        this.isHideMySelf = isHideMySelf
        // The flag is stored first, so the first load still sees it when the view does not exist
        // yet.
        if (!this::binding.isInitialized || binding.recyclerView.adapter == null) {
            return
        }
        adapter.Z0()
    }

    /**
     * initRecyclerView must run before the adapter is attached, and setupExtra runs last so
     * subclasses find the adapter ready.
     */
    override fun onInitView() {
        super.onInitView()
        initRecyclerView()
        EventBus.getDefault().register(this)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.setPadding(DensityUtils.dp2px(context, 15f), 0, DensityUtils.dp2px(context, 15f), 0)
        setupExtra()
    }

    open fun setupExtra() {}

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCommonListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onInitView, so no events reach the fragment once its
        // view is gone.
        EventBus.getDefault().unregister(this)
        controller?.onDestroy()
    }

    /**
     * MAIN delivery lets the handler touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteChangeEvent(event: FavoriteChangeEvent?) {
        if (event != null) {
            // The posts and official-post lists both use type 5, so one such event reaches both.
            if (favoriteType == event.type) {
                adapter.Z0()
            }
        }
    }

    abstract val favoriteType: Int

    /**
     * The fragment itself is returned as the AdData page host.
     */
    override fun toPageHost(): AdData {
        return this
    }

}
