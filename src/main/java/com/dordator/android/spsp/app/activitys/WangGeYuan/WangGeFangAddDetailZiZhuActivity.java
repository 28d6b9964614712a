package com.dordator.android.spsp.app.activitys.WangGeYuan;

/**
 * 网格员上报自住房屋：新增（无参数）或修改（id）。与出租房屋同一表单，类别 2，时间为购房时间，住户为居住人员；
 * 公安在 WangGeFangZiZhuPoliceDetailActivity 查看。
 */
public class WangGeFangAddDetailZiZhuActivity extends WangGeFangAddDetailActivity {

    @Override
    protected String category() {
        return "2";
    }

    @Override
    protected String timeTitle() {
        return "购房时间";
    }

    @Override
    protected String tenantTitle() {
        return "居住人员";
    }
}
