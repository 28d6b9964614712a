package com.dordator.android.spsp.app.Daos;

import android.content.Context;

import com.dordator.android.spsp.app.xmpp.FriendsSqliteModel;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

/**
 * 好友列表的本地副本（friend_table）。
 */
public class FriendsDao {
    private final RuntimeExceptionDao<FriendsSqliteModel, Integer> dao;

    public FriendsDao(Context context) {
        dao = DatabaseHelper.getHelper(context).getRuntimeExceptionDao(FriendsSqliteModel.class);
    }

    public void add(FriendsSqliteModel model) {
        dao.create(model);
    }

    /**
     * 按存入顺序返回全部好友。
     */
    public List<FriendsSqliteModel> getAllList() {
        try {
            return dao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deleteAll() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
