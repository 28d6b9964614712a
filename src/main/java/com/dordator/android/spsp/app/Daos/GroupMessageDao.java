package com.dordator.android.spsp.app.Daos;

import android.content.Context;

import com.dordator.android.spsp.app.xmpp.GroupMsgSqliteModel;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 群聊消息（group_msg_table）。每行的 toName 为群 id，username 为群名称，groupIcon 为群头像；
 * isSee 为该群当前的未读条数（同一群的各行保持一致），isHide 为 "1" 表示会话已从消息列表移除。
 */
public class GroupMessageDao {
    private final RuntimeExceptionDao<GroupMsgSqliteModel, Integer> dao;

    public GroupMessageDao(Context context) {
        dao = DatabaseHelper.getHelper(context).getRuntimeExceptionDao(GroupMsgSqliteModel.class);
    }

    public void add(GroupMsgSqliteModel model) {
        dao.create(model);
    }

    /**
     * 该群的全部消息，按存入顺序。
     */
    public List<GroupMsgSqliteModel> getAllList(String groupId) {
        try {
            return dao.queryBuilder().orderBy("id", true)
                    .where().eq("toName", new SelectArg(groupId)).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 该群当前的未读条数（最后一条消息的 isSee），没有消息时为 0。
     */
    public int getIsSee(String groupId) {
        try {
            GroupMsgSqliteModel last = dao.queryBuilder().orderBy("id", false)
                    .where().eq("toName", new SelectArg(groupId)).queryForFirst();
            return last == null ? 0 : parseInt(last.getIsSee());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void setIsSee(String groupId, String isSee) {
        updateColumn("isSee", isSee, groupId);
    }

    /**
     * 未读清零（打开该群聊天时）。
     */
    public void setIsSee0(String groupId) {
        updateColumn("isSee", "0", groupId);
    }

    /**
     * 从消息列表移除该群会话（消息保留，有新消息时会话重新出现）。
     */
    public void setIsHide(String groupId) {
        updateColumn("isHide", "1", groupId);
    }

    public void upDataGroupIcon(String groupIcon, String groupId) {
        updateColumn("groupIcon", groupIcon, groupId);
    }

    public void upDataGroupName(String groupName, String groupId) {
        updateColumn("username", groupName, groupId);
    }

    /**
     * 删除该群的全部本地消息。
     */
    public void deteAllById(String groupId) {
        try {
            DeleteBuilder<GroupMsgSqliteModel, Integer> db = dao.deleteBuilder();
            db.where().eq("toName", new SelectArg(groupId));
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void updateColumn(String column, String value, String groupId) {
        try {
            UpdateBuilder<GroupMsgSqliteModel, Integer> ub = dao.updateBuilder();
            ub.updateColumnValue(column, new SelectArg(value));
            ub.where().eq("toName", new SelectArg(groupId));
            ub.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
