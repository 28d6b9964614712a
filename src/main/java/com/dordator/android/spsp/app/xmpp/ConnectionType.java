/*
 * Defines a single public static string code, HasLogin.
 */
package com.dordator.android.spsp.app.xmpp;

public class ConnectionType {
    public static String HasLogin="0001";
}
