/*
 * Builds a horizontal row of text items, one per label in the ordered label-to-listener map,
 * inside a popup layout and shows it. renderMenu clears the container with id pop_up_content, adds
 * a TextView and a divider for each non-empty label, removes the trailing divider and makes the
 * root visible. Tapping an item runs its listener, then empties and hides the popup, so the menu
 * has to be rendered again before it can be reused.
 */
package app.chat.ui.popup

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.chat_v2.R
import app.base.util.DensityUtils
import app.util.log.Logger

/**
 * 弹出操作菜单构建器.
 */
class PopupMenuBuilder(
    private val menus: LinkedHashMap<String, View.OnClickListener>,
) {

    /**
     * The listener gets the item's TextView and runs before the popup is emptied and hidden.
     */
    private fun onItemClicked(
        item: String,
        itemView: TextView,
        containerView: LinearLayout,
        popUpRoot: ViewGroup,
        view: View
    ) {
        Logger.e("flamingo_chat_v2", "itemView click >>>>>>>> ")
        val listener: View.OnClickListener? = menus[item]
        listener?.onClick(itemView)
        containerView.removeAllViews()
        popUpRoot.visibility = View.GONE
    }

    /** 将当前菜单渲染到 popUpRoot 中 */
    fun renderMenu(popUpRoot: ViewGroup) {
        // If the layout has no such container, the method returns without changing visibility.
        val containerView: LinearLayout = popUpRoot.findViewById(R.id.pop_up_content) ?: return
        containerView.removeAllViews()
        val context = containerView.context

        // Counts the child views added, two per item; after three items it is 6, and index 5 is
        // the last divider.
        var divideCount = 0
        menus.keys.forEach {
            // An empty label adds neither an item nor a divider.
            if (!TextUtils.isEmpty(it)) {
                val itemView = TextView(context).also { view ->
                    view.text = it
                    view.setTextColor(context.resources.getColor(android.R.color.white))
                    view.textSize = 11f
                    view.setPadding(
                        DensityUtils.dp2px(context, 12.0f), 0,
                        DensityUtils.dp2px(context, 12.0f), 0
                    )
                    // A label with no listener is shown as plain, non-clickable text.
                    if (menus[it] != null) {
                        view.setOnClickListener { clicked: View ->
                            onItemClicked(it, view, containerView, popUpRoot, clicked)
                        }
                    }
                    containerView.addView(view)
                }

                divideCount += 2

                val divideView = View(context)
                divideView.setBackgroundColor(Color.parseColor("#5f6672"))
                containerView.addView(divideView)
                (divideView.layoutParams as LinearLayout.LayoutParams).apply {
                    width = DensityUtils.dp2px(context, 1.0f)
                    height = DensityUtils.dp2px(context, 15.0f)
                    marginStart = DensityUtils.dp2px(context, 2.0f)
                    marginEnd = DensityUtils.dp2px(context, 2.0f)
                    divideView.layoutParams = this
                }
            }
        }

        // 移除最后一个分隔线
        if (divideCount > 0) {
            // The index is correct only because removeAllViews ran at the start, so the container
            // holds nothing but this pass's views.
            containerView.removeViewAt(divideCount - 1)
        }

        // The root is shown even when every label was empty and the row has no items.
        popUpRoot.visibility = View.VISIBLE
    }
}
