/*
 * Renders one purchase record: game name, server, price, purchase time and optional tips, then a
 * state-specific layout chosen from BuyItem.state. Each bind cancels the previous countdown and
 * hides every state-specific view, and each state renderer makes only its own views visible, so
 * recycled rows start clean. The pay state runs a one-second countdown to payEndTime that switches
 * the row to the failed state when it ends. The thumbnail loads asynchronously; its callback reads
 * buyState at that moment, grays the icon for states 3 and 4, then scales and center-crops it to a
 * 65dp square.
 */
package com.ll.llgame.module.exchange.view.widget.holder

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.CountDownTimer
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.ll.llgame.databinding.HolderPurchaseRecordItemBinding
import com.shengxin.sxgame.R
import com.ll.llgame.module.exchange.model.HolderPurchaseRecordItemData as PurchaseRecord
import shared.app.main.module.detail.helper.GameImageLoader
import app.util.DateFormatter
import shared.app.core.util.PriceUtils
import shared.media.image.loader.ImageOptions
import shared.media.image.loader.core.ImageLoader
import app.proto.BuyItem
import app.util.Clock
import app.base.util.DensityUtils
import app.util.StringFormatter
import app.util.TimeUtils
import core.util.common.BitmapUtil as ColorUtil
import kotlin.math.max

