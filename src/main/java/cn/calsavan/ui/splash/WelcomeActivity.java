/*
 * Shows the guide pages on first run or after a version change. initData fetches the app config.
 * On success it saves the config, applies the API scheme and platform URL through updateConfig,
 * and builds one GuidePresenter page per Android guide URL into the pager. The skip button stays
 * hidden until the location lookup ends either way or the config request fails. The home opens
 * from the skip button or from a leftward drag on the last page.
 */
package cn.calsavan.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.base.BaseActivity;
import cn.calsavan.business.API;
import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.common.helper.LocationHelper;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.DensityUtil;
import cn.calsavan.function.util.Logger;
import cn.calsavan.model.SiteCity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.server.client.HNClientFactory;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.HomeActivity;
import cn.calsavan.uiplatform.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
  final String TAG = WelcomeActivity.class.getSimpleName();
  private ViewPager mGuidePager;
  TextView mSkipGuideTV;
  private TextView mInitHintTV;
  /**
   * Filled once in initData and handed to the adapter, which keeps its own copy.
   */
  final List<View> mGuideViewList = new ArrayList<>();
  GuidePagerAdapter mGuidePagerAdapter;

  public static void open(Activity activity) {
    Intent intent = new Intent(activity, WelcomeActivity.class);
    activity.startActivity(intent);
  }

  // ============================生命周期================================

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSwipeBackLayout().setEnableGesture(false);

    setContentView(R.layout.activity_welcome);

    initView();
    initData();
  }

  // ===================UI部分===============

  /**
   * 初始化UI，加载导航图片
   */
  protected void initView() {
    mGuidePager = getView(R.id.pager_guide);
    mGuidePagerAdapter = new GuidePagerAdapter();
    mGuidePager.setAdapter(mGuidePagerAdapter);
    CirclePageIndicator indicator = getView(R.id.cpi_guide);
    indicator.setViewPager(mGuidePager);
    // Sets the indicator dot radius to 5 dp, converted to pixels for this screen.
    indicator.setRadius(DensityUtil.dip2px(getApplicationContext(), 5));

    mSkipGuideTV = getView(R.id.tv_skip_guide);
    // Hidden at the start so the guide can't be skipped until location or config has finished.
    mSkipGuideTV.setVisibility(View.GONE);
    // 跳过导航页点击事件
    mSkipGuideTV.setOnClickListener(view -> {
      mInitHintTV.setVisibility(View.VISIBLE);
      // 跳转到HomeActivity
      HomeActivity.open(WelcomeActivity.this, "");
      finish();
    });

    mInitHintTV = getView(R.id.tv_init_hint);
  }

  /**
   * If the request fails, no pages are built and the pager stays empty, so the skip button is the
   * only way on.
   */
  @Override protected void initData() {
    new HNClientFactory()
        .getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
          @Override public void onSuccess(AppConfigModel appConfigInfo) {
            //start locate
            LocationHelper locationHelper = new LocationHelper(getApplicationContext());
            locationHelper.startLocate(appConfigInfo.getCurrentMapType(), new HNCallback<SiteCity, HNError>() {
              @Override public void onFail(HNError error) {
                mSkipGuideTV.setVisibility(View.VISIBLE);
              }

              @Override public void onSuccess(SiteCity siteCity) {
                mSkipGuideTV.setVisibility(View.VISIBLE);
              }
            });

            // 1. update appConfig
            AccountUtils.updateAppConfigs(getApplicationContext(), appConfigInfo);
            updateConfig(appConfigInfo);

            // 2. parse guide data and update UI
            List<String> guideUrlList = new ArrayList<>(appConfigInfo.getGuide().getAndroid());
            final int guideCount = guideUrlList.size();
            String guideUrl;
            for (int i = 0; i < guideCount; i++) {
              guideUrl = guideUrlList.get(i);
              // Each presenter gets its index, which the slide listener compares with the last
              // index.
              GuidePresenter guidePresenter =
                  new GuidePresenter(getApplicationContext(), guideUrl, i);
              guidePresenter.setOnSlideListener(slidePosition -> {
                // Only a drag on the last page leaves. With 3 guides, only position 2 opens
                // HomeActivity, once: a drag fires this on each of its moves.
                if (slidePosition == guideCount - 1 && !isFinishing()){
                  HomeActivity.open(WelcomeActivity.this, "");
                  finish();
                }
              });
              // With a null parent the page view comes back unattached, ready for the adapter to
              // add.
              View guideView = guidePresenter.getView(null);
              mGuideViewList.add(guideView);
            }
            // Called once after every page exists, so the pager sees the full set in one change.
            mGuidePagerAdapter.refresh(mGuideViewList);
          }

          @Override public void onFail(HNError error) {
            mSkipGuideTV.setVisibility(View.VISIBLE);
            Logger.i(
                TAG + ", getAppConfigInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
          }
        });
  }

  /**
   * Runs the same scheme and URL steps as SplashActivity.updateUI but does not save the config;
   * initData saves it before calling this.
   */
  final void updateConfig(AppConfigModel appConfigInfo) {
    appConfig = appConfigInfo;
    // 1. update API url;
    if (appConfig.getAndroidIndex().startsWith("https")) {
      API.getInstance().setHttp(false);
    } else {
      API.getInstance().setHttp(true);
    }

    // 2. update platform url
    appInfo.platformUrl = appConfig.getAndroidIndex();
    appInfo.loginInfo = appConfig.getLoginConnect();
  }

  @Override public void registerStores() {
  }

  @Override public void onBackPressed() {
    exit();
  }
}
