/*
 * Routes a menu record to a screen through a static code table. open first applies the real-name
 * gate for kind 1, then looks up the record's code. The ZIXUN code broadcasts GoCms through
 * RefreshSender instead of starting an activity. Every other row becomes an Intent built from its
 * class, title and extras. Extras are resolved on each open call, so values marked with @ come
 * from the clicked record. Problems are reported through toast, which prefers the app's custom
 * toast when the context supports it.
 */
package com.dordator.android.spsp.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.app.activitys.BMMap.BMIndexActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarIndexActivity;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildAreaCountActivity;
import com.dordator.android.spsp.app.activitys.Comm.CommWebViewActivity;
import com.dordator.android.spsp.app.activitys.CluesReport.CluesReportListActivity;
import com.dordator.android.spsp.app.activitys.ConsultHelpe.ConsultHelpListActivity;
import com.dordator.android.spsp.app.activitys.Crowdfunding.IndexActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.MoveCar.MoveCarAddActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.PoliceSecurityManagerMainActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityManageMainActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.PoliceAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice.BatterycarMainPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.KeZhang.KezhangAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.PaiMai.PaimaiAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.enterprisemployment.EnterpriseAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment.EntertainmentAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.gasstations.GasstationAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.jewelry.JewelryAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.junks.JunksAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.motorvehiclerents.MotorCarAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym.PassengerAutonymAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.unlock.LockAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedPhonePolice.usedPhoneAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedcomputer.UsedComputerAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.enterpriseAuthenticationManage.EnterpriseAuthenticationListActivity;
import com.dordator.android.spsp.app.activitys.WantedBadly.WantedBadlyListActivity;
import com.dordator.android.spsp.app.activitys.WorkFlow.PoliceWorkFlowListActivity;
import com.dordator.android.spsp.app.activitys.WorkFlow.WorkFlowTypeActivity;
import com.dordator.android.spsp.app.activitys.Traffic.AccidentProgressActivity;
import com.dordator.android.spsp.app.activitys.Traffic.LiPeiActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.WorkCircleListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangTypeListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangTypePoliceListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeWuShiListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeWuShiPoliceListActivity;
import com.dordator.android.spsp.app.activitys.ZiXun.JinRiZhiAnActivity;
import com.dordator.android.spsp.app.activitys.tehang.ShebaoListActivity;
import com.dordator.android.spsp.app.activitys.tehang.TeHangCommActivity;
import com.dordator.android.spsp.app.activitys.DMRent.RentListActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElectronicresidenceMainActivity;
import com.dordator.android.spsp.app.activitys.KezhangApply.KezhangApplyListActivity;
import com.dordator.android.spsp.app.activitys.PersionKaiSuo.PKaiSuoListActivity;
import com.dordator.android.spsp.app.activitys.SameName.SameNameQueryActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SafeSchoolMainActivity;
import com.dordator.android.spsp.app.activitys.TelecomFraud.TelecomFraudActivity;
import com.dordator.android.spsp.app.activitys.ViolationInquiry.ViolationInquiryActivity;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能菜单的入口表：菜单记录（MENU_NOMAL_ALL / ShouYeSearch 的一行：id、name、icon、category、code）
 * 按 code 打开对应的功能页面，带上表里的标题和参数。
 * <p>
 * kind 为调用方按菜单分类给出的打开方式：0 = 分类 1（直接打开）；1 = 分类 3（须实名认证通过，state 为 3）；
 * 2 = 分类 2（调用方已核对二级手势密码）。state 为实名认证状态（1 未认证，2 审核中，3 通过，4 未通过）。
 * 表里没有的 code 提示“该功能暂未开放”。
 */
public class MenuHelper {

