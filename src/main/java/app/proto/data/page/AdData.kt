package app.proto.data.page

/**
 * The page a list or report belongs to: each page fragment is its own (BasePageFragment.toPageHost /
 * getAdData return the fragment). Also imported as com.game.proto.request.AdData.
 */
interface AdData
