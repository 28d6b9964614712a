package com.dordator.android.spsp.app.Daos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordator.android.spsp.app.models.MessageTipModel;
import com.dordator.android.spsp.app.models.SearchHistroy;
import com.dordator.android.spsp.app.xmpp.FriendsSqliteModel;
import com.dordator.android.spsp.app.xmpp.GroupMsgSqliteModel;
import com.dordator.android.spsp.app.xmpp.MsgSqliteModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库 spsp.db（ORMLite）：单聊消息、群消息、好友、消息提示、搜索历史、菜单未读标记六张表。
 * 整个应用共用一个实例（按 Application 区分）。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "spsp.db";
    private static final int DATABASE_VERSION = 1;

    private static final Class<?>[] TABLES = {
            MsgSqliteModel.class,
            GroupMsgSqliteModel.class,
            FriendsSqliteModel.class,
            MessageTipModel.class,
            SearchHistroy.class,
            MenuUnreadTagDao.MenuUnreadTag.class
    };

    private static DatabaseHelper instance;

    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 本地表只是缓存，升级时删表重建。
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
