/*
 * Base header view for a game detail page: it shows the game's icon, its title, a width-limited
 * row of category tags and a one-line summary of labels, and tapping the header posts an event
 * with the game id. setSoftData stores the data, inflates the subclass's right-hand label layout
 * into a stub when that id is positive, and lets the subclass fill it through
 * updateDiscountLabels. All width-dependent layout then waits for a one-shot pre-draw listener,
 * because the icon, label and tag-row widths are only known after measurement.
 */
package com.ll.llgame.module.game_detail.widget.game_desc

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ll.llgame.databinding.ViewBaseGameDetailTopDescBinding
import com.shengxin.sxgame.R
import org.greenrobot.eventbus.EventBus
import app.channel.AdConfig
import com.ll.llgame.module.common.event.GameDetailIntroductionEvent as OpenGameDetailEvent
import shared.app.main.module.detail.helper.GameImageLoader
import shared.app.main.module.detail.helper.TagLayoutHelper
import com.ll.llgame.module.game_detail.base.IGameDetailContentView as GameDetailItem
import lib.base.image.option.ImageOptions
import proto.data.GameTag as CategoryModel
import proto.data.GameDetail
import proto.PlatformType
import proto.data.SoftDataProto as SoftData
import common.util.AppContext
import app.base.util.DensityUtils
import shared.util.tools.ViewMeasure
import shared.util.tools.color.ColorUtil

abstract class BaseGameDetailGameDescView(context: Context) : FrameLayout(context), GameDetailItem, View.OnClickListener {

    /**
     * Inflated with attachToParent set to true, so the layout becomes this FrameLayout's child.
     */
    var binding: ViewBaseGameDetailTopDescBinding = ViewBaseGameDetailTopDescBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set only by setSoftData; getSoftData, onClick and createCategoryTextView throw if they run
     * before it.
     */
    private lateinit var mSoftData: SoftData
    var mContext = context

    abstract fun updateDiscountLabels(softData: SoftData)

    /**
     * Stays null until setSoftData inflates the stub; every width calculation treats null as width
     * 0.
     */
    var viewDiscount: View? = null
    /**
     * Subclasses return 0 or less to skip the right-hand label stub.
     */
    abstract val rightLabelLayoutId: Int

    private var paint: Paint? = null

    init {
        paint = Paint()
        paint!!.textSize = DensityUtils.spToPx(AppContext.get().resources, 10f).toFloat()
        // A tap on the root reaches onClick, which posts the introduction event.
        binding.gameDetailTopDescRoot.setOnClickListener(this)
    }

    fun getSoftData(): SoftData {
        return mSoftData
    }