    /** 表中的一行：入口页面、标题（null 用菜单名）、参数。 */
    private static class Row {
        /**
         * Null only for the ZIXUN row. open returns before start for that code, so a null class
         * never reaches an Intent; any new row with a null class needs its own branch there.
         */
        final Class<?> cls;
        /**
         * When null, open uses the record's name field; MY_CARDS, for example, takes whatever name
         * its menu record carries.
         */
        final String title;
        /**
         * 参数：键、值交替。值以 "@" 开头时取菜单记录里的该字段（字符串），以 "#" 开头时为整数，否则为字符串。
         */
        final String[] extras;

        /**
         * Varargs lets rows without parameters pass nothing, leaving an empty array that the
         * bundle loop skips.
         */
        Row(Class<?> cls, String title, String... extras) {
            this.cls = cls;
            this.title = title;
            this.extras = extras;
        }
    }

    /**
     * Filled once in the static initializer and afterwards only read, by TABLE.get in open.
     * Putting the same key twice would keep the later row.
     */
    private static final Map<String, Row> TABLE = new HashMap<>();

    /** 资讯：切到主界面的平安播报页。 */
    private static final String CODE_CMS = "ZIXUN";

    static {
        // No class: opening this code sends a message instead of starting a screen, and the title
        // is not used on that path.
        TABLE.put(CODE_CMS, new Row(null, "平安播报"));
        TABLE.put("JRZA", new Row(JinRiZhiAnActivity.class, "今日治安"));
        TABLE.put("MY_CARDS", new Row(MyCardsListActivity.class, null));
        TABLE.put("GPS_CAR", new Row(GpsCarIndexActivity.class, null));
        // 挪车：自助移车表单（“列表”进移车记录，记录页的返回键回到表单）
        TABLE.put("MOVE_CAR", new Row(MoveCarAddActivity.class, "自助移车"));
        TABLE.put("CONSULT_HELP", new Row(ConsultHelpListActivity.class, null));
        TABLE.put("CLUES_REPORT", new Row(CluesReportListActivity.class, null));
        TABLE.put("CROWDFUNDING", new Row(IndexActivity.class, null));
        TABLE.put("WANTED", new Row(WantedBadlyListActivity.class, null));
        // 交通事故：新事故的处理步骤（空 id：后两步待拍照取证后开放）；理赔列表
        TABLE.put("TRAFFIC", new Row(AccidentProgressActivity.class, null, "id", ""));
        TABLE.put("TRAFFIC_CLAIM", new Row(LiPeiActivity.class, "理赔列表"));
        TABLE.put("BM_MAP", new Row(BMIndexActivity.class, null));
        // 网页菜单：记录的 url 字段
        TABLE.put("WEB", new Row(CommWebViewActivity.class, null, "url", "@url"));
        // 民爆物品：公安端的审核列表（type 2）
        TABLE.put("MB_POLICE", new Row(ShebaoListActivity.class, null, "type", "#2"));
        // 特行管理：每个行业一条菜单记录，带行业代码 enterpriseType 和各行业页面读的 type1（"type=..."）、conditionType
        TABLE.put("TEHANG", new Row(TeHangCommActivity.class, null, "type", "#0", "type1", "@type1",
                "conditionType", "@conditionType", "enterpriseType", "@enterpriseType"));
        // 留守儿童、关爱精神圈（公安），网格员上报房屋与物事，公安查看网格上报
        TABLE.put("CHILD_AREA", new Row(ChildAreaCountActivity.class, "留守儿童"));
        TABLE.put("WORK_CIRCLE", new Row(WorkCircleListActivity.class, "工作圈"));
        TABLE.put("WANGGE_FANG", new Row(WangGeFangTypeListActivity.class, "房屋上报"));
        TABLE.put("WANGGE_FANG_RENT", new Row(WangGeFangListActivity.class, "出租房屋"));
        TABLE.put("WANGGE_WUSHI", new Row(WangGeWuShiListActivity.class, "物事上报"));
        TABLE.put("GA_WANGGE_FANG", new Row(WangGeFangTypePoliceListActivity.class, "网格房屋"));
        TABLE.put("GA_WANGGE_WUSHI", new Row(WangGeWuShiPoliceListActivity.class, "网格物事"));
        TABLE.put("DM_RENT", new Row(RentListActivity.class, "当面租房"));
        TABLE.put("ELE_RESIDENCE", new Row(ElectronicresidenceMainActivity.class, "电子居住证"));
        TABLE.put("KEZHANG_APPLY", new Row(KezhangApplyListActivity.class, "印章刻字"));
        TABLE.put("PERSION_KAISUO", new Row(PKaiSuoListActivity.class, "开锁申请"));
        TABLE.put("SAME_NAME", new Row(SameNameQueryActivity.class, "重名查询"));
        TABLE.put("TELECOM_FRAUD", new Row(TelecomFraudActivity.class, "电信防诈"));
        TABLE.put("VIOLATION", new Row(ViolationInquiryActivity.class, "违章查询"));
        // 流程审批：公安的待审批、已审批；流程分类：按分类浏览流程，点流程进它的申请
        TABLE.put("WORK_FLOW", new Row(PoliceWorkFlowListActivity.class, null));
        TABLE.put("WORK_FLOW_TYPE", new Row(WorkFlowTypeActivity.class, null));
        // 保安监管：公安的保安审核与管理主页（办保安、当保安、备案审核，电子保安证，举报、巡逻日志、机构）
        TABLE.put("SECURITY_POLICE", new Row(PoliceSecurityManagerMainActivity.class, null));
        // 保安服务：个人的保安主页（我要当保安、电子保安证、我要办保安）
        TABLE.put("SECURITY", new Row(SecurityManageMainActivity.class, null));
        // 特行监管（公安）：企业认证审核；各行业按区域统计（enterpriseType、name），末级区域进入记录列表
        TABLE.put("POLICE_TEHANG", new Row(EnterpriseAuthenticationListActivity.class, "企业认证审核"));
        // Literal values without @ or # go in as strings: enterpriseType = "TH016", name = "电瓶车".
        TABLE.put("POLICE_TEHANG_TH016", new Row(BatterycarMainPoliceActivity.class, "电瓶车", "enterpriseType", "TH016", "name", "电瓶车"));
        TABLE.put("POLICE_TEHANG_TH008", new Row(KezhangAreaListActivity.class, "印章刻字", "enterpriseType", "TH008"));
        TABLE.put("POLICE_TEHANG_TH021", new Row(PaimaiAreaListActivity.class, "拍卖", "enterpriseType", "TH021", "name", "拍卖"));
        // TH010, TH007 and TH003 share PoliceAreaListActivity and differ only in enterpriseType,
        // name and title.
        TABLE.put("POLICE_TEHANG_TH010", new Row(PoliceAreaListActivity.class, "二手车", "enterpriseType", "TH010", "name", "二手车"));
        TABLE.put("POLICE_TEHANG_TH007", new Row(PoliceAreaListActivity.class, "管道燃气", "enterpriseType", "TH007", "name", "管道燃气"));
        TABLE.put("POLICE_TEHANG_TH006", new Row(EnterpriseAreaListActivity.class, "企业用工", "enterpriseType", "TH006", "name", "企业用工"));
        TABLE.put("POLICE_TEHANG_TH011", new Row(EntertainmentAreaListActivity.class, "娱乐场所", "enterpriseType", "TH011"));
        TABLE.put("POLICE_TEHANG_TH002", new Row(GasstationAreaListActivity.class, "加油站", "enterpriseType", "TH002"));
        TABLE.put("POLICE_TEHANG_TH004", new Row(JewelryAreaListActivity.class, "金银首饰", "enterpriseType", "TH004"));
        TABLE.put("POLICE_TEHANG_TH005", new Row(JunksAreaListActivity.class, "废旧物品", "enterpriseType", "TH005"));
        TABLE.put("POLICE_TEHANG_TH015", new Row(MotorCarAreaListActivity.class, "机动车租赁", "enterpriseType", "TH015"));
        TABLE.put("POLICE_TEHANG_TH023", new Row(PassengerAutonymAreaListActivity.class, "乘客实名", "enterpriseType", "TH023", "name", "乘客实名"));
        TABLE.put("POLICE_TEHANG_TH003", new Row(PoliceAreaListActivity.class, "日租客", "enterpriseType", "TH003", "name", "日租客"));
        TABLE.put("POLICE_TEHANG_TH012", new Row(LockAreaListActivity.class, "开锁", "enterpriseType", "TH012"));
        TABLE.put("POLICE_TEHANG_TH001", new Row(usedPhoneAreaListActivity.class, "二手手机", "enterpriseType", "TH001"));
        TABLE.put("POLICE_TEHANG_TH014", new Row(UsedComputerAreaListActivity.class, "二手电脑", "enterpriseType", "TH014"));
        // 平安校园（企业：学校）
        TABLE.put("SAFE_SCHOOL", new Row(SafeSchoolMainActivity.class, "平安校园"));
    }

