/*
 * Stores A/B test values that arrive as lists from ABTestResponse, one preference key per ad
 * position, and reads them back with fixed defaults. Each save method opens its PrefsManager file
 * and puts one value per list entry, with the key built from a prefix plus the entry's position.
 * It then calls apply once. Readers open the same file and key, so a save and a read must use the
 * same position constant.
 */
package com.g3.news.engine.abtest;

import android.support.annotation.IntDef;

import com.g3.news.engine.PrivacyConfig;
import com.g3.news.entity.model.ABTestResponse;
import com.g3.news.data.PrefsManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Keeps A/B test settings in PrefsManager: 342 in "sp_news_config", 397 and 462 in "sp_go_ad".
 */
public class ABTestConfigEngine {

  /**
   * Ad position ids for test 342, used as key suffixes. For example, position 13 stores its click
   * area under "ab_342_click_area_13".
   */
  public static final int CONFIG_342_HOME_KEY_AD_POSITION = 13;
  public static final int CONFIG_342_UNLOCK_FULL_AD_POSITION = 2;
  public static final int CONFIG_342_ENTER_OTHER_FULL_AD_POSITION = 5;
  public static final int CONFIG_342_EXIT_FULL_AD_POSITION = 3;
  public static final int CONFIG_342_EXIT_OTHER_FULL_AD_POSITION = 4;

  private static final String CONFIG_342_FIELD_CLICK_AREA = "ab_342_click_area_";
  private static final String CONFIG_342_FIELD_CROWD_DILUTION = "ab_342_crowd_dilution_";
  /**
   * Click area modes for test 342. The reader's default of 0 equals CONFIG_342_CLICK_AD_VIEWS.
   */
  public static final int CONFIG_342_CLICK_AD_VIEWS = 0;
  public static final int CONFIG_342_CLICK_AD_ROOT = 1;
  public static final int CONFIG_342_CLICK_AD_ACTION = 2;

  public static final String CONFIG_462_DOWNLOAD_SWITCH = "ab_462_download_switch";

  public static final int CONFIG_397_HOME_KEY_AD_POSITION = 10;
  public static final int CONFIG_397_UNLOCK_AD_POSITION = 9;
  public static final int CONFIG_397_RECOMMENDATION_AD_POSITION = 1;

  private ABTestConfigEngine() {

  }

  /**
   * With SOURCE retention, these IntDefs only let lint check the constants passed in and have no
   * runtime effect.
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({CONFIG_342_HOME_KEY_AD_POSITION, CONFIG_342_UNLOCK_FULL_AD_POSITION,
      CONFIG_342_ENTER_OTHER_FULL_AD_POSITION,
      CONFIG_342_EXIT_FULL_AD_POSITION, CONFIG_342_EXIT_OTHER_FULL_AD_POSITION}) public @interface Config342Position {

  }

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({CONFIG_342_CLICK_AD_VIEWS, CONFIG_342_CLICK_AD_ROOT, CONFIG_342_CLICK_AD_ACTION}) public @interface FBClickAreaMode {

  }

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({CONFIG_397_HOME_KEY_AD_POSITION, CONFIG_397_UNLOCK_AD_POSITION,
      CONFIG_397_RECOMMENDATION_AD_POSITION}) public @interface Config397Position {

  }

  public static ABTestConfigEngine getInstance() {
    return SingleTon.INSTANCE;
  }

  /**
   * Holder class: the JVM creates INSTANCE when getInstance first touches SingleTon, and class
   * initialization makes that creation happen once.
   */
  private static final class SingleTon {

    private static final ABTestConfigEngine INSTANCE = new ABTestConfigEngine();
  }

  public void save342Config(List<ABTestResponse.Datas.Infos342.Cfg> cfgs) {
    PrefsManager prefs = PrefsManager.getInstance().open("sp_news_config");
    // If two entries share a position, the later one overwrites the earlier keys. The list must be
    // non-null.
    for (ABTestResponse.Datas.Infos342.Cfg cfg : cfgs) {
      int position = cfg.getAdPosition();
      prefs.putInt(CONFIG_342_FIELD_CLICK_AREA + position, Integer.valueOf(cfg.getClickArea()));
      prefs.putInt(CONFIG_342_FIELD_CROWD_DILUTION + position,
          Integer.valueOf(cfg.getCrowdDilution()));
    }
    prefs.apply();
  }

  @FBClickAreaMode public int getConfig342ClickArea(@Config342Position int position) {
    // Returns 0 for a position that was never saved.
    return PrefsManager.getInstance().open("sp_news_config")
        .getInt(CONFIG_342_FIELD_CLICK_AREA + position, 0);
  }

  public int getConfig342CorwdDilution(@Config342Position int position) {
    return PrefsManager.getInstance().open("sp_news_config")
        .getInt(CONFIG_342_FIELD_CROWD_DILUTION + position, 0);
  }

  public void save397Config(List<ABTestResponse.Datas.Infos397.Cfgs> list) {
    PrefsManager prefs = PrefsManager.getInstance().open("sp_go_ad");
    for (ABTestResponse.Datas.Infos397.Cfgs cfgs : list) {
      int position = cfgs.getAdPosition();
      int ratio = cfgs.getAllowCloseChance();
      // No separator is used, so position 9 maps to "ad_close_ratio9" and position 10 to
      // "ad_close_ratio10".
      prefs.putInt("ad_close_ratio" + position, ratio);
    }
    prefs.apply();
  }

  /**
   * 是否显示广告关闭按钮，概率在0-100
   */
  public int getConfig397CloseRatio(@Config397Position int position) {
    // A position that was never saved returns 100, the top of the documented range.
    return PrefsManager.getInstance()
        .open("sp_go_ad")
        .getInt("ad_close_ratio" + position, 100);
  }

  public void save462Config(List<ABTestResponse.Datas.Info462.Cfg> list) {
    PrefsManager prefs = PrefsManager.getInstance().open("sp_go_ad");

    // Only the first entry counts: a switch value of 1 stores true and any other value stores
    // false. An empty list leaves the stored switch unchanged, though apply still runs.
    if (list.size() > 0) {
      prefs.putBoolean(CONFIG_462_DOWNLOAD_SWITCH,
          list.get(0).getSwitch() == 1);
    }

    prefs.apply();
  }

  /**
   * 是否打开下载sdk按钮，需同时满足：① 下载按钮总开关打开 ② PrivacyConfig.isRestricted() 为 false ③ 用户处于 a 或 w 用户组
   */
  public boolean getConfig462DownloadSwitch() {
    // The && chain short-circuits in order. If the stored switch is false, which is also the
    // default when nothing is saved, neither PrivacyConfig nor ABTest is consulted.
    return PrefsManager
        .getInstance()
        .open("sp_go_ad")
        .getBoolean(CONFIG_462_DOWNLOAD_SWITCH, false)
        && !PrivacyConfig.getInstance().isRestricted()
        && (ABTest.getInstance().getUser().equals("a") || ABTest
        .getInstance().getUser().equals("w"));
  }
}
