/*
 * Shows one user's published content of a single kind as a paged vertical list; each subclass
 * picks the PublishController that fetches pages. onCreateView inflates the binding, and
 * onInitView builds the adapter, decoration and status view and then attaches the adapter. Each
 * call of the paging lambda either returns an empty list while the owner hides the content, or
 * creates a controller, keeps it and asks loadMyAnswerData for that page of uin's content.
 * onHideMySelfChanged stores the flag and, once the adapter is attached, calls adapter.Z0();
 * onDestroyView destroys the last controller.
 */
package com.ll.llgame.module.community.view.fragment.publish

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.UserInfoManager
import app.game.center.module.community.contract.HideMySelfListener
import app.game.center.module.community.contract.PublishController
import app.game.center.module.community.contract.PublishHost
import app.proto.data.page.AdData
import app.base.util.DensityUtils
import com.chad.library.adapter.base.StatusView
import com.ll.llgame.databinding.FragmentCommonListBinding
import com.ll.llgame.module.common.view.fragment.BasePageFragment
import com.ll.llgame.module.community.adapter.MyCommunityPublishAdapter

abstract class MyCommunityPublishBaseFragment(private val uin: Long, isHideMySelf: Boolean) :
    BasePageFragment(), PublishHost, HideMySelfListener {

    /**
     * Set in onCreateView; the isInitialized check in onHideMySelfChanged covers calls that arrive
     * earlier.
     */
    private lateinit var binding: FragmentCommonListBinding
    private lateinit var adapter: MyCommunityPublishAdapter
    /**
     * Read by the paging lambda at each call, so a change made through onHideMySelfChanged applies
     * to the next request.
     */
    private var isHideMySelf: Boolean = isHideMySelf
    /** The controller of the latest page request, destroyed with the view. */
    private var controller: PublishController? = null

    fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With two items, position 0 gets 7dp above and 10dp below, and position 1 gets
                // 20dp below.
                val pos = parent.getChildLayoutPosition(view)
                if (pos == 0) {
                    outRect.top = DensityUtils.dp2px(context, 7f)
                }

                outRect.bottom = DensityUtils.dp2px(context, 10f)
                // The last index here is taken from adapter.itemCount.
                if (pos == adapter.itemCount - 1) {
                    outRect.bottom = DensityUtils.dp2px(context, 20f)
                }
            }
        })

        adapter = MyCommunityPublishAdapter()
        val statusView = StatusView()
        statusView.attach(context, binding.root)
        statusView.setEmptyPadding(0, 0, 0, DensityUtils.dp2px(context, 130f))
        statusView.setErrorPadding(0, 0, 0, DensityUtils.dp2px(context, 130f))
        statusView.setLoadingPadding(0, 0, 0, DensityUtils.dp2px(context, 130f))
        adapter.Y0(statusView)
        adapter.L0(false)
        adapter.W0 { pageIndex, pageSize, loadDataCallback ->
            if (isHideMySelf) {
                statusView.setEmptyText("该用户已隐藏发布内容")
                // No controller is created while the content is hidden, so nothing is fetched.
                loadDataCallback.onSuccess(mutableListOf())
            } else {
                statusView.setEmptyText(if (UserInfoManager.isCurrentUin(uin)) "你还没有发布内容哦" else "ta还没有发布内容哦")
                val controller = createPublishController().also { this.controller = it }
                // Every subclass loads through loadMyAnswerData; only the controller class
                // differs.
                controller.loadMyAnswerData(pageIndex, pageSize, uin, loadDataCallback)
            }
        }
    }

    abstract fun createPublishController(): PublishController

    override fun onHideMySelfChanged(isHideMySelf: Boolean) {
        this.isHideMySelf = isHideMySelf
        if (!this::binding.isInitialized || binding.recyclerView.adapter == null) {
            return
        }
        adapter.Z0()
    }

    /**
     * No EventBus registration happens here, so onDestroyView has nothing to unregister.
     */
    override fun onInitView() {
        super.onInitView()

        initRecyclerView()

        binding.recyclerView.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCommonListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        controller?.onDestroy()
    }

    override fun toPageHost(): AdData {
        return this
    }
}
