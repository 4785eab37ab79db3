package app.module.strategy.manager

import java.util.Collections

/** The strategies (guides) the user liked, as web pages report likes and removals. */
class StrategyManager private constructor() {
    private val liked: MutableSet<Long> = Collections.synchronizedSet(LinkedHashSet())
    private var refreshCount = 0

    fun likeStrategy(id: Long) {
        liked.add(id)
    }

    fun removeStrategy(id: Long) {
        liked.remove(id)
    }

    fun isLiked(id: Long): Boolean = id in liked

    /** Marks the liked list stale so the "my strategies" list reloads it when next shown. */
    fun refreshLikedStrategies() {
        refreshCount++
    }

    fun getRefreshCount(): Int = refreshCount

    companion object {
        private val instance = StrategyManager()

        @JvmStatic
        fun getInstance(): StrategyManager = instance
    }
}
