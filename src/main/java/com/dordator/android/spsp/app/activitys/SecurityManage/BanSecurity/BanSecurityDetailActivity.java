package com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity;

import com.dordator.android.spsp.app.activitys.WorkFlow.WorkFlowDetailActivity;

/**
 * 保安申请详情（PoliceBanSecurityListFragment 的一行，与 PoliceWorkFlowListFragment 的行同样的参数）：
 * 申请内容、审批记录，待审批时的“审批”一步（PoliceWorkFlowCheckActivity），即流程详情。
 */
public class BanSecurityDetailActivity extends WorkFlowDetailActivity {
}
