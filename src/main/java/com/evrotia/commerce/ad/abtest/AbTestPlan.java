/*
 * Holds one plan entry from the "cfgs" array: campaign id, plan letter and requested module ids.
 * parseList turns the array into a list and drops entries that parse returns null for, and
 * AbTestInfo then reads only the first element.
 */
package com.evrotia.commerce.ad.abtest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <br>类描述: 单个策略
 * 
 */
public class AbTestPlan {
    private int advId = -1;
    private String plan;
    /**
     * Never null; it stays empty when "modules" is missing or holds no positive ids.
     */
    private List<Integer> moduleIds = new ArrayList<Integer>();

    public String getPlan() {
        return plan;
    }

    public int getAdvId() {
        return advId;
    }

    public List<Integer> getModuleIds() {
        return moduleIds;
    }

    /**
     * 解析json到bean
     * 
     * @param json json对象
     * @return {@link AbTestPlan}
     */
    static AbTestPlan parse(JSONObject json) {
        // Null or {} gives null, which parseList skips.
        if (json == null || json.length() < 1) {
            return null;
        }
        AbTestPlan plan = new AbTestPlan();
        // optInt defaults to 0, so a missing "advid" yields 0 rather than the field's -1.
        plan.advId = json.optInt("advid");
        // A missing "plan" gives "", which AbTestInfo.getPlanType maps to -1.
        plan.plan = json.optString("plan");

        // 解析广告位信息
        JSONArray moduleAttr = json.optJSONArray("modules");
        if (moduleAttr != null) {
            for (int i = 0; i < moduleAttr.length(); i++) {
                JSONObject m = moduleAttr.optJSONObject(i);
                int id = m.optInt("req_moduleid", -1);
                // Only positive ids are kept. Example: [{"req_moduleid":12},{"req_moduleid":0},{}]
                // gives [12].
                if (id > 0) {
                    plan.moduleIds.add(id);
                }
            }
        }
        return plan;
    }

    /**
     * 解析多个方案
     * 
     * @param arr json数组
     * @return list
     */
    public static List<AbTestPlan> parseList(JSONArray arr) {
        List<AbTestPlan> result = new ArrayList<AbTestPlan>();
        // Always returns a list, never null, so callers can iterate without checking.
        if (arr == null || arr.length() < 1) {
            return result;
        }
        for (int i = 0; i < arr.length(); i++) {
            AbTestPlan info = parse(arr.optJSONObject(i));
            if (info != null) {
                result.add(info);
            }
        }
        return result;
    }
}
