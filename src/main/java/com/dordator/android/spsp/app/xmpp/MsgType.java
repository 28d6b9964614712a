/*
 * String codes used as the "type" value in refresh events and related screen signals. Each code is
 * compared as a string, so two codes must differ as text; for example "0" and "0001" are distinct
 * even though both read as zero numerically.
 */
package com.dordator.android.spsp.app.xmpp;

public class MsgType {
	/**文字*/
	public static String Text ="1";

	/**媒体*/
	public static String Media = "2";
	/**音频*/
	public static String Audio = "3";
	/**修改聊天界面title*/
	public static String ChangeChatActivityTitle = "4";
	/**
	 * FinishChatActivity "0" differs from ContectionSucceess "0001" only as text, so comparisons
	 * need equals rather than numeric parsing.
	 */
	public static String FinishChatActivity = "0";
	/**
	 * GroupMessageListener sends this code when a group message arrives while the chat screen is
	 * in front.
	 */
	public static String FreshChatActivity="111";
	public static String DeledChatActivity="DeledChatActivity";
	/**
	 * This code is sent when a deletion notice targets the current user while the chat screen is
	 * showing.
	 */
	public static String DeledGroupChatActivity="DeledGroupChatActivity";
	/**
	 * GroupMessageListener sends this code for every background group message, including deletion
	 * notices.
	 */
	public static String FreshChatHistoryActivity="222";
	public static String ReConnectionInHistoryActivity="333";
	//连接成功
	public static String ContectionSucceess="0001";
	//加入房间
	public static String JoinRoom="0002";
	//加入房间下一步
	public static String JoinRoomNext="0003";
	/**
	 * Unlike the chat codes above, these later codes use readable names as their values.
	 */
	public static String SetCivilListTrue="0004";
	//有登录过
	public static String HasLogin="0005";

	public static String WeiLanAddActivity_updata="WeiLanAddActivity_updata";
	public static String CreateorDelGroupActivity="CreateorDelGroupActivity";
	public static String ChangeGpsCarListActivity="ChangeGpsCarListActivity";
	public static String FreshGpsCarMainActivity="FreshGpsCarMainActivity";
	public static String BaiDuLoacation="BaiDuLoacation";
	public static String SafeTravelMainActivity_ReFresh="SafeTravelMainActivity_ReFresh";
	public static String SafeTravel_Start="SafeTravel_Start";
	public static String WangGeChoose_Add="WangGeChoose_Add";
	/**跳转到cms*/
	public static String GoCms="GoCms";
	public static String CmsTab3="CmsTab3";
	/**修改菜单成功*/
	public static String MenuSetOK="MenuSetOK";



}
