// Stand-in for the app's backend server (see BackendServer): the community lists, packet 1121
// (proto.community.CommunityListRequest → CommunityListResponse). It holds each user's published
// posts, answers, questions and strategies and their favourites, pages them, keeps them from other
// users while the owner hides their community content (BackendData.User.communityHidden), clears a
// favourite question's "new answers" mark, saves posts to favourites and searches the posts.
package backend

import proto.community.CommunityListRequest
import proto.community.CommunityListResponse
import proto.community.CommunityPostInfo
import proto.community.FavoriteInfo
import proto.community.LikeInfo
import proto.community.PostContent
import proto.community.PostVote
import proto.community.QaInfo
import proto.community.QaQuestion
import proto.community.ReplyInfo
import proto.community.SearchPostData
import java.util.Collections
import java.util.WeakHashMap

object CommunityHandlers {
    const val CODE = 1121

    /** The community content the stand-in holds: a list per (user, list type). */
    class Data(val server: BackendServer) {
        val posts = listOf(
                post(501, "Star Knights beginner guide", "Pick the knight class first.", 101),
                post(502, "Puzzle Garden level 30", "Move the blue tiles last.", 102),
                post(503, "Sky Racer best cars", "The red car has the best grip.", 103),
                post(504, "Star Knights patch notes", "The new season starts on Friday.", 101))
        val lists: MutableMap<Pair<Long, Int>, MutableList<CommunityPostInfo>> = Collections.synchronizedMap(HashMap())

        init {
            fun put(uin: Long, type: Int, vararg items: CommunityPostInfo) {
                lists[uin to type] = items.toMutableList()
            }
            put(10001, 11, item(1, posts[0]), item(1, posts[1]))
            put(10001, 12, qa(5, 701, 801, "How to get the knight class?", "Finish chapter 2.", false))
            put(10001, 13, qa(4, 702, 802, "Where is the level 30 key?", "", false))
            put(10001, 14, item(3, posts[2]))
            put(10001, 1, item(1, posts[3]))
            put(10001, 2, item(2, post(601, "Spring rebate campaign", "10% back on top-ups.", 101)))
            put(10001, 3, item(3, posts[2]))
            put(10001, 4, qa(4, 703, 803, "Which car for the desert track?", "", true))
            put(10002, 11, item(1, posts[3]))
            put(10002, 1, item(1, posts[0]))
            put(10002, 4, qa(4, 702, 802, "Where is the level 30 key?", "", false))
        }

        fun postsOf(uin: Long, type: Int): MutableList<CommunityPostInfo> =
                synchronized(lists) { lists.getOrPut(uin to type) { ArrayList() } }
    }

    private val data = Collections.synchronizedMap(WeakHashMap<BackendServer, Data>())

    /** The content of [server]'s community. */
    fun dataOf(server: BackendServer): Data = data.getOrPut(server) { Data(server) }

    fun install(server: BackendServer) {
        server.handlers[CODE] = { packet, user ->
            val request = CommunityListRequest.parseFrom(packet.body)
            val content = dataOf(server)
            val reply = CommunityListResponse.newBuilder()
            when (request.type) {
                1, 2, 3, 4, 11, 12, 13, 14 -> {
                    val owner = server.data.users.firstOrNull { it.uin == request.uin }
                    val hidden = owner != null && owner.communityHidden && user?.uin != owner.uin
                    if (!hidden) {
                        val all = synchronized(content.lists) { ArrayList(content.postsOf(request.uin, request.type)) }
                        reply.addAllItems(page(all, request.page, request.pageSize))
                    }
                    BackendServer.Answer(0, reply.build())
                }
                20 -> if (user == null) BackendServer.Answer(BackendData.NOT_LOGGED_IN, null) else {
                    val list = content.postsOf(user.uin, 4)
                    synchronized(content.lists) {
                        list.replaceAll { if (it.qaInfo.question.id == request.id) it.toBuilder()
                                .setQaInfo(it.qaInfo.toBuilder().setHasNewAnswer(false)).build() else it }
                    }
                    BackendServer.Answer(0, reply.build())
                }
                30 -> {
                    val owner = server.data.users.firstOrNull { it.uin == request.uin }
                    if (owner == null) BackendServer.Answer(0, reply.setResult(1).build())
                    else BackendServer.Answer(0, reply.setHidden(owner.communityHidden).setNickName(owner.nickName).build())
                }
                40 -> {
                    val hits = content.posts.filter {
                        it.title.contains(request.keyword, ignoreCase = true) || it.content.contains(request.keyword, ignoreCase = true)
                    }.map { post ->
                        val game = server.data.games.first { g -> post.tagUrl.endsWith("/${g.id}") }
                        SearchPostData.newBuilder().setPost(post).setGame(game.toSoftData(server.baseUrl))
                                .setVote(PostVote.newBuilder().setTitle(if (post.postId == 502L) "Was it hard?" else "")
                                        .addAllOption(if (post.postId == 502L) listOf("Yes", "No") else emptyList())).build()
                    }
                    BackendServer.Answer(0, reply.addAllResults(page(hits, request.page, request.pageSize)).build())
                }
                50 -> if (user == null) BackendServer.Answer(BackendData.NOT_LOGGED_IN, null) else {
                    val post = content.posts.firstOrNull { it.postId == request.id }
                    if (post == null) BackendServer.Answer(0, reply.setResult(1).build()) else {
                        val list = content.postsOf(user.uin, 1)
                        synchronized(content.lists) {
                            list.removeAll { it.post.postId == post.postId }
                            if (request.favorite) list.add(0, item(1, post))
                        }
                        BackendServer.Answer(0, reply.build())
                    }
                }
                else -> BackendServer.Answer(0, reply.setResult(1).build())
            }
        }
    }

    private fun <T> page(all: List<T>, page: Int, size: Int): List<T> =
            all.drop((maxOf(page, 1) - 1) * size).take(if (size > 0) size else all.size)

    private fun post(id: Long, title: String, content: String, gameId: Long): PostContent = PostContent.newBuilder()
            .setPostId(id).setTitle(title).setContent(content)
            .setTagName("Game $gameId").setTagUrl("/community/tag/$gameId")
            .setDetailUrl("/community/post/$id")
            .setFavoriteInfo(FavoriteInfo.newBuilder().setShow(true).setFavoriteCount((id % 7).toInt()))
            .setLikeInfo(LikeInfo.newBuilder().setShow(true).setLikeCount((id % 11).toInt()))
            .setReplyInfo(ReplyInfo.newBuilder().setShow(true).setReplyCount((id % 5).toInt()))
            .build()

    private fun item(type: Int, post: PostContent): CommunityPostInfo =
            CommunityPostInfo.newBuilder().setType(type).setPost(post).setTime(1_700_000_000L + post.postId).build()

    private fun qa(type: Int, questionId: Long, topicId: Long, title: String, answer: String, newAnswer: Boolean) =
            CommunityPostInfo.newBuilder().setType(type).setQaInfo(QaInfo.newBuilder()
                    .setQuestion(QaQuestion.newBuilder().setId(questionId).setTopicId(topicId).setTitle(title))
                    .setAnswer(answer).setHasNewAnswer(newAnswer).setAnswerCount(3)).build()
}