    public static void open(Context context, int state, JSONObject menu, int kind) {
        // A null record returns silently, without a toast.
        if (menu == null) {
            return;
        }
        // Only kind 1 looks at state. Any state other than 3, unknown values included, shows a
        // message and then opens the auth screen; state 2, for example, reports that review is
        // pending and still opens PersonAuthActivity.
        if (kind == 1 && state != 3) {
            if (state == 2) {
                toast(context, "实名认证审核中！");
            } else if (state == 4) {
                toast(context, "实名认证审核失败！");
            } else {
                toast(context, "请先实名认证");
            }
            // The auth screen gets a null bundle, so it receives only the title.
            start(context, PersonAuthActivity.class, "实名认证", null);
            return;
        }
        String code = menu.getString("code");
        // A null or empty code, or one missing from TABLE, ends with the not-open toast. Codes are
        // matched case-sensitively.
        Row row = StringUtils.isEmpty(code) ? null : TABLE.get(code);
        if (row == null) {
            toast(context, "该功能暂未开放");
            return;
        }
        // The row title wins over the record name; for WEB the screen title is the record's name.
        String title = row.title != null ? row.title : menu.getString("name");

        // Handled by a message rather than an Intent: RefreshSender observers receive {"type":
        // GoCms}. Fragment3 ignores this type and reacts only to CmsTab3.
        if (CODE_CMS.equals(code)) {
            JSONObject msg = new JSONObject();
            msg.put("type", MsgType.GoCms);
            RefreshSender.getInstances().sendMessage(msg.toJSONString());
            // 从其他页面（全部菜单、搜索）来时回到主界面
            if (context instanceof Activity && !(context instanceof MainActivity)) {
                ((Activity) context).finish();
            }
            return;
        }

        Bundle bundle = new Bundle();
        // Steps through key/value pairs. The i + 1 bound skips a trailing key with no value
        // instead of indexing past the end.
        for (int i = 0; i + 1 < row.extras.length; i += 2) {
            String key = row.extras[i];
            String value = row.extras[i + 1];
            // "@url" reads menu.getString("url"). fastjson returns null for a missing field, and
            // that null is stored under the key.
            if (value.startsWith("@")) {
                bundle.putString(key, menu.getString(value.substring(1)));
            } else if (value.startsWith("#")) {
                // Parsed on every open, so a table value such as "#x" would throw
                // NumberFormatException at click time, not at startup.
                bundle.putInt(key, Integer.parseInt(value.substring(1)));
            } else {
                bundle.putString(key, value);
            }
        }
        start(context, row.cls, title, bundle);
    }

    /**
     * Builds the Intent through BaseActivity.titleIntent from class, title and bundle, so every
     * route, the auth screen included, goes through the same path.
     */
    private static void start(Context context, Class<?> cls, String title, Bundle bundle) {
        Intent intent = BaseActivity.titleIntent(context, cls, title, bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application or Service. An Activity context starts the screen in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * BaseAppActivity contexts get their custom toast; any other context, including a plain
     * Activity, gets a short system Toast.
     */
    private static void toast(Context context, String msg) {
        if (context instanceof BaseAppActivity) {
            ((BaseAppActivity) context).showCustomToast(msg);
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
