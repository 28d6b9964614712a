package com.dordator.android.spsp.app.Daos;

import android.content.Context;
import android.text.TextUtils;

import com.dordator.android.spsp.app.xmpp.GroupMsgSqliteModel;
import com.dordator.android.spsp.app.xmpp.MessageHistoryModel;
import com.dordator.android.spsp.app.xmpp.MsgSqliteModel;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊消息（msg_table）。每行的 toName 为对方的 openfire 用户名（手机号），typeFrom "1" 为自己发的；
 * isSee 为该会话当前的未读条数（同一会话的各行保持一致），isHide 为 "1" 表示会话已从消息列表移除。
 */
public class MessageDao {
    private final Context context;
    private final RuntimeExceptionDao<MsgSqliteModel, Integer> dao;

    public MessageDao(Context context) {
        this.context = context;
        dao = DatabaseHelper.getHelper(context).getRuntimeExceptionDao(MsgSqliteModel.class);
    }

    public void add(MsgSqliteModel model) {
        dao.create(model);
    }

    /**
     * 与某人的全部消息，按存入顺序。
     */
    public List<MsgSqliteModel> getlistByName(String toName) {
        try {
            return dao.queryBuilder().orderBy("id", true)
                    .where().eq("toName", new SelectArg(toName)).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 与某人会话当前的未读条数（最后一条消息的 isSee），没有消息时为 0。
     */
    public int getIsSee(String toName) {
        try {
            MsgSqliteModel last = dao.queryBuilder().orderBy("id", false)
                    .where().eq("toName", new SelectArg(toName)).queryForFirst();
            return last == null ? 0 : GroupMessageDao.parseInt(last.getIsSee());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void setIsSee(String toName, String isSee) {
        updateColumn("isSee", isSee, toName);
    }

    /**
     * 未读清零（打开与该人的聊天时）。
     */
    public void setIsSee0(String toName) {
        updateColumn("isSee", "0", toName);
    }

    /**
     * 从消息列表移除与该人的会话（消息保留，有新消息时会话重新出现）。
     */
    public void setIsHide(String toName) {
        updateColumn("isHide", "1", toName);
    }

    /**
     * 删除与该人的全部本地消息。
     */
    public void deteAll(String toName) {
        try {
            DeleteBuilder<MsgSqliteModel, Integer> db = dao.deleteBuilder();
            db.where().eq("toName", new SelectArg(toName));
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 消息列表（会话列表）：每个单聊对象一条，加上 chatList（MyApplication.mChatList，
     * 每项含 "index" 群 id、"groupName" 群名称）中每个有消息的群一条；最后一条消息已被移除（isHide "1"）
     * 的会话不列出。按最后一条消息的时间从新到旧排列。
     * <p>
     * 每条的 isHide 与 num 都放该会话的未读条数；单聊的 to 为对方用户名，群聊的 to 为最后一条消息的发送人。
     */
    public List<MessageHistoryModel> getHuiHualist(List<Map<String, Object>> chatList) {
        List<MessageHistoryModel> result = new ArrayList<>();
        List<MsgSqliteModel> rows;
        try {
            rows = dao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // 每个会话的最后一条消息，以及最后一条对方发来的消息（取对方头像和 openfire id）
        Map<String, MsgSqliteModel> lastRows = new LinkedHashMap<>();
        Map<String, MsgSqliteModel> lastReceived = new LinkedHashMap<>();
        for (MsgSqliteModel row : rows) {
            if (row.getToName() == null) {
                continue;
            }
            lastRows.put(row.getToName(), row);
            if (!"1".equals(row.getTypeFrom())) {
                lastReceived.put(row.getToName(), row);
            }
        }
        for (Map.Entry<String, MsgSqliteModel> entry : lastRows.entrySet()) {
            MsgSqliteModel last = entry.getValue();
            if ("1".equals(last.getIsHide())) {
                continue;
            }
            MsgSqliteModel received = lastReceived.get(entry.getKey());
            MessageHistoryModel model = new MessageHistoryModel();
            model.setTo(entry.getKey());
            model.setOpenfireId(received != null && !TextUtils.isEmpty(received.getOpenfireId())
                    ? received.getOpenfireId() : entry.getKey());
            model.setSingleName(last.getSendName());
            model.setToHeadUrl(received != null ? received.getHuiHuaIcon() : null);
            fill(model, last.getTypeMsg(), last.getMsgContent(), last.getMsgDate(), last.getIsSee());
            result.add(model);
        }

        if (chatList != null) {
            GroupMessageDao groupDao = new GroupMessageDao(context);
            for (Map<String, Object> room : chatList) {
                String groupId = (String) room.get("index");
                if (TextUtils.isEmpty(groupId)) {
                    continue;
                }
                List<GroupMsgSqliteModel> groupRows = groupDao.getAllList(groupId);
                if (groupRows.isEmpty()) {
                    continue;
                }
                GroupMsgSqliteModel last = groupRows.get(groupRows.size() - 1);
                if ("1".equals(last.getIsHide())) {
                    continue;
                }
                MessageHistoryModel model = new MessageHistoryModel();
                model.setGroupId(groupId);
                // 本地改过的群名称（upDataGroupName）优先于加入群时的名称
                String groupName = !TextUtils.isEmpty(last.getUsername())
                        ? last.getUsername() : (String) room.get("groupName");
                model.setGroupName(groupName);
                model.setTo(last.getSendName());
                model.setToHeadUrl(last.getGroupIcon());
                fill(model, last.getTypeMsg(), last.getMsgContent(), last.getMsgDate(), last.getIsSee());
                result.add(model);
            }
        }

        Collections.sort(result, new Comparator<MessageHistoryModel>() {
            @Override
            public int compare(MessageHistoryModel o1, MessageHistoryModel o2) {
                long t1 = parseLong(o1.getLastMsgDate());
                long t2 = parseLong(o2.getLastMsgDate());
                return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
            }
        });
        return result;
    }

    private void fill(MessageHistoryModel model, String type, String content, String date, String isSee) {
        String unread = String.valueOf(GroupMessageDao.parseInt(isSee));
        model.setLastType(TextUtils.isEmpty(type) ? "1" : type);
        model.setLastMsgContent(content);
        model.setLastMsgDate(date);
        model.setIsHide(unread);
        model.setNum(unread);
    }

    private void updateColumn(String column, String value, String toName) {
        try {
            UpdateBuilder<MsgSqliteModel, Integer> ub = dao.updateBuilder();
            ub.updateColumnValue(column, new SelectArg(value));
            ub.where().eq("toName", new SelectArg(toName));
            ub.update();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
