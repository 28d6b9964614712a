package com.dordator.android.spsp.app.Daos;

import android.content.Context;

import com.dordator.android.spsp.app.models.SearchHistroy;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * 搜索历史（search_history）。同一关键字只存一条，再次搜索时移到最前。
 */
public class SearchDao {
    private final RuntimeExceptionDao<SearchHistroy, Integer> dao;

    public SearchDao(Context context) {
        dao = DatabaseHelper.getHelper(context).getRuntimeExceptionDao(SearchHistroy.class);
    }

    /**
     * 存入一条关键字：先删掉同名的旧记录，再作为最新一条插入。
     */
    public void add(SearchHistroy histroy) {
        try {
            DeleteBuilder<SearchHistroy, Integer> db = dao.deleteBuilder();
            db.where().eq("name", new SelectArg(histroy.getName()));
            db.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        SearchHistroy row = new SearchHistroy();
        row.setName(histroy.getName());
        dao.create(row);
    }

    /**
     * 全部历史，最新的在前。
     */
    public List<SearchHistroy> getAllList() {
        try {
            return dao.queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void deteAll() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
