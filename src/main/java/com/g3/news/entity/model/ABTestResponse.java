/*
 * Gson model of an A/B test response: the top level carries success, status and message next to a
 * datas object, and datas holds one config block per test, keyed by test id. Each block pairs a
 * filter id and test id with a list of cfgs rows whose fields mirror the JSON keys named in
 * @SerializedName. The classes have getters only, so Gson fills them, and any key absent from the
 * JSON leaves its field at false, 0 or null.
 */
package com.g3.news.entity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ABTestResponse{

	@SerializedName("success")
	private boolean mSuccess;

	@SerializedName("datas")
	private Datas mDatas;

	@SerializedName("message")
	private String mMessage;

	@SerializedName("status")
	private int mStatus;

	public boolean isSuccess(){
		return mSuccess;
	}

	public Datas getDatas(){
		return mDatas;
	}

	public String getMessage(){
		return mMessage;
	}

	public int getStatus(){
		return mStatus;
	}

	/**
	 * Maps the infos_<id> keys; a test missing from the JSON leaves its field null, so callers
	 * must null-check each getter.
	 */
	public static class Datas{

		@SerializedName("infos_58")
		private Infos58 mInfos58;

		@SerializedName("infos_46")
		private Infos46 mInfos46;

		/**
		 * infos_49 reuses the Infos46 shape, so both tests are parsed by the same Cfgs row type.
		 */
		@SerializedName("infos_49")
		private Infos46 mInfos49;

		public Infos46 getInfos46(){
			return mInfos46;
		}

		public Infos46 getInfos49(){
			return mInfos49;
		}

		public Infos58 getInfos58(){
			return mInfos58;
		}

		public static class Infos46{

			@SerializedName("filter_id")
			private int mFilterId;

			@SerializedName("abtest_id")
			private int mAbtestId;

			/**
			 * Null when cfgs is absent and empty when it is an empty array; the getter hands back
			 * the list Gson built.
			 */
			@SerializedName("cfgs")
			private List<Cfgs> mCfgs;

			public int getFilterId(){
				return mFilterId;
			}

			public int getAbtestId(){
				return mAbtestId;
			}

			public List<Cfgs> getCfgs(){
				return mCfgs;
			}

			public static class Cfgs{

				@SerializedName("cfg_tb_id")
				private int mCfgTbId;

				/**
				 * The two time windows are kept as separate start and end ints numbered 1 and 2;
				 * they are declared out of order here, but Gson matches by key, so field order
				 * does not matter.
				 */
				@SerializedName("ad_time_start_2")
				private int mAdTimeStart2;

				@SerializedName("ad_time_end_1")
				private int mAdTimeEnd1;

				@SerializedName("ad_rate")
				private int mAdRate;

				/**
				 * ad_position, ad_switch, scheme and force arrive as strings, so callers compare
				 * text rather than booleans or ints.
				 */
				@SerializedName("ad_position")
				private String mAdPosition;

				@SerializedName("ad_time_start_1")
				private int mAdTimeStart1;

				@SerializedName("ad_switch")
				private String mAdSwitch;

				@SerializedName("cfg_id")
				private int mCfgId;

				@SerializedName("ad_time_end_2")
				private int mAdTimeEnd2;

				@SerializedName("force")
				private String mForce;

				@SerializedName("scheme")
				private String mScheme;

				public int getCfgTbId(){
					return mCfgTbId;
				}

				public int getCfgId(){
					return mCfgId;
				}

				public String getAdSwitch(){
					return mAdSwitch;
				}

				public int getAdRate(){
					return mAdRate;
				}

				public int getAdTimeStart1(){
					return mAdTimeStart1;
				}

				public int getAdTimeEnd1(){
					return mAdTimeEnd1;
				}

				public int getAdTimeStart2(){
					return mAdTimeStart2;
				}

				public int getAdTimeEnd2(){
					return mAdTimeEnd2;
				}

				public String getAdPosition(){
					return mAdPosition;
				}

				public String getScheme(){
					return mScheme;
				}

				public String getForce(){
					return mForce;
				}
			}
		}

		public static class Infos58{

			@SerializedName("filter_id")
			private int mFilterId;

			@SerializedName("abtest_id")
			private int mAbtestId;

			@SerializedName("cfgs")
			private List<Cfgs> mCfgs;

			public int getFilterId(){
				return mFilterId;
			}

			public int getAbtestId(){
				return mAbtestId;
			}

			public List<Cfgs> getCfgs(){
				return mCfgs;
			}

			public static class Cfgs{

				@SerializedName("ad_time_split")
				private int mAdTimeSplit;

				@SerializedName("cfg_tb_id")
				private int mCfgTbId;

				@SerializedName("ad_id")
				private int mAdId;

				/**
				 * JSON key names differ from the getters here: list_ad_module_id is read by
				 * getListAdId, list_ad_position by getAdPosition and if_avoid_password_lock by
				 * getIsAvoidLock.
				 */
				@SerializedName("list_ad_module_id")
				private int mListAdId;

				@SerializedName("news_time_split")
				private int mNewsTimeSplit;

				@SerializedName("news_lock_screen_switch")
				private String mNewsLockScreenSwitch;

				@SerializedName("cfg_id")
				private int mCfgId;

				@SerializedName("if_avoid_password_lock")
				private String mIsAvoidLock;

				@SerializedName("ad_switch")
				private String mAdSwitch;

				@SerializedName("ad_open_type")
				private String mAdOpenType;

				@SerializedName("list_ad_switch")
				private String mListAdSwitch;

				/**
				 * Unlike ad_position in the Infos46 rows, this position is an int.
				 */
				@SerializedName("list_ad_position")
				private int mAdPosition;

				public int getCfgTbId(){
					return mCfgTbId;
				}

				public int getCfgId(){
					return mCfgId;
				}

				public String getNewsLockScreenSwitch(){
					return mNewsLockScreenSwitch;
				}

				public String getAdSwitch(){
					return mAdSwitch;
				}

				public int getAdTimeSplit(){
					return mAdTimeSplit;
				}

				public String getAdOpenType(){
					return mAdOpenType;
				}

				public int getNewsTimeSplit(){
					return mNewsTimeSplit;
				}

				public int getAdId(){
					return mAdId;
				}

				public String getListAdSwitch(){
					return mListAdSwitch;
				}

				public int getAdPosition(){
					return mAdPosition;
				}

				public int getListAdId(){
					return mListAdId;
				}

				public String getIsAvoidLock(){
					return mIsAvoidLock;
				}
			}
		}

		/**
		 * Test 342: how a Facebook ad at each position takes clicks, and its crowd dilution.
		 */
		public static class Infos342{

			/**
			 * One row per ad position; the position is an int while the other two settings stay as
			 * strings.
			 */
			public static class Cfg{

				@SerializedName("ad_position")
				private int mAdPosition;

				@SerializedName("click_area")
				private String mClickArea;

				@SerializedName("crowd_dilution")
				private String mCrowdDilution;

				public int getAdPosition(){
					return mAdPosition;
				}

				public String getClickArea(){
					return mClickArea;
				}

				public String getCrowdDilution(){
					return mCrowdDilution;
				}
			}
		}

		/**
		 * Test 397: the chance, 0 to 100, that the ad at each position can be closed.
		 */
		public static class Infos397{

			public static class Cfgs{

				@SerializedName("ad_position")
				private int mAdPosition;

				/**
				 * Kept as an int, so a value of 40 means the close option is allowed at that
				 * position in 40 out of 100 cases.
				 */
				@SerializedName("allow_close_chance")
				private int mAllowCloseChance;

				public int getAdPosition(){
					return mAdPosition;
				}

				public int getAllowCloseChance(){
					return mAllowCloseChance;
				}
			}
		}

		/**
		 * Test 462: the download button switch, 1 for on.
		 */
		public static class Info462{

			public static class Cfg{

				@SerializedName("switch")
				private int mSwitch;

				public int getSwitch(){
					return mSwitch;
				}
			}
		}
	}
}
