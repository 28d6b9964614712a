/*
 * Reuses the whole review screen for change requests and replaces only the two endpoints and the
 * item text. `item` turns the detail model into one line per changed field, in the form "label：old
 * → new". A field is skipped when its new value is empty. The company address is stored as JSON,
 * so `place` flattens both the old and the new address to plain text before they are compared.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 公安端审核非营业性爆破单位许可变更申请（GaCivilListFragment 的一行）：CIVIL_BG_DETAIL 的 model，
 * 结果和意见提交 CIVIL_BG_CHECK，其余同 GaCivilApplyCheckActivity。
 */
public class GaCivilBgCheckActivity extends GaCivilApplyCheckActivity {

    @Override
    protected String detailUrl() {
        return UrlConfig.CIVIL_BG_DETAIL;
    }

    @Override
    protected String checkUrl() {
        return UrlConfig.CIVIL_BG_CHECK;
    }

    /** 变更事项：有新值的各项（单位名称、单位地址、法定代表人、技术负责人）。 */
    @Override
    protected String item(JSONObject model) {
        StringBuilder sb = new StringBuilder();
        change(sb, "单位名称", model.getString("comName"), model.getString("comNameN"));
        // A missing new address makes `place` return null, so `change` drops the address line
        // entirely.
        change(sb, "单位地址", place(model.getString("comAddr")), place(model.getString("comAddrN")));
        change(sb, "法定代表人", model.getString("userName"), model.getString("userNameN"));
        change(sb, "技术负责人", model.getString("projectName"), model.getString("projectNameN"));
        return sb.toString();
    }

    /** 地址 JSON（addressName、street、addressDetail）连成一行；没有地址为 null。 */
    private static String place(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        JSONObject a = JSON.parseObject(json);
        // The three parts are joined with no separator, so the street runs directly into the area
        // and detail text.
        return Helper.value(a.getString("addressName"), "") + Helper.value(a.getString("street"), "")
                + Helper.value(a.getString("addressDetail"), "");
    }

    /**
     * For example, on an empty builder `change(sb, "单位名称", "A", "B")` appends "单位名称：A → B". A
     * second changed field is prefixed with a newline. A null old value prints as an empty string
     * before the arrow.
     */
    private static void change(StringBuilder sb, String label, String old, String now) {
        if (!StringUtils.isEmpty(now)) {
            sb.append(sb.length() > 0 ? "\n" : "").append(label).append("：")
                    .append(old == null ? "" : old).append(" → ").append(now);
        }
    }
}
