// Stand-in for the app's backend server (see BackendServer): the game detail page's feed. Packet
// 1604 (TaskDataRequest → TaskDataResponse) gives a game's try-play tasks, 1603 (FeedListRequest →
// FeedListResponse) a page of its feed items (filtered by the asked post types, from the offset),
// 1605 (VoucherRequest → VoucherResponse) its voucher groups of the asked types.
package backend

import app.proto.PostBase
import app.proto.PostContent
import app.proto.PostInfo
import app.proto.PostStats
import proto.community.CommunityPost
import proto.community.LikeInfo
import proto.community.PostImage
import proto.community.PostUser
import proto.community.ReplyInfo
import proto.data.ContentPost
import proto.data.FeedData
import proto.data.FeedItem
import proto.data.FeedListRequest
import proto.data.FeedListResponse
import proto.data.GameTask
import proto.data.OfficialPost
import proto.data.PostBasicInfo
import proto.data.TaskData
import proto.data.TaskDataRequest
import proto.data.TaskDataResponse
import proto.data.ToolPost
import proto.data.Voucher
import proto.data.VoucherGroup
import proto.data.VoucherGroupList
import proto.data.VoucherRequest
import proto.data.VoucherResponse

object FeedHandlers {
    const val FEED = 1603
    const val TASK = 1604
    const val VOUCHER = 1605

    /** The try-play tasks of each game. */
    val tasks: MutableMap<Long, List<GameTask>> = HashMap()
    /** The feed of each game, in the order it is paged. */
    val feeds: MutableMap<Long, List<FeedItem>> = HashMap()
    val vouchers: MutableMap<Long, List<VoucherGroup>> = HashMap()

    init {
        tasks[101] = listOf(GameTask.newBuilder().setTaskId(501).setTaskName("Reach level 10").build())
        val feed = ArrayList<FeedItem>()
        feed += FeedItem.newBuilder().setPostType(0).setSectionType(2).setPostTypeTitle("Guide")
                .setMoreUrl("/feed/101/featured").addTags("new")
                .setContentPost(ContentPost.newBuilder().setPostId(1).setTitle("Starter guide")).build()
        feed += official(1, "Rebate", "Top-up rebate", "/rebate/101", 11)
        feed += official(3, "Welfare", "Daily gift", "/welfare/101", 12)
        for (i in 1..23) {
            feed += FeedItem.newBuilder().setPostType(6).setSectionType(3).setPostTypeTitle("Community")
                    .setMoreUrl("/feed/101/latest").setCommunityPost(post(100L + i, i % 8, "Post $i")).build()
        }
        feed += FeedItem.newBuilder().setPostType(8).setToolPost(ToolPost.newBuilder().setName("Damage calculator")
                .setUrl("/tools/101/damage")).build()
        feeds[101] = feed
        feeds[103] = listOf(official(1, "Rebate", "Top up 500, 80 back", "/rebate/103", 31))
        vouchers[101] = listOf(VoucherGroup.newBuilder().setType(2).addAllVouchers((1..5).map {
            Voucher.newBuilder().setPrice("${it * 10}").setTitle("Voucher $it")
                    .setClaimTip(if (it == 1) "" else "claim in game").build()
        }).build())
    }

    private fun official(type: Int, title: String, postTitle: String, url: String, postId: Long): FeedItem {
        val post = OfficialPost.newBuilder().setBasicInfo(PostBasicInfo.newBuilder().setPostId(postId)
                .setTitle(postTitle).setJumpUrl(url))
        val item = FeedItem.newBuilder().setPostType(type).setPostTypeTitle(title).setMoreUrl("$url/more")
        if (type == 1) item.rebatePost = post.build() else item.welfarePost = post.build()
        return item.build()
    }

    /** A community post of the given kind (0 to 7); its time is one hour per id before now. A normal post (0) comes with its card. */
    fun post(id: Long, kind: Int, title: String): PostInfo {
        val base = PostBase.newBuilder().setId(id).setTitle(title).setAuthor("player$id")
                .setTime(System.currentTimeMillis() / 1000 - id * 3600).setIpAddress(if (id % 2 == 0L) "Guangdong" else "")
                .setStats(PostStats.newBuilder().setCount((id % 7).toInt()))
        val content = PostContent.newBuilder().setId(id + 10000).setBase(base).build()
        val info = PostInfo.newBuilder().setPostType(kind)
        when (kind) {
            0 -> {
                info.normalPost = content
                info.card = CommunityPost.newBuilder().setRewardAmount(250).setUserInfo(PostUser.newBuilder().setNickName("player$id"))
                        .setPostContent(proto.community.PostContent.newBuilder().setPostId(id).setTitle(title).setContent("Dodge left.")
                                .addImage(PostImage.newBuilder().setUrl("/img/post$id.png")).setTagName("Guides").setTagUrl("/tag/guides")
                                .setDetailUrl("/community/post/$id").setLikeInfo(LikeInfo.newBuilder().setShow(true).setLikeCount(9))
                                .setReplyInfo(ReplyInfo.newBuilder().setShow(true).setReplyCount(base.stats.count))).build()
            }
            1 -> info.videoPost = content
            2 -> info.pollPost = content
            3 -> info.topicPost = content
            4 -> info.replyPost = content
            5 -> info.repostPost = content
            6 -> info.qaPost = content
            else -> info.strategyPost = content
        }
        return info.build()
    }

    fun install(server: BackendServer) {
        server.handlers[TASK] = { packet, _ ->
            val request = TaskDataRequest.parseFrom(packet.body)
            BackendServer.Answer(0, TaskDataResponse.newBuilder()
                    .setTaskData(TaskData.newBuilder().addAllTasks(tasks[request.gameId] ?: emptyList())).build())
        }
        server.handlers[FEED] = { packet, _ ->
            val request = FeedListRequest.parseFrom(packet.body)
            val items = (feeds[request.gameId] ?: emptyList())
                    .filter { request.tabIdsCount == 0 || request.tabIdsList.contains(it.postType) }
                    .drop(request.offset).take(request.pageSize)
            BackendServer.Answer(0, FeedListResponse.newBuilder().setFeedData(FeedData.newBuilder().addAllItems(items)).build())
        }
        server.handlers[VOUCHER] = { packet, _ ->
            val request = VoucherRequest.parseFrom(packet.body)
            val groups = (vouchers[request.gameId] ?: emptyList()).filter { request.typesList.contains(it.type) }
            BackendServer.Answer(0, VoucherResponse.newBuilder()
                    .setVoucherInfo(VoucherGroupList.newBuilder().addAllGroups(groups)).build())
        }
    }
}