class HolderPurchaseRecordItem(itemView: View) :
    BaseViewHolder<PurchaseRecord>(itemView) {
    private val binding: HolderPurchaseRecordItemBinding = HolderPurchaseRecordItemBinding.bind(itemView)
    private val tickIntervalMillis: Long = 1_000L
    private var remainingMillis: Long = 0
    /**
     * Written by bindState and showFailedState and read by the async callback in setIcon, so it
     * must be set before loadThumbnail is called.
     */
    private var buyState = 0
    private var timer: CountDownTimer? = null


    override fun m(data: PurchaseRecord) {
        super.m(data)
        // A recycled holder may still own a running timer from its previous record; without this
        // cancel, that timer would later overwrite this row's countdown or switch the row to
        // failed.
        timer?.cancel()
        hideStateViews()

        // When buyItem is null, only the cancel and hide steps above run.
        if (data.buyItem != null) {
            val buyItem = data.buyItem
            // buyTime is in seconds and is scaled to milliseconds.
            binding.timeText.text = DateFormatter.formatRelativeDateTime(data.buyItem.buyTime * 1000L)
            // 游戏名
            binding.gameNameText.text = buyItem.item.softData.base.sname
            binding.serverText.text = StringFormatter.format(
                "区服：%s",
                buyItem.item.serverName
            )
            binding.priceText.setRMBSymbolSize(DensityUtils.sp2px(f.resources, 12F).toInt())
            binding.priceText.setTextColor(e(R.color.exchange_color))
            binding.priceText.text = f.getString(
                R.string.price_with_rmb_symbol,
                PriceUtils.moneyFormat(buyItem.item.price, 2)
            )
            // Tips reveal the bottom area. Without tips only tipsText is hidden, and whether
            // bottomLayout shows is left to the state renderer; the finished state shows it.
            if (buyItem.hasTips()) {
                // 展示提示文本
                binding.bottomDivider.visibility = View.VISIBLE
                binding.bottomLayout.visibility = View.VISIBLE
                binding.tipsText.visibility = View.VISIBLE
                binding.tipsText.text = buyItem.tips
            } else {
                // 隐藏提示文本
                binding.tipsText.visibility = View.GONE
            }
            // The placeholder replaces the previous record's icon until the asynchronous load
            // finishes.
            binding.purchaseRecordItemIcon.setImageDrawable(ImageOptions.defaultOptions)
            bindState(buyItem)


        }


    }

    private fun bindState(buyItem: BuyItem) {
        buyState = buyItem.state
        // State 1 goes to showFinishedState, 2 to showPayState, 3 and 4 to showFailedState, and
        // any other value to showNoneState.
        when (buyItem.state) {
            1 -> showFinishedState(buyItem)
            2 -> showPayState(buyItem)
            3 -> showFailedState(buyItem)
            4 -> showFailedState(buyItem)
            else -> showNoneState(buyItem)
        }
    }

    private fun loadThumbnail(thumbnail: String) {
        ImageLoader.getInstance()
            .load(
                thumbnail
            ) { bitmap ->
                setIcon(bitmap)
            }
    }

    private fun showNoneState(buyItem: BuyItem) {
        binding.stateText.text = i(R.string.buy_item_state_none)
        // The label text is set, but stateText stays hidden in this state.
        binding.stateText.visibility = View.GONE
        val thumbnail = buyItem.item.softData.base.thumbnail.url
        loadThumbnail(thumbnail)
    }


    private fun showPayState(buyItem: BuyItem) {
        binding.stateText.text = i(R.string.buy_item_state_pay)
        binding.bottomDivider.visibility = View.VISIBLE
        binding.payLayout.visibility = View.VISIBLE
        binding.stateText.setTextColor(e(R.color.exchange_color))
        binding.priceText.setTextColor(e(R.color.exchange_color))
        binding.gameNameText.setTextColor(e(R.color.common_272b37))
        val thumbnail = buyItem.item.softData.base.thumbnail.url
        loadThumbnail(thumbnail)
        // The countdown starts after the thumbnail is requested. If payEndTime has already passed,
        // startCountdown switches straight to the failed state, which requests the thumbnail again
        // with buyState set to 3.
        startCountdown(buyItem)
        b(binding.cancelButton.id)
        b(binding.payButton.id)
    }

    private fun startCountdown(buyItem: BuyItem) {
        // payEndTime is in seconds; for example, payEndTime 1,000 s against Clock.now() of 998,000
        // ms leaves 2,000 ms.
        remainingMillis = (buyItem.payEndTime.times(1000)) - Clock.now()

        if (remainingMillis > 0) {
            timer = object : CountDownTimer(remainingMillis, tickIntervalMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    val timeDuration = TimeUtils.formatCountdown(millisUntilFinished)
                    binding.payCountdownText.text = StringFormatter.formatText(f.getString(R.string.buy_list_time_format, timeDuration))
                }

                // On expiry the row is redrawn as failed, which also hides payLayout; unlike the
                // payment holder, this path has no visibility check.
                override fun onFinish() {
                    showFailedState(buyItem)
                }
            }
            timer?.start()
        } else {
            showFailedState(buyItem)
        }
    }

    private fun showFailedState(buyItem: BuyItem) {
        hideStateViews()
        // A row that expired while in state 2 becomes 3, so setIcon grays its icon; a record
        // already in state 3 or 4 keeps its own value.
        if (buyState != 3 && buyState != 4) {
            buyState = 3
        }
        binding.stateText.text = i(R.string.buy_item_state_fail)
        binding.stateText.setTextColor(e(R.color.common_979ca5))
        binding.priceText.setTextColor(e(R.color.common_979ca5))
        binding.gameNameText.setTextColor(e(R.color.common_5f6672))
        val thumbnail = buyItem.item.softData.base.thumbnail.url
        loadThumbnail(thumbnail)

    }


    private fun showFinishedState(buyItem: BuyItem) {
        binding.stateText.text = i(R.string.buy_item_state_finish)

        binding.bottomDivider.visibility = View.VISIBLE
        binding.bottomLayout.visibility = View.VISIBLE

        binding.finishedActionButton.visibility = View.VISIBLE
        binding.commentButton.visibility = View.VISIBLE

        // 设置按钮的文本
        if (buyItem.commentState == 1) {
            // 已评价
            val commentResult = "已评价"
            // commentState 1 selects the first label, and any other value selects the second.
            binding.commentButton.text = commentResult
        } else {
            // 未评价
            val commentResult = "评价反馈"
            binding.commentButton.text = commentResult
        }

        binding.stateText.setTextColor(e(R.color.exchange_color))
        binding.priceText.setTextColor(e(R.color.exchange_color))
        binding.gameNameText.setTextColor(e(R.color.common_272b37))
        val thumbnail = buyItem.item.softData.base.thumbnail.url
        loadThumbnail(thumbnail)
        b(binding.finishedActionButton.id)
        b(binding.commentButton.id)
    }

    private fun hideStateViews() {
        binding.bottomDivider.visibility = View.GONE
        binding.payLayout.visibility = View.GONE

        binding.bottomLayout.visibility = View.GONE
        binding.finishedActionButton.visibility = View.GONE

        binding.commentButton.visibility = View.GONE
    }

    private fun setIcon(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        var processedBitmap = bitmap

        // 状态为3或4时，灰度化游戏图标
        if (buyState == 3 || buyState == 4) {
            processedBitmap = ColorUtil.toGrayscale(bitmap)
            // Grayed icons are also drawn at alpha 0.8.
            binding.purchaseRecordItemIcon.alpha = 0.8F
        }


        // 裁剪游戏ICON
        val trimmedBitmap = scaleBitmap(
            processedBitmap, DensityUtils.dp2px(
                f,
                65F
            ), DensityUtils.dp2px(
                f,
                65F
            )
        )
        // The icon is scaled to cover 65dp on both sides and center-cropped before display.
        binding.purchaseRecordItemIcon.setImageBitmap(trimmedBitmap)
        val gameInfo = g.buyItem.item.softData
        GameImageLoader.load(gameInfo, binding.purchaseRecordItemIcon)
    }

    private fun scaleBitmap(bitmap: Bitmap?, targetWidth: Int, targetHeight: Int): Bitmap? {
        // 如果Bitmap为null，直接返回
        if (bitmap == null) return null

        // 原始图片的宽高
        val originalHeight = bitmap.height
        val originalWidth = bitmap.width

        // 计算缩放比例
        val scaleX = targetWidth.toFloat() / originalWidth
        val scaleY = targetHeight.toFloat() / originalHeight

        // 使用较大的缩放比例来保持图片宽高比
        val scale = max(scaleX, scaleY)

        // 创建矩阵进行缩放
        val matrix = Matrix()
        // Using the larger factor makes both sides reach at least the target. A 200x100 bitmap
        // with a 65x65 target takes 0.65, becomes 130x65, and is then cropped to 65x65.
        matrix.postScale(scale, scale)

        // 缩放图片
        val scaledBitmap = Bitmap.createBitmap(
            bitmap, 0, 0, originalWidth, originalHeight,
            matrix, false
        )

        // 裁剪图片使其成为正方形
        return cropToSquare(scaledBitmap)
    }

    /**
     * Keeps the centered square whose side is the shorter dimension, and a square input is
     * returned whole. When the difference is odd, integer division leaves the extra pixel at the
     * far side: 130 by 65 starts at x = 32 and leaves 33 pixels on the right.
     */
    private fun cropToSquare(bitmap: Bitmap): Bitmap {
        // 图片原始宽高
        val width = bitmap.width
        val height = bitmap.height

        // 计算正方形的边长和起始位置
        val x: Int
        val y: Int
        val newSquareSize: Int // 正方形的边长

        if (width > height) {
            // 横向图片裁剪
            x = (width - height) / 2
            y = 0
            newSquareSize = height // 使用高度作为边长
        } else {
            // 竖向图片裁剪
            x = 0
            y = (height - width) / 2
            newSquareSize = width // 使用宽度作为边长
        }

        // 创建一个正方形的新Bitmap
        return Bitmap.createBitmap(bitmap, x, y, newSquareSize, newSquareSize, null, false)
    }


}
