package com.gallavia.ksing.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Turns one table row into an object and back.
 */
public abstract class DatabaseBuilder<T> {

	public abstract T build(Cursor cursor);

	public abstract ContentValues deconstruct(T t);

	/**
	 * Reads a row written by an older layout of the table.
	 */
	public abstract T buildOld(Cursor cursor);
}
