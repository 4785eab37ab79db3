/*
 * Assembles the card lists for a game's page from server feed, task and voucher responses, hands
 * them to a ListCallback, and switches the attached FeedView between empty and content states.
 * There are two independent chains. loadGameData fetches an optional task, then one page of feed
 * posts; it sorts section posts into headerItems and other posts into items, and buildCards then
 * merges them. loadData fetches rebate and welfare posts, then vouchers, then appends a tool card.
 * Both chains move on to the next request after any failure, so later steps run whether or not
 * earlier ones succeed. setAppInfo should come before loading, because cards and reports read
 * appInfo when they are built.
 */
package app.game.feed.card

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import app.game.event.model.PostDetailOpenEvent
import app.game.feed.contract.FeedPresenter
import app.game.feed.contract.FeedView
import app.game.feed.model.item.BenefitCard
import app.game.feed.model.item.CommunityCard
import app.game.feed.model.item.GameItemCard
import app.game.feed.model.item.GameRankCard
import core.app.game.module.detail.collection.data.OfficialCollectionData
import app.game.feed.model.item.RechargeCard
import app.game.feed.model.item.SpaceCard
import app.game.feed.model.item.ToolCard
import app.game.info.adapter.item.GameToolCard
import app.game.info.adapter.item.VoucherCard
import app.game.list.item.HeaderTitleCard
import app.init.AppFlags
import app.init.ViewJumpManager
import app.init2.CardLoader
import app.init2.DataLoader
import app.init2.GameLoader
import app.widget.CardAction
import common.util.AppContext
import app.base.util.DensityUtils
import com.ll.llgame.module.voucher.model.VoucherData
import com.chad.library.adapter.base.ListCallback
import com.chad.library.adapter.base.entity.ShareGroupListItem
import proto.data.OfficialPost
import org.greenrobot.eventbus.EventBus
import proto.data.FeedItem
import proto.data.FeedListResponse
import proto.data.GameDetail
import proto.data.SoftDataProto as GameInfo
import proto.data.TaskDataResponse
import proto.data.VoucherGroup
import proto.data.VoucherResponse
import proto.net.ChatDataCallback
import proto.net.ResponseWrapper
import shared.platform.statistics.report.ReportManager

/**
 * Builds feed cards for one game page. headerItems collects section cards for the current page,
 * and items is the list handed to the callback. The header-title flags and type3Count are reset
 * when the first page loads, and showMore lasts for the presenter's whole lifetime, so each header
 * title appears at most once per first-page load and the section-3 count carries across pages.
 */
class GameFeedPresenter : FeedPresenter {

    /**
     * Cleared by onDestroy. Every view call uses ?., so responses that arrive after that update
     * nothing.
     */
    private var view: FeedView? = null

    /**
     * Result list for loadGameData. The callback receives this same object, and it is cleared at
     * the start of the next loadGameData call.
     */
    private val items = ArrayList<ShareGroupListItem>()
    /**
     * Title and post cards for postTypes 0, 6 and 7, gathered during one page and copied into
     * items by buildCards.
     */
    private val headerItems = ArrayList<ShareGroupListItem>()
    /**
     * Header title guards. Each is set when addHeaderCard adds its title and cleared only on a
     * first-page load, so later pages never repeat a title.
     */
    private var featuredAdded: Boolean = false
    private var latestAdded: Boolean = false
    /**
     * Collection card shared by the task response and addGameItem. Whichever comes first creates
     * it, and only the first page places it in items.
     */
    private var gameListCard: OfficialCollectionData? = null
    // set once the list has no further pages to show
    private var showMore: Boolean = false
    /**
     * Number of sectionType 3 posts seen since the last first-page load. In display mode 3 the
     * feed loop stops once it reaches 10.
     */
    private var type3Count: Int = 0
    private var appInfo: GameInfo? = null
    private var pageInfo: GameDetail? = null

    fun setView(view: FeedView) {
        this.view = view
    }

