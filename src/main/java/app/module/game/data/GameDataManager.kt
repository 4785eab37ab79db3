package app.module.game.data

import java.util.Collections

/** The user's game-community data the lists show: favourites and own posts, as web pages change them. */
class GameDataManager private constructor() {
    private val favorites: MutableSet<Long> = Collections.synchronizedSet(LinkedHashSet())
    private val removedPosts: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet())

    fun addFavorite(id: Long) {
        favorites.add(id)
    }

    fun isFavorite(id: Long): Boolean = id in favorites

    fun cancelFavorite(id: Long) {
        favorites.remove(id)
    }

    /** A post the user deleted on its page: the lists leave it out. */
    fun removePost(postId: Int) {
        removedPosts.add(postId)
    }

    fun isPostRemoved(postId: Int): Boolean = postId in removedPosts

    companion object {
        private val instance = GameDataManager()

        @JvmStatic
        fun getInstance(): GameDataManager = instance
    }
}
