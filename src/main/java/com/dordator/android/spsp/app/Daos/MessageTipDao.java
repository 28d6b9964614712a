package com.dordator.android.spsp.app.Daos;

import android.content.Context;

import com.dordator.android.spsp.app.models.MessageTipModel;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 消息提示（tb_msg_tip），按消息类型（msg_type）读取、标记已看、删除。
 */
public class MessageTipDao {
    private final RuntimeExceptionDao<MessageTipModel, Integer> dao;

    public MessageTipDao(Context context) {
        dao = DatabaseHelper.getHelper(context).getRuntimeExceptionDao(MessageTipModel.class);
    }

    /**
     * 该类型的全部提示，按时间先后。
     */
    public List<MessageTipModel> getAllList(String msgType) {
        try {
            return dao.queryBuilder().orderBy("time", true)
                    .where().eq("msg_type", new SelectArg(msgType)).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 把该类型的提示都标为已看（HasNew = false）。
     */
    public void setHasNew(String msgType) {
        try {
            UpdateBuilder<MessageTipModel, Integer> ub = dao.updateBuilder();
            ub.updateColumnValue("HasNew", new SelectArg(false));
            ub.where().eq("msg_type", new SelectArg(msgType));
            ub.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void delAllListByType(String msgType) {
        try {
            DeleteBuilder<MessageTipModel, Integer> db = dao.deleteBuilder();
            db.where().eq("msg_type", new SelectArg(msgType));
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
