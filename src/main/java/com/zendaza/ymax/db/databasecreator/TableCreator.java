/*
 * Collects columns for one table and renders them into a single CREATE TABLE statement run on the
 * given database; newTable clears the list, so one creator can build several tables in turn.
 */
package com.zendaza.ymax.db.databasecreator;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and runs CREATE TABLE statements: newTable, then addColumn for each column, then
 * createTable. All primary-key columns of a table together form its primary key.
 */
public class TableCreator {

	private final SQLiteDatabase db;
	private String tableName;
	private final List<Column> columns = new ArrayList<Column>();

	public TableCreator(SQLiteDatabase db) {
		this.db = db;
	}

	public TableCreator newTable(String tableName) {
		this.tableName = tableName;
		columns.clear();
		return this;
	}

	public TableCreator addColumn(Column column) {
		columns.add(column);
		return this;
	}

	public void createTable() {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName + " (");
		StringBuilder keys = new StringBuilder();
		for (Column column : columns) {
			sql.append(column.getName()).append(' ').append(column.getType().name()).append(", ");
			if (column.isPrimaryKey()) {
				// A separator goes before every key but the first: keys a and b give "a, b".
				keys.append(keys.length() == 0 ? "" : ", ").append(column.getName());
			}
		}
		// The clause is written even when no column is marked, giving PRIMARY KEY () in the text
		// passed to execSQL.
		sql.append("PRIMARY KEY (").append(keys).append("));");
		db.execSQL(sql.toString());
	}
}
