package app.client.chat.base.holder

/**
 * Binds one kind of row of a multi-type list (BaseMultiItemFetchLoadAdapter): the adapter makes
 * one per row it creates and calls convert for each item shown in that row.
 */
abstract class BaseMultiItemHolder<A, VH, T>(protected val adapter: A) {
    abstract fun convert(holder: VH, data: T, position: Int, isScrolling: Boolean)
}