    /**
     * Starts a page load. Offset 0 resets the per-load state and first asks for the game's task.
     * The feed page is then requested through loadGameList whatever the task outcome: failure,
     * null payload, non-zero result, or request not sent. Other offsets skip the task request
     * entirely.
     */
    fun loadGameData(id: Long, offset: Int, pageSize: Int, tabIds: List<Int>?, onLoadDataCompleteCallback: ListCallback<*>) {
        headerItems.clear()
        items.clear()
        if (offset == 0) {
            gameListCard = null
            featuredAdded = false
            latestAdded = false
            type3Count = 0
            val success = GameLoader.requestGameTask(id, object : ChatDataCallback {
                override fun onFailure(result: ResponseWrapper?) {
                    loadGameList(id, offset, pageSize, tabIds, onLoadDataCompleteCallback)
                }

                override fun onSuccess(result: ResponseWrapper?) {
                    if (result?.payload == null) {
                        onFailure(result)
                        return
                    }

                    val response = result.payload as TaskDataResponse
                    if (response.result == 0) {
                        val taskData = response.taskData
                        if (taskData.tasksCount > 0) {
                            // A task becomes the collection card before any posts exist.
                            // addGameItem later appends posts to this same object because it is
                            // already non-null. Only the first task in the list is used.
                            gameListCard = OfficialCollectionData()
                            gameListCard!!.setAppName(appInfo?.base?.appName)
                            gameListCard!!.setPkgName(appInfo?.base?.pkgName)
                            gameListCard!!.setTaskName(taskData.tasksList[0].taskName)
                            gameListCard!!.setTaskId(taskData.tasksList[0].taskId)
                        }
                    }

                    loadGameList(id, offset, pageSize, tabIds, onLoadDataCompleteCallback)
                }

                override fun onProgress(current: Int, total: Int) {}

            })

            // false means the request was not sent and no callback will fire, so the feed is
            // loaded directly.
            if (!success) {
                loadGameList(id, offset, pageSize, tabIds, onLoadDataCompleteCallback)
            }
        } else {
            loadGameList(id, offset, pageSize, tabIds, onLoadDataCompleteCallback)
        }
    }

