/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

public class SystemMessageListActivity {
}
