package app.base.item

import app.proto.PostInfo
import com.chad.library.adapter.base.entity.ShareGroupListItem

/** A list item that shows one community post; subclasses give its view type (d()). */
abstract class BasePostItem(val info: PostInfo) : ShareGroupListItem()