    private fun loadGameList(id: Long, offset: Int, pageSize: Int, tabIds: List<Int>?, callback: ListCallback<*>) {
        val success = DataLoader.requestCommunityPosts(id, offset, pageSize, tabIds, object : ChatDataCallback {
            override fun onProgress(current: Int, total: Int) {
            }

            override fun onSuccess(result: ResponseWrapper) {
                if (null == result.payload) {
                    onFailure(result)
                    return
                }

                val response = result.getPayload() as FeedListResponse
                // A non-zero result code goes through onFailure, like a null payload.
                if (response.result == 0) {
                    val list = response.feedData

                    // A page shorter than pageSize is treated as the last one. For example, with
                    // pageSize 10 and 7 items returned, showMore becomes true. A first-page load
                    // does not reset this flag.
                    if (list.itemsList.size < pageSize) {
                        showMore = true
                    }

                    for (item in list.itemsList) {
                        // Checked before each item, so the count can reach exactly 10 and the next
                        // item ends the loop. With 12 section-3 posts, posts 11 and 12 are dropped
                        // and showMore is set.
                        if (AppFlags.getDisplayMode() == 3 && type3Count == 10) {
                            showMore = true
                            break
                        }

                        when (item.postType) {
                            0 -> {
                                // Adds the section's title card ahead of the post when this is the
                                // first post of its section, and counts section-3 posts.
                                addHeaderCard(item)
                                // This local items refers to headerItems, not the field of the
                                // same name.
                                val items = headerItems
                                val card = GameItemCard()
                                card.setPost(item.contentPost)
                                card.setTitle(item.postTypeTitle)
                                card.setAppInfo(appInfo)
                                card.setSectionType(item.sectionType)
                                card.setExtraInfo(item.extraInfo)
                                // Only the first tag is used; a post with no tags gets null.
                                val postTag = if (item.tagsList.size > 0) item.tagsList[0] else null
                                card.setTag(postTag)
                                items.add(card)
                            }
                            1 -> {
                                // Rebate posts join the collection only when the flag is on.
                                // Otherwise they are dropped, and no SpaceCard is added for them.
                                if (AppFlags.isRebateEnabled()) {
                                    addGameItem(item.rebatePost, item.postTypeTitle, item.moreUrl)
                                }
                            }
                            2 -> {
                                addGameItem(item.vipPricePost, item.postTypeTitle, item.moreUrl)
                            }
                            3 -> {
                                addGameItem(item.welfarePost, item.postTypeTitle, item.moreUrl)
                            }
                            4 -> {
                                addGameItem(item.researchPost, item.postTypeTitle, item.moreUrl)
                            }
                            5 -> {
                                addGameItem(item.activityPost, item.postTypeTitle, item.moreUrl)
                            }
                            6 -> {
                                addHeaderCard(item)
                                val items = headerItems
                                val card = CommunityCard()
                                card.setPost(item.communityPost)
                                card.setTitle(item.postTypeTitle)
                                card.setAppInfo(appInfo)
                                card.setSectionType(item.sectionType)
                                items.add(card)
                            }
                            7 -> {
                                addHeaderCard(item)
                                val items = headerItems
                                val card = GameItemCard()
                                card.setPost(item.contentPost)
                                card.setTitle(item.postTypeTitle)
                                card.setAppInfo(appInfo)
                                card.setSectionType(item.sectionType)
                                card.setExtraInfo(item.extraInfo)
                                val postTag = if (item.tagsList.size > 0) item.tagsList[0] else null
                                card.setTag(postTag)
                                items.add(card)
                            }
                            8 -> {
                                // Tool cards bypass headerItems and go straight into the items
                                // field, so they come before everything buildCards adds.
                                val items = items
                                val card = ToolCard()
                                card.setAppInfo(appInfo)
                                card.setToolData(item.toolPost)
                                items.add(card)

                                // Each tool post sends event 1786 with the same fields that
                                // reportGameType sends. Type 106 selects the first game-type
                                // label.
                                val report = ReportManager.getInstance().newEvent()
                                report.put("appName", appInfo?.base?.appName)
                                report.put("pkgName", appInfo?.base?.pkgName)
                                report.put("gameType", if (appInfo?.base?.type == 106) "H5游戏" else "常规游戏")
                                report.send(1786)
                            }
                        }
                    }

                    // Runs after the loop, so the SpaceCards and ToolCards added during it stay
                    // ahead of the collection, rank and section cards.
                    buildCards(offset > 0)
                    callback.m(items)
                    // Only the first page can show the empty view. A later page that adds nothing
                    // keeps the existing content visible.
                    if (offset == 0) {
                        if (items.isEmpty()) {
                            view?.showEmptyView()
                        } else {
                            view?.showContentView()
                        }
                    } else {
                        view?.showContentView()
                    }
                } else {
                    onFailure(result)
                }
            }

            // Also reached for a null payload and for non-zero result codes, so callback.k runs on
            // each of these paths.
            override fun onFailure(result: ResponseWrapper) {
                callback.k()
                if (offset == 0) {
                    view?.showEmptyView()
                } else {
                    view?.showContentView()
                }
            }
        })

        // An unsent request gets the same handling as a failed one.
        if (!success) {
            callback.k()
            if (offset == 0) {
                view?.showEmptyView()
            } else {
                view?.showContentView()
            }
        }
    }

    /**
     * Continues the loadData chain by requesting vouchers of query type 2 on page 0.
     */
    private fun loadCommunityList(id: Long, items: ArrayList<ShareGroupListItem>, callback: ListCallback<*>) {
        loadVoucherList(id, 0, 2, items, callback)
    }

