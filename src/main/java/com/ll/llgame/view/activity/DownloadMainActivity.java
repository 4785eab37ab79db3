/*
 * Shows download management and update management as two tabs in a view pager under a title bar
 * with feedback, help and back buttons. onCreate binds the views first, then setupContent builds
 * the tabs, reads the starting tab and report page name from the intent, styles the tab strip and
 * registers with the package state manager. Page changes send a report event for the selected tab
 * and bold its title. Package state callbacks store the item count and show or hide a badge on the
 * update tab. On finish a sticky download event is posted, and the main tab is opened if no live
 * main activity is found.
 */
package com.ll.llgame.view.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.veltevio.basic_lib.widget.viewpager.TabIndicator;
import com.veltevio.basic_lib.widget.viewpager.ViewPagerAdapter;
import com.veltevio.basic_lib.widget.viewpager.ViewPagerCompat;
import com.ll.llgame.module.main.view.activity.LLMainActivity;
import com.ll.llgame.module.main.view.fragment.MainDiscoverFragment;
import com.ll.llgame.view.fragment.DownloadManagerFragment;
import com.ll.llgame.view.fragment.UpdateManagerFragment;
import com.ll.llgame.view.widget.GPGameTitleBar;
import com.shengxin.sxgame.R;

import app.channel.UrlConfig;
import app.init.PackageStateManager;
import app.init.SoftDataList;
import app.init.ViewJumpManager;
import app.data.DataManager;
import shared.game.core.module.download.event.DownloadEvent;
import shared.platform.statistics.report.ReportManager;
import app.base.util.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own page-change listener for the pager and as a package state observer, so both
 * kinds of callback update the same tab strip.
 */
public class DownloadMainActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, PackageStateManager.StateObserver {

    public GPGameTitleBar titleBar;
    public ViewPagerCompat viewPager;
    public TabIndicator tabIndicator;

    /**
     * Created empty in initViews and filled by initTabs; a tab's index in this list is its pager
     * position, and the adapter and indicator both read from it.
     */
    public ArrayList<TabIndicator.TabInfo> tabInfoList;

    /**
     * Stays empty unless the intent carries REPORT_PAGE_NAME; it is sent with event 1300 each time
     * the download tab is shown.
     */
    public String reportPageName = "";

