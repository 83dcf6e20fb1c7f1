/*
 * Holds a column's name, SQLite type and primary-key flag for TableCreator, which reads them
 * through the package-private getters.
 */
package com.zendaza.ymax.db.databasecreator;

/**
 * One column of a table built by TableCreator.
 */
public class Column {

	public enum SQLiteType {
		/**
		 * Each name is written into the CREATE TABLE text unchanged, so LONG appears literally as
		 * a type.
		 */
		INTEGER, TEXT, LONG
	}

	private final SQLiteType type;
	private final String name;
	private boolean primaryKey = false;

	public Column(SQLiteType type, String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * Marks the column as (part of) the table's primary key and returns it for chaining.
	 */
	public Column setPrimaryKey() {
		primaryKey = true;
		return this;
	}

	String getName() {
		return name;
	}

	SQLiteType getType() {
		return type;
	}

	boolean isPrimaryKey() {
		return primaryKey;
	}
}
