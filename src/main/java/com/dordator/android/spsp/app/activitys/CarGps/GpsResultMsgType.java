/*
 * Maps a GPS server state code string to a Chinese message for toasts; codes not in the switch get
 * "未知的错误".
 */
package com.dordator.android.spsp.app.activitys.CarGps;

public class GpsResultMsgType {

    public static String getErrorInfo(String code)
    {
        String ret= "";
        // A switch on a String throws NullPointerException when code is null, so callers must pass
        // a non-null state.
        switch (code)
        {
            case "3001":
                ret = "KEY参数错误";
                break;
            case "2005":
                ret = "修改成功";
                break;
            case "2004":
                ret = "修改失败";
                break;
            case "2003":
                ret = "该数据已经存在";
                break;
            case "2002":
                ret ="没有查询到任何结果";
                break;
            case "2001":
                ret ="登录名或密码错误";
                break;
            case "1001":
                ret = "参数异常";
                break;
            case"1002":
                ret = "系统错误";
                break;

            default:
                ret = "未知的错误";
                break;

        }
        return ret;
    }
}