    /**
     * Item count from the latest package state callback; zero or less hides the badge on the
     * update tab.
     */
    public int taskCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_game_activity_download_and_update);
        // initViews must run before setupContent, which dereferences the bound views and appends
        // to tabInfoList.
        initViews();
        setupContent();
        DataManager.getInstance().refresh();
        MainDiscoverFragment.Companion.setNeedRefresh(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addObserver call in setupContent so the manager stops calling a destroyed
        // activity.
        PackageStateManager.getInstance().removeObserver(this);
    }

    @Override
    public void finish() {
        DownloadEvent event = new DownloadEvent();
        // Posted as sticky so subscribers that register after this activity closes still receive
        // it.
        EventBus.getDefault().postSticky(event);
        super.finish();
        Activity lastTopActivity = LLMainActivity.instance;
        // A null instance or non-positive task id is taken to mean no usable main screen remains,
        // so the main tab is opened before leaving.
        if (lastTopActivity == null || lastTopActivity.getTaskId() <= 0) {
            ViewJumpManager.openMainTab(DownloadMainActivity.this);
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Download is position 0 and update is position 1; onPageSelected, updateTabBadge and the
     * feedback report all rely on these positions.
     */
    public void initTabs() {
        DownloadManagerFragment downloadManagerFragment = new DownloadManagerFragment();
        UpdateManagerFragment updateManagerFragment = new UpdateManagerFragment();

        tabInfoList.add(new TabIndicator.TabInfo(0, getString(R.string.gp_game_download), false,
                downloadManagerFragment));
        tabInfoList.add(new TabIndicator.TabInfo(1, getString(R.string.gp_game_update), false,
                updateManagerFragment));
    }

    public final void initViews() {
        titleBar = findViewById(R.id.download_title_bar);
        viewPager = findViewById(R.id.open_server_test_viewpager_compat);
        tabIndicator = findViewById(R.id.download_indicator);
        tabInfoList = new ArrayList<>();
    }

    public final void setupContent() {
        titleBar.init();
        titleBar.setTitleBarBackgroundColor(getResources()
                .getColor(R.color.common_gray_f5f6f8));
        titleBar.setRightImg(R.drawable.icon_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewJumpManager.openFeedback(DownloadMainActivity.this);
                ReportManager.EventBuilder eventBuilder = ReportManager.getInstance().newEvent();
                // The report labels the page by the pager's current item: 0 gives the download
                // label and any other item gives the update label.
                eventBuilder.put("page",
                        getViewPager(DownloadMainActivity.this).getCurrentItem() == 0
                                ? "下载管理" : "更新管理");
                eventBuilder.send(1307);
            }
        });
        titleBar.setRightSecondImg(R.drawable.icon_question, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewJumpManager.openWebView(DownloadMainActivity.this,"", UrlConfig.appFaqUrl);

                ReportManager.EventBuilder eventBuilder = ReportManager.getInstance().newEvent();
                eventBuilder.send(1308);
            }
        });
        titleBar.setLeftImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Defaults to the download tab when the extra is absent.
        int tabIndex = 0;
        if (getIntent().hasExtra("DOWNLOAD_MAIN_TAB")) {
            tabIndex = getIntent().getIntExtra("DOWNLOAD_MAIN_TAB", 0);
        }

        if (getIntent().hasExtra("REPORT_PAGE_NAME")) {
            reportPageName = getIntent().getStringExtra("REPORT_PAGE_NAME");
        }

        initTabs();

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tabInfoList));
        viewPager.setViewTouchMode(false);
        // The limit equals the tab count (2 here), so both fragments stay alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabInfoList.size());

        // tag界面
        tabIndicator.setup(tabIndex, tabInfoList, viewPager, this);
        tabIndicator.setCurrentTab(tabIndex);

        tabIndicator.getSlidingTabLayout().setTextsize(17);
        // The dipToPx result is divided by the screen density before being passed to the setter.
        tabIndicator.getSlidingTabLayout().setIndicatorWidth(
                DensityUtils.dipToPx(this, 9) / DensityUtils.getDensity());
        tabIndicator.getSlidingTabLayout().setIndicatorHeight(
                DensityUtils.dipToPx(this, 3) / DensityUtils.getDensity());
        // Keeps the current left, top and right indicator margins and only sets the bottom margin
        // to 5.
        tabIndicator.getSlidingTabLayout().setIndicatorMargin(tabIndicator
                        .getSlidingTabLayout().getIndicatorMarginLeft(),
                tabIndicator.getSlidingTabLayout().getIndicatorMarginTop(),
                tabIndicator.getSlidingTabLayout().getIndicatorMarginRight(), 5);
        tabIndicator.getSlidingTabLayout().setIndicatorColor(
                getResources().getColor(R.color.sliding_tab_indicator_color));
        tabIndicator.getSlidingTabLayout().setTextUnselectColor(
                getResources().getColor(R.color.font_gray_333));
        tabIndicator.getSlidingTabLayout().setTextSelectColor(
                getResources().getColor(R.color.common_black));
        tabIndicator.getSlidingTabLayout().setIndicatorCornerRadius(3);
        tabIndicator.getSlidingTabLayout().setTabSpaceEqual(true);

        // Needed because onPageSelected does not run for the tab selected at setup, so its title
        // would otherwise stay normal weight.
        updateTabTypeface(tabIndex);

        PackageStateManager.getInstance().addObserver(this);
        // Right after registering, taskCount is still 0, so this hides the badge until the first
        // state callback arrives.
        updateTabBadge();

        // Sends the same events as onPageSelected, so the starting tab is reported even though no
        // page change happens.
        if (tabIndex == 0) {
            ReportManager.EventBuilder eventBuilder = ReportManager.getInstance().newEvent();
            eventBuilder.put("page", reportPageName);
            eventBuilder.send(1300);
        } else {
            ReportManager.getInstance().newEvent().send(1313);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 send reports; the typeface is updated for any position.
        if (position == 0) {
            ReportManager.EventBuilder eventBuilder = ReportManager.getInstance().newEvent();
            eventBuilder.put("page", reportPageName);
            eventBuilder.send(1300);
        } else if (position == 1) {
            ReportManager.getInstance().newEvent().send(1313);
        }
        updateTabTypeface(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public final void updateTabTypeface(int position) {
        // Bolds only the selected title and resets the rest; for example, position 1 makes tab 0
        // normal and tab 1 bold.
        for (int i = 0; i < tabIndicator.getSlidingTabLayout().getTabCount(); i++) {
            if (position == i) {
                tabIndicator.getSlidingTabLayout().getTitleView(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tabIndicator.getSlidingTabLayout().getTitleView(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    public final void updateTabBadge() {
        // The badge sits on tab 1; when the count is positive, its margin, number and color are
        // all set again on each call.
        if (taskCount <= 0) {
            tabIndicator.getSlidingTabLayout().hideMsg(1);
        } else {
            tabIndicator.getSlidingTabLayout().setMsgMargin(1, 5, 7);
            tabIndicator.getSlidingTabLayout().showMsg(1, taskCount);
            tabIndicator.getSlidingTabLayout().getMsgView(1).setBackgroundColor(getResources()
                    .getColor(R.color.update_dialog_title_color));
        }
    }

    @Override
    public void onStateChanged(SoftDataList softList) {
        // The badge number is the size of the item list passed in.
        taskCount = softList.getItems().size();
        updateTabBadge();
    }

    /**
     * Used by the feedback click listener to read the current page.
     */
    public static ViewPagerCompat getViewPager(DownloadMainActivity downloadMainActivity) {
        return downloadMainActivity.viewPager;
    }
}
