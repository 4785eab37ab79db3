/*
 * Fits a reply preview across two text views just before drawing, once the views have real widths.
 * If the whole text fits in the width left beside the name and the badge, it all goes into the
 * first view. Otherwise the longest prefix that fits goes there, and the rest goes into the "more"
 * view. The listener removes itself on its first call, so each registration runs once.
 */
package com.ll.llgame.module.community.view.holder.game

import android.view.View
import android.view.ViewTreeObserver
import app.base.util.DensityUtils as DisplayUtil

class TextFitListener(val text: String, val holder: HolderPostNormal) :
        ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean
    {
        var postText = text
        if (HolderPostNormal.getBinding(holder).communityPostReplierName.visibility == View.VISIBLE ||
                HolderPostNormal.getBinding(holder).communityPostReplierTag.visibility == View.VISIBLE)
        {
            // A " : " separator is added only when a name or a badge precedes the message.
            postText = String.format(" : %s", text)
        }

        // Removed before the text changes, because setting text triggers another pre-draw pass
        // that would otherwise run this again.
        HolderPostNormal.getBinding(holder).communityPostReplyMsg.viewTreeObserver.removeOnPreDrawListener(this)
        // Example: a 1000px container, a 200px name, a 60px tag and 24dp at 3x density (72px)
        // leave 668px.
        val width = HolderPostNormal.getBinding(holder).communityPostReplyContent.width -
                HolderPostNormal.getBinding(holder).communityPostReplierName.width -
                HolderPostNormal.getBinding(holder).communityPostReplierTag.width -
                DisplayUtil.dp2px(HolderPostNormal.getHostContext(holder), 24f)
        val textSize = HolderPostNormal.getBinding(holder).communityPostReplyMsg.paint?.measureText(postText) ?: 0f
        if (textSize < width)
            HolderPostNormal.getBinding(holder).communityPostReplyMsg.text = postText
        else {
            var tempText = postText
            val stringBuilder = StringBuilder(tempText)

            // The loop shrinks i until the prefix of length i measures within the width, or i
            // reaches 0.
            var i = tempText.length

            // Shorten the first line until it fits; the remainder goes to the second line
            while (i > 0 && (HolderPostNormal.getBinding(holder).communityPostReplyMsg.paint?.measureText(stringBuilder.substring(0, --i)) ?: 0f) > width) {

            }
            HolderPostNormal.getBinding(holder).communityPostReplyMsg.text = stringBuilder.substring(0, i)
            HolderPostNormal.getBinding(holder).communityPostReplyMsgMore.visibility = View.VISIBLE
            HolderPostNormal.getBinding(holder).communityPostReplyMsgMore.text = stringBuilder.substring(i, tempText.length)
        }

        // Returning true lets the current draw pass go ahead.
        return true
    }
}
