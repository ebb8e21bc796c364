/*
 * Parses an A/B test response of the form {"success", "datas": {"infos": {"filter_id",
 * "abtest_id", "cfgs": [...]}}} and answers queries about the first parsed plan. getPlanType,
 * getPlan, getAdvId and containsModule all go through getFirstPlan and fall back to -1, null or
 * false when no plan was parsed. Parsing happens once, in the constructor, and never throws:
 * malformed input simply leaves the defaults in place.
 */
package com.evrotia.commerce.ad.abtest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.evrotia.commerce.ad.strategy.abtest.AbTestStrategy;

/**
 * 
 * <br>类描述: abtest的标记，用于区分是否命中了某个策略
 * 
 */
public class AbTestInfo {
    /**
     * Stays -1 when the JSON is unparseable, unsuccessful or lacks "infos".
     */
    private int abtestId = -1;
    private int filterId;
    private boolean success;
    /**
     * Set whenever the text parses as JSON, even when "success" is false, so callers must check
     * isSuccess() before using it.
     */
    private String json;
    /**
     * Null until a successful response with "infos" is parsed; only element 0 is ever read.
     */
    private List<AbTestPlan> plans; // 一般只有一种...

    public AbTestInfo(String json) {
        parseJson(json);
    }

    /**
     * 获取原始的json
     * @return 原始的json
     */
    public String getJson() {
        return json;
    }

    /**
     * 是否解析json成功
     * @return 是否解析json成功
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 是否命中了某个ab test方案，结果为{@link AbTestStrategy.PlanType}的序号
     * @return PlanType的序号，未命中时为-1
     */
    public int getPlanType() {
        // Matching is exact and case-sensitive: "a", "b" and "c" map to the PlanType ordinals,
        // while "A", "" or null give -1.
        int type = -1;
        String plan = getPlan();
        if ("a".equals(plan)) {
            type = AbTestStrategy.PlanType.A.ordinal();
        } else if ("b".equals(plan)) {
            type = AbTestStrategy.PlanType.B.ordinal();
        } else if ("c".equals(plan)) {
            type = AbTestStrategy.PlanType.C.ordinal();
        }
        return type;
    }

    /**
     * 判断是否包含某个广告位
     * 
     * @param moduleId 广告位ID
     * @return 是否包含
     */
    public boolean containsModule(int moduleId) {
        AbTestPlan plan = getFirstPlan();
        if (plan != null) {
            // The int is boxed to Integer, so contains() matches by value against the parsed ids.
            return plan.getModuleIds().contains(moduleId);
        }
        return false;
    }

    /**
     * 获取命中的活动ID
     * 
     * @return 活动ID
     */
    public int getAdvId() {
        AbTestPlan plan = getFirstPlan();
        if (plan != null) {
            return plan.getAdvId();
        }
        return -1;
    }

    /**
     * 获取方案，包含3种：a，b，c
     * 
     * @return 方案
     */
    public String getPlan() {
        AbTestPlan plan = getFirstPlan();
        if (plan != null) {
            return plan.getPlan();
        }
        return null;
    }

    /**
     * 获取第一个方案，目前只支持1个
     * 
     * @return 第一个方案
     */
    private AbTestPlan getFirstPlan() {
        // A null list and an empty list are treated the same way, so every public getter falls
        // back to its default.
        if (plans != null && !plans.isEmpty()) {
            return plans.get(0); // 只处理第一个方案
        }
        return null;
    }

    /**
     * 解析json
     * @param json json字符串
     */
    private void parseJson(String json) {
        JSONObject j = null;
        if (json != null) {
            try {
                // Malformed text is only logged; j stays null, and the object keeps success false
                // and json null.
                j = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // success
        if (j != null) {
            // Stored before "success" is checked, which is why AbTestCache.save tests isSuccess()
            // as well as the text.
            this.json = json;
            success = j.optBoolean("success", false);
            if (success) {
                JSONObject d = j.optJSONObject("datas");
                // A missing "datas" or "infos" leaves plans null, even though success is true.
                d = d == null ? null : d.optJSONObject("infos");
                if (d != null) {
                    // optInt defaults to 0 here, while abtest_id falls back to -1.
                    filterId = d.optInt("filter_id");
                    abtestId = d.optInt("abtest_id", -1);
                    // parseList returns an empty list rather than null when "cfgs" is missing.
                    plans = AbTestPlan.parseList(d.optJSONArray("cfgs"));
                }
            }
        }
    }
}
