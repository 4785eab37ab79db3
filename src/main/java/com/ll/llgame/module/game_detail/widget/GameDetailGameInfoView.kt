/*
 * Renders a game's info block (version, producer, record number, organizer, age rating and
 * website) inside a game detail content host. The host calls setSoftData with the base game data,
 * then setSoftDataEx with the detail. Only a non-null detail triggers fillInfo, which reads the
 * lateinit softData, so setSoftData must come first. fillInfo sets the texts, hides rows whose
 * source field is empty, wires links that open web views, and finally attaches the inflated
 * binding root to this LinearLayout.
 */
package com.ll.llgame.module.game_detail.widget

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ll.llgame.databinding.ViewGameDetailGameInfoBinding
import com.shengxin.sxgame.R
import app.init.ViewJumpManager
import proto.data.GameDetail
import proto.data.SoftDataProto as GameInfo
import com.ll.llgame.module.game_detail.base.IGameDetailContentView as SoftDataReceiver
import app.base.util.DensityUtils
import app.util.StringFormatter

class GameDetailGameInfoView(context: Context) : LinearLayout(context), SoftDataReceiver {

    /**
     * Inflated without a parent; its root is attached only at the end of fillInfo.
     */
    private val binding = ViewGameDetailGameInfoBinding.inflate(LayoutInflater.from(context))
    private lateinit var softData: GameInfo
    private var extraData: GameDetail? = null

    /**
     * Margins are given in dp and converted to pixels; the host uses these params to place this
     * view.
     */
    override fun getViewLayoutParams(): ViewGroup.LayoutParams {
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            params.bottomMargin = DensityUtils.dip2px(context, 5f)
            params.leftMargin = DensityUtils.dip2px(context, 15f)
            params.rightMargin = DensityUtils.dip2px(context, 15f)
            return params
        }

    override fun getView(): View = this

    override fun setSoftData(data: GameInfo) {
        softData = data
    }

    override fun setSoftDataEx(data: GameDetail?) {
        extraData = data
        // With a null detail, fillInfo never runs, so binding.root is never added and the view
        // stays empty.
        if (extraData == null) {
            return
        }

        fillInfo()
    }

    private fun fillInfo() {
        // A blank versionName falls back to a fixed placeholder label; otherwise "1.2" becomes
        // "V1.2".
        val mVersion = if (!TextUtils.isEmpty(softData.appInfo.versionName)) {
            StringFormatter.format("V%s", softData.appInfo.versionName)
        } else {
            "暂无"
        }
        binding.gameInfoVersion.text =
            context.resources.getString(R.string.game_info_param_version) + mVersion

        binding.gameInfoProducer.text =
            context.resources.getString(R.string.game_info_param_producer_name) + extraData?.producer

        if (TextUtils.isEmpty(extraData?.recordNum)) {
            binding.gameInfoRecordLayout.visibility =View.GONE
        } else {
            binding.gameInfoRecordNum.text =
                context.resources.getString(R.string.game_info_param_record_num) + extraData?.recordNum

            binding.gameInfoRecordLink.setOnClickListener {
                onBeianClick(it)
            }

            binding.gameInfoRecordLayout.visibility = View.VISIBLE
        }

        // The organizer row is hidden when the organizer is empty or would repeat the producer,
        // for example when both are "X".
        if (TextUtils.isEmpty(extraData?.organizer) || extraData?.organizer == extraData?.producer) {
            binding.gameInfoOrganizerLayout.visibility = View.GONE
        } else {
            binding.gameInfoOrganizer.text =
                context.resources.getString(R.string.game_info_param_organizer) + extraData?.organizer

            binding.gameInfoOrganizerLayout.visibility = View.VISIBLE
        }

        // The age text and its click handler both read rating; the click opens rating.infoLink in
        // a web view with an empty title.
        val mAge = extraData?.rating?.age
        if (TextUtils.isEmpty(mAge)) {
            binding.gameInfoAge.visibility = View.GONE
        } else {
            binding.gameInfoAge.visibility = View.VISIBLE
            binding.gameInfoAge.text =
                context.resources.getString(R.string.detail_game_param_age) + extraData?.rating?.age

            binding.gameInfoAge.setOnClickListener {
                onInfoLinkClick(it)
            }
        }

        if (TextUtils.isEmpty(extraData?.website)) {
            binding.gameInfoWebsite.visibility = View.GONE
        } else {
            binding.gameInfoWebsite.visibility = View.VISIBLE

            binding.gameInfoWebsite.setOnClickListener {
                onWebsiteClick(it)
            }
        }

        // Each call adds binding.root, and a view can have only one parent, so fillInfo can
        // complete only once per instance.
        val params =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(binding.root, params)
    }

    /**
     * Opens a fixed government record-filing lookup site, the same for every game, not a page
     * specific to this one.
     */
    private fun onBeianClick(view: View) {
        ViewJumpManager.openWebView(
            context, "", "https://beian.miit.gov.cn"
        )
    }

    private fun onWebsiteClick(view: View) {
        ViewJumpManager.openWebView(
            context, "", extraData?.website
        )
    }

    private fun onInfoLinkClick(view: View) {
        ViewJumpManager.openWebView(
            context, "", extraData?.rating?.infoLink
        )
    }
}
