package com.app.model.dao;

/**
 * Operations on a whole table of the chat database.
 */
public class DbOperator {
    private final String table;

    public DbOperator(String table) {
        this.table = table;
    }

    public void deleteAll() {
        DaoManager.instance().getDatabase().delete(table, null, null);
    }
}