    override fun getView(): View {
        return this
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.game_detail_top_desc_root -> {
                EventBus.getDefault().post(OpenGameDetailEvent().apply {
                    gameId = getSoftData().id
                })
            }
        }
    }

    /**
     * Full width and wrap-content height, with a 15dp bottom margin, for a vertical LinearLayout
     * parent.
     */
    override fun getViewLayoutParams(): LinearLayout.LayoutParams {
        val llp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        llp.bottomMargin = DensityUtils.dpToPx(context, 15f)
        return llp
    }

    override fun setSoftData(softData: SoftData) {
        if (rightLabelLayoutId > 0) {
            val rightLabelStub: ViewStub = binding.stubDiscount
            rightLabelStub.layoutResource = rightLabelLayoutId
            viewDiscount = rightLabelStub.inflate()
        }

        mSoftData = softData
        val icon = softData.appInfo.icon.url
        val title = softData.appInfo.appName
        val builder = StringBuilder()
        if (softData.tagCount > 0) {
            builder.append(softData.getTag(0).name)
        }

        // Only when the app type equals 106 is an image label added in front of the category tags.
        var showH5Icon = softData.appInfo.type == 106
        val categoryTags = softData.categoryTagsList
        val labelTags = softData.labelList
        binding.gameDetailTopDescIcon.setImage(icon, ImageOptions.defaultOptions())
        GameImageLoader.loadIcon(softData, binding.gameDetailTopDescIcon)
        binding.gameDetailTopDescTitle.text = title

        // 更新优惠标签
        updateDiscountLabels(softData)

        // Pre-draw fires after layout, when the widths are known; the listener removes itself at
        // the end, so it does its work once per setSoftData call.
        binding.gameDetailTopDescTitle.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Title width budget, for example with a 1080px screen, a 180px icon, a 240px
                // label and 56dp at density 3 (168px): 1080 - 180 - 240 - 168 = 492px.
                val maxWidth = DensityUtils.screenWidth() -
                        binding.gameDetailTopDescIcon.width -
                        (viewDiscount?.width ?: 0) -
                        DensityUtils.dpToPx(mContext, 56f)

                binding.gameDetailTopDescTitle.maxWidth = maxWidth
                binding.gameDetailTopDescTitle.setDelayTime(13)

                // Clearing first keeps tags from an earlier pass from stacking up.
                binding.gameDetailTopDescTags.removeAllViews()

                // 最多一行
                var remainingWidth = binding.gameDetailTopDescTags.measuredWidth - (viewDiscount?.width ?: 0)

                if (showH5Icon) {
                    val h5Label = ImageView(binding.gameDetailTopDescTags.context)
                    h5Label.setImageResource(R.drawable.ic_h5_game_label_normal)
                    h5Label.adjustViewBounds = true
                    // The H5 image is placed first, and its measured width plus the flow padding
                    // is taken from the budget.
                    remainingWidth -= (ViewMeasure.measureWidth(h5Label) + mContext.resources.getDimension(R.dimen.flow_layout_horizontal_padding).toInt())
                    val labelLLP = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, TagLayoutHelper.getTagHeight())
                    labelLLP.rightMargin = DensityUtils.dpToPx(mContext, 5f)
                    binding.gameDetailTopDescTags.addView(h5Label, labelLLP)
                }

                if (categoryTags.isNotEmpty()) {
                    for (categoryModel in categoryTags) {
                        // Tags with empty names are skipped and use no width.
                        if (TextUtils.isEmpty(categoryModel.name)) {
                            continue
                        }
                        val categoryView = createCategoryTextView(categoryModel)
                        val layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.rightMargin = DensityUtils.dpToPx(mContext, 5f)
                        var measureWidth = ViewMeasure.measureWidth(categoryView)
                        measureWidth += layoutParams.rightMargin
                        // Greedy fill in list order: the first tag that does not fit ends the
                        // loop, and later shorter tags are not tried. With 300px left and widths
                        // of 120, 150 and 80 (margins included), the first two fit, leaving 30, so
                        // the third is dropped.
                        if (measureWidth <= remainingWidth) {
                            binding.gameDetailTopDescTags.addView(categoryView, layoutParams)
                            remainingWidth -= measureWidth
                        } else {
                            break
                        }
                    }
                }

                // Label names are joined with " · ", empty names skipped, and the fixed suffix
                // ends the text: labels A, empty, B give "A · B · 查看详情", and no labels give the
                // suffix alone.
                val morestringBuilder = StringBuffer()
                if (labelTags.isNotEmpty()) {
                    for (labelModel in labelTags) {
                        if (TextUtils.isEmpty(labelModel.name)) {
                            continue
                        }
                        if (morestringBuilder.isNotEmpty()) {
                            morestringBuilder.append(" · ${labelModel.name}")
                        } else {
                            morestringBuilder.append(labelModel.name)
                        }
                    }
                }

                if (morestringBuilder.isNotEmpty()) {
                    morestringBuilder.append(" · 查看详情")
                } else {
                    morestringBuilder.append("查看详情")
                }

                binding.gameDetailTopDescMore.text = morestringBuilder.toString()

                // Kept to one line with an end ellipsis, and capped at the title's width budget.
                binding.gameDetailTopDescMore.maxLines = 1
                binding.gameDetailTopDescMore.ellipsize = TextUtils.TruncateAt.END
                binding.gameDetailTopDescMore.maxWidth = maxWidth
                binding.gameDetailTopDescTitle.viewTreeObserver.removeOnPreDrawListener(this)
                // Returning true lets the current frame draw.
                return true
            }
        })
    }

    /**
     * No-op here; this view works only from SoftData.
     */
    override fun setSoftDataEx(softData: GameDetail?) {

    }

    /**
     * Builds a single-line, centred 10sp tag with 2dp horizontal padding and slightly rounded
     * corners. It reads getSoftData, so setSoftData must have run first.
     */
    fun createCategoryTextView(categoryModel: CategoryModel): TextView {
        val tag = TextView(mContext)

        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(mContext, 10f).toFloat())
        tag.setSingleLine()
        tag.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
        tag.setPadding(DensityUtils.dpToPx(mContext, 2f), 0, DensityUtils.dpToPx(mContext, 2f), 0)
        tag.ellipsize = TextUtils.TruncateAt.END
        tag.text = categoryModel.name

        val backgroundDrawable = GradientDrawable()
        // 非XX商店且价格不大于0时使用默认颜色，否则使用分类自带的颜色
        if (AdConfig.productType != PlatformType.PI_XXAppStore && getSoftData().price <= 0) {
            backgroundDrawable.setColor(mContext.resources.getColor(R.color.color_f2f5f8))
            tag.setTextColor(mContext.resources.getColor(R.color.common_979ca5))
        } else {
            // Both calls pass the same default colours as the branch above as their fallback.
            backgroundDrawable.setColor(ColorUtil.parseOrDefault(categoryModel.backgroundColor, mContext.resources.getColor(R.color.color_f2f5f8)))
            tag.setTextColor(ColorUtil.parseOrDefault(categoryModel.textColor, mContext.resources.getColor(R.color.common_979ca5)))
        }
        backgroundDrawable.cornerRadius = DensityUtils.spToPx(mContext, 1f).toFloat()
        tag.background = backgroundDrawable

        return tag
    }
}
