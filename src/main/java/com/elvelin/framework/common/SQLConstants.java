/*
 * Two fixed values shared by database code: the file name and the schema version.
 */
package com.elvelin.framework.common;

/** The app database's name and version (AppDatabaseHelper upgrades up to version 49). */
public interface SQLConstants {
	String DB_NAME = "meifanbar.db";
	int DB_VERSION = 49;
}
