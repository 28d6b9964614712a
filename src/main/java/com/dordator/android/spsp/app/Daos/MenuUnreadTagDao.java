package com.dordator.android.spsp.app.Daos;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * 功能菜单的未读标记（menu_unread_tag）：每行是某用户在某菜单下的一条未读。
 */
public class MenuUnreadTagDao {
    private final RuntimeExceptionDao<MenuUnreadTag, Integer> dao;

    public MenuUnreadTagDao(Context context) {
        dao = DatabaseHelper.getHelper(context).getRuntimeExceptionDao(MenuUnreadTag.class);
    }

    /**
     * 该用户在该菜单下的未读条数。
     */
    public int getCountByMenuId(String menuId, String userId) {
        try {
            return (int) dao.queryBuilder().where()
                    .eq("menuId", new SelectArg(menuId))
                    .and().eq("userId", new SelectArg(userId))
                    .countOf();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 清除该用户在该菜单下的未读（打开菜单时调用）。
     */
    public void remove_init(String menuId, String userId) {
        try {
            DeleteBuilder<MenuUnreadTag, Integer> db = dao.deleteBuilder();
            db.where().eq("menuId", new SelectArg(menuId))
                    .and().eq("userId", new SelectArg(userId));
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @DatabaseTable(tableName = "menu_unread_tag")
    public static class MenuUnreadTag {
        @DatabaseField(generatedId = true)
        private int id;
        @DatabaseField(columnName = "menuId")
        private String menuId;
        @DatabaseField(columnName = "userId")
        private String userId;
    }
}