    /**
     * Appends a VoucherCard for the first group whose type equals queryType, then a GameToolCard,
     * and calls callback.m with the shared items list. When several groups share the type, the
     * first match wins.
     */
    private fun loadVoucherList(id: Long, page: Int, queryType: Int, items: ArrayList<ShareGroupListItem>, callback: ListCallback<*>) {
        val types = ArrayList<Int>()
        types.add(queryType)
        val success = CardLoader.requestVoucherList(page, types, id, object : ChatDataCallback {

            override fun onSuccess(result: ResponseWrapper) {
                val data = result.payload
                // A null payload calls callback.m without adding the tool card, even when items is
                // empty.
                if (null == data) {
                    callback.m(items)
                    return
                }

                val response = data as VoucherResponse
                if (response.result == 0) {
                    val voucherInfo = response.voucherInfo
                    if (voucherInfo != null && voucherInfo.groupsCount > 0) {
                        var group: VoucherGroup? = null
                        for (item in voucherInfo.groupsList) {
                            if (item.type == queryType) {
                                group = item
                                break
                            }
                        }

                        // A missing or empty matching group still ends with the tool card. A
                        // non-zero result does too, through onFailure, as does a null voucherInfo
                        // or zero groups, which fall through to the end.
                        if (group == null || group.vouchersCount == 0) {
                            addGameToolCard(items)
                            callback.m(items)
                            return
                        }

                        if (group.vouchersCount > 0) {
                            val card = VoucherCard()
                            val voucherDatas = ArrayList<VoucherData>()
                            // at most the first four vouchers are shown
                            for ((i, item) in group.vouchersList.withIndex()) {
                                // With six vouchers, indices 0 to 3 are added and index 4 breaks
                                // the loop, so four go in.
                                if (i > 3) {
                                    break
                                }
                                voucherDatas.add(VoucherData(1, item))
                            }

                            card.setVoucherList(voucherDatas)

                            // vouchersCount is above zero here, so the list has a first entry.
                            // That voucher's claimTip fills the subtitle, with a fixed text when
                            // claimTip is empty.
                            val voucherData = voucherDatas[0]
                            val action = CardAction()
                            action.setTitle("无限代金券")
                            if (TextUtils.isEmpty(voucherData.voucher.claimTip)) {
                                action.setSubTitle("(登录游戏领取)")
                            } else {
                                action.setSubTitle("(${voucherData.voucher.claimTip})")
                            }
                            action.setMoreText("更多")
                            // Passes the load id so that openVoucherDetail can fall back to it
                            // when appInfo is null.
                            action.setOnMoreClickListener {
                                openVoucherDetail(this@GameFeedPresenter, id, it)
                            }
                            card.setAction(action)

                            items.add(card)
                        }
                    }

                    addGameToolCard(items)
                    callback.m(items)
                } else {
                    onFailure(result)
                }
            }

            override fun onProgress(current: Int, total: Int) {
            }

            // A failure still appends the tool card before deciding between callback.m and
            // callback.k.
            override fun onFailure(result: ResponseWrapper) {
                addGameToolCard(items)
                if (items.isNotEmpty()) {
                    callback.m(items)
                } else {
                    callback.k()
                }
            }
        })

        // An unsent request adds no tool card. callback.k is used only when no cards were
        // collected earlier in the chain.
        if (!success) {
            if (items.isNotEmpty()) {
                callback.m(items)
            } else {
                callback.k()
            }
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    fun setAppInfo(appInfo: GameInfo?): GameFeedPresenter {
        this.appInfo = appInfo
        return this
    }

    fun setPageInfo(pageInfo: GameDetail?) {
        this.pageInfo = pageInfo
    }

    fun getAppInfo(): GameInfo? {
        return appInfo
    }

    fun getPageInfo(): GameDetail? {
        return pageInfo
    }

    /**
     * Builds the short benefit summary. It takes the first two posts from tabs 1 and 3, then adds
     * vouchers and the tool card through loadCommunityList. It fills its own local list, separate
     * from the items field used by loadGameData.
     */
    override fun loadData(id: Long, onLoadDataCompleteCallback: ListCallback<*>) {
        val items = ArrayList<ShareGroupListItem>()
        val success = DataLoader.requestCommunityPosts(id, 0, 2, listOf(1, 3), object : ChatDataCallback {
            override fun onProgress(current: Int, total: Int) {
            }

            override fun onSuccess(result: ResponseWrapper) {
                if (null == result.payload) {
                    onFailure(result)
                    return
                }

                val response = result.getPayload() as FeedListResponse
                if (response.result == 0) {
                    val list = response.feedData
                    for (item in list.itemsList) {
                        when (item.postType) {
                            1 -> {
                                val action = CardAction()
                                action.setTitle("充值返利")
                                // The more link appears only when the post has a jumpUrl;
                                // otherwise the action carries just its title.
                                if (!TextUtils.isEmpty(item.rebatePost.basicInfo.jumpUrl)) {
                                    action.setMoreText("查看详情")
                                    action.setMoreTextColor(Color.parseColor("#3CA0E6"))
                                    action.setOnMoreClickListener { openBenefitDetail(item, this@GameFeedPresenter, it) }
                                }

                                val card = RechargeCard()
                                card.setPost(item.rebatePost)
                                card.setTitle(item.postTypeTitle)
                                card.setAction(action)
                                items.add(card)
                            }
                            3 -> {
                                val action = CardAction()
                                action.setTitle("专属福利")
                                if (!TextUtils.isEmpty(item.welfarePost.basicInfo.jumpUrl)) {
                                    action.setMoreText("更多")
                                    action.setMoreTextColor(Color.parseColor("#5F6672"))
                                    action.setOnMoreClickListener { openWelfareDetail(item, this@GameFeedPresenter, it) }
                                }

                                val card = BenefitCard()
                                card.setPost(item.welfarePost)
                                card.setTitle(item.postTypeTitle)
                                card.setAction(action)
                                items.add(card)
                            }
                        }
                    }

                    // This path and each failure path continue to loadCommunityList with whatever
                    // cards were built, so the callback is reached inside loadVoucherList.
                    loadCommunityList(id, items, onLoadDataCompleteCallback)
                } else {
                    onFailure(result)
                }
            }

            override fun onFailure(result: ResponseWrapper) {
                loadCommunityList(id, items, onLoadDataCompleteCallback)
            }

        })

        if (!success) {
            loadCommunityList(id, items, onLoadDataCompleteCallback)
        }
    }

    /**
     * Drops the view so later responses reach no screen. Requests already sent are left running.
     */
    override fun onDestroy() {
        if (null != view) {
            view = null
        }
    }

    /**
     * isLoadMore is true for offsets above 0. On the first page the collection card comes first.
     * In mode 2 a GameRankCard then precedes the sections. In mode 3 the sections come first,
     * followed by a GameRankCard only when showMore is set, with hasMore true once type3Count
     * reached 10. Other modes get the sections only.
     */
    private fun buildCards(isLoadMore: Boolean) {
        if (null != gameListCard && !isLoadMore) {
            items.add(gameListCard!!)
        }

        when {
            AppFlags.getDisplayMode() == 2 -> {
                if (!isLoadMore) {
                    val gameRank = GameRankCard()
                    // The rank card takes both appInfo and pageInfo, so both setters should be
                    // called before the first page arrives.
                    gameRank.setGameData(appInfo!!, pageInfo)
                    items.add(gameRank)
                }
                items.addAll(headerItems)
            }
            AppFlags.getDisplayMode() == 3 -> {
                items.addAll(headerItems)
                if (showMore) {
                    val gameRank = GameRankCard()
                    gameRank.setGameData(appInfo!!, pageInfo)
                    gameRank.setHasMore(type3Count >= 10)
                    items.add(gameRank)
                }
            }
            else -> {
                items.addAll(headerItems)
            }
        }
    }

    /**
     * Adds an official post to the shared collection card, creating the card if neither the task
     * nor an earlier post did. It also adds one SpaceCard to items per post and keeps the first
     * non-empty moreUrl.
     */
    private fun addGameItem(post: OfficialPost, title: String, moreUrl: String) {
        if (null == gameListCard) {
            gameListCard = OfficialCollectionData()
            gameListCard?.setAppName(appInfo?.base?.appName)
            gameListCard?.setPkgName(appInfo?.base?.pkgName)
        }

        // postList and titleList grow together, so index i of each belongs to the same post.
        gameListCard!!.postList.add(post)
        gameListCard!!.titleList.add(title)

        items.add(SpaceCard())

        if (TextUtils.isEmpty(gameListCard?.moreUrl)) {
            gameListCard?.moreUrl = moreUrl
        }
    }

    /**
     * Sends eventId with the app name, the package name and a game-type label chosen by whether
     * type equals 106.
     */
    private fun reportGameType(eventId: Int) {
        val report = ReportManager.getInstance().newEvent()
        report.put("appName", appInfo?.base?.appName)
        report.put("pkgName", appInfo?.base?.pkgName)
        report.put("gameType", if (appInfo?.base?.type == 106) "H5游戏" else "常规游戏")
        report.send(eventId)
    }

    /**
     * Used only by the voucher chain; it takes the target list so it can append to loadData's
     * local list.
     */
    private fun addGameToolCard(list: ArrayList<ShareGroupListItem>) {
        val card = GameToolCard()
        card.setAppInfo(appInfo)
        list.add(card)
    }

    /**
     * Adds at most one title card per section per first-page load, for sections 2 and 3. Its more
     * click opens the moreUrl of the item that triggered the title.
     */
    private fun addHeaderCard(item: FeedItem) {
        if (!featuredAdded && item.sectionType == 2) {
            val items = headerItems
            val card = HeaderTitleCard()
            card.setTitle("精选内容")
            card.setShowMore(true)
            card.setTopMargin(DensityUtils.dp2px(AppContext.getContext(), 15f))
            card.setBottomMargin(DensityUtils.dp2px(AppContext.getContext(), 4f))
            card.setOnMoreClickListener { onFeaturedTitleClick(item, this, it) }
            items.add(card)
            featuredAdded = true
        } else if (!latestAdded && item.sectionType == 3) {
            val items = headerItems
            val card = HeaderTitleCard()
            card.setTitle("最新内容")
            card.setShowMore(true)
            card.setTopMargin(DensityUtils.dp2px(AppContext.getContext(), 15f))
            card.setBottomMargin(DensityUtils.dp2px(AppContext.getContext(), 4f))
            card.setOnMoreClickListener { onLatestTitleClick(item, this, it) }
            items.add(card)
            latestAdded = true
        }

        // Counts every section-3 item, not just the first, and keeps counting across later pages.
        if (item.sectionType == 3) {
            type3Count += 1
        }
    }

    companion object {
        /**
         * Opens the item's moreUrl in a web view with an empty title and sends event 1875 with the
         * presenter's app name and package.
         */
        fun onFeaturedTitleClick(info: FeedItem, presenter: GameFeedPresenter, view: View) {
            ViewJumpManager.openWebView(AppContext.getContext(), "", info.moreUrl)
            val report = ReportManager.getInstance().newEvent()
            report.put("appName", presenter.appInfo?.base?.appName)
            report.put("pkgName", presenter.appInfo?.base?.pkgName)
            report.send(1875)
        }

        /**
         * Same as the featured handler, but sends event 1877.
         */
        fun onLatestTitleClick(info: FeedItem, presenter: GameFeedPresenter, view: View) {
            ViewJumpManager.openWebView(AppContext.getContext(), "", info.moreUrl)
            val report = ReportManager.getInstance().newEvent()
            report.put("appName", presenter.appInfo?.base?.appName)
            report.put("pkgName", presenter.appInfo?.base?.pkgName)
            report.send(1877)
        }

        fun openBenefitDetail(info: FeedItem, presenter: GameFeedPresenter, view: View) {
            // Appends the post id as a query parameter. For example, postId 42 gives the jumpUrl
            // followed by ?postId=42.
            val url = "${info.rebatePost.basicInfo.jumpUrl}?postId=${info.rebatePost.basicInfo.postId}"
            ViewJumpManager.openWebView(AppContext.getContext(), "", url)
            // The benefit, welfare and voucher openers each post PostDetailOpenEvent before
            // sending their own report event.
            EventBus.getDefault().post(PostDetailOpenEvent())
            presenter.reportGameType(1860)
        }

        fun openWelfareDetail(info: FeedItem, presenter: GameFeedPresenter, view: View) {
            // Unlike the benefit opener, this one opens the welfare jumpUrl with no postId added.
            ViewJumpManager.openWebView(AppContext.getContext(), "", info.welfarePost.basicInfo.jumpUrl)
            EventBus.getDefault().post(PostDetailOpenEvent())
            presenter.reportGameType(1861)
        }

        fun openVoucherDetail(presenter: GameFeedPresenter, id: Long, view: View) {
            // Prefers appInfo's id and falls back to the loaded id when appInfo is null; appInfo
            // itself is passed along as is.
            ViewJumpManager.openGameVoucher(presenter.appInfo?.id ?: id, presenter.appInfo)
            EventBus.getDefault().post(PostDetailOpenEvent())
            presenter.reportGameType(1862)
        }
    }
}
