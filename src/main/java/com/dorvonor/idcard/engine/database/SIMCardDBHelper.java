/*
 * Stores sent card records in one SQLite table through a single shared helper: init creates it
 * once from a Context, and get returns it, or null before init. Records are written with insert
 * and updateData, removed by state or phone number, and read back by phone, date range or state.
 * getSIMCard turns a cursor row into a SIMCard using the same slots insert reads: 4 phone, 5 name,
 * 7 identity, 8 address. Methods that return a Cursor leave closing it to the caller.
 */
package com.dorvonor.idcard.engine.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvonor.idcard.struct.SIMCard;
import com.dorvonor.idcard.struct.State;

import java.util.ArrayList;
import java.util.List;

public class SIMCardDBHelper extends SQLiteOpenHelper implements ISIMCardDBHelper
{
	public   final static String DB_NAME    = "idcard.db";
	private final static String DB_TABLE    = "record";
	/**
	 * Send date and state are INTEGER columns, so SQLite's type affinity stores and compares the
	 * string values bound by insert and the queries as numbers.
	 */
	private final static String TABLE_CREATE = "CREATE TABLE " + DB_TABLE + " ("
													+ _ID           + " INTEGER PRIMARY KEY AUTOINCREMENT,"
													+ IDENTITY      + " TEXT,"
													+ NAME          + " TEXT,"
													+ ADDRESS       + " TEXT,"
													+ PHONE_NUM     + " TEXT,"
													+ STATE_MSG     + " TEXT,"
													+ SEND_DATE     + " INTEGER,"
													+ STATE         + " INTEGER"
													+ ")";
	private final static int    DB_VERSION  = 1;
	private static SIMCardDBHelper _instance = null;

	/**
	 * Later calls ignore their Context and return the first instance.
	 */
	public static SIMCardDBHelper init(Context pContext)
	{
		if(_instance == null)
			_instance = new SIMCardDBHelper(pContext);
		return _instance;
	}
	public static SIMCardDBHelper get()
	{
		return _instance;
	}

	private SIMCardDBHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, and every stored record with it, before recreating
		// it.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
		onCreate(db);
	}

	@Override
	public void close()
	{
		// Closes the writable database handle rather than calling the superclass close.
		getWritableDatabase().close();
	}

	public void deleteDataByStates(int[] pState)
	{
		// Joins one equality test per state with OR, so {1, 3} gives DELETE FROM record WHERE
		// state='1' OR state='3'. At least one state is needed to complete the WHERE clause.
		String sql = "DELETE FROM " + DB_TABLE
						+ " WHERE ";
		String or = " OR ";
		for(int i = 0; i < pState.length; i++)
		{
			sql += (STATE + "='" + pState[i] + "'");
			if(i < pState.length - 1)
				sql += or;
		}
		getWritableDatabase().execSQL(sql);
	}

	public void insert(SIMCard pSIMCard)
	{
		String sql = "INSERT INTO " + DB_TABLE + " ("
						+ IDENTITY    + ","
						+ NAME        + ","
						+ ADDRESS     + ","
						+ PHONE_NUM   + ","
						+ STATE       + ","
						+ STATE_MSG   + ","
						+ SEND_DATE   + ")"
						+ " VALUES (?,?,?,?,?,?,?)";
		// Bind values follow the column list order, so card slot 7 goes to identity, 5 to name, 8
		// to address and 4 to phone number.
		getWritableDatabase().execSQL(sql, new Object[]
						{
								String.valueOf(pSIMCard.sl_svccont[7][1]),
								String.valueOf(pSIMCard.sl_svccont[5][1]),
								String.valueOf(pSIMCard.sl_svccont[8][1]),
								String.valueOf(pSIMCard.sl_svccont[4][1]),
								String.valueOf(pSIMCard.mState),
								String.valueOf(pSIMCard.mStateMsg),
								String.valueOf(pSIMCard.mSendDate)
						});
	}

	public void execSQL(String pSQL, Object[] pBindArgs)
	{
		getWritableDatabase().execSQL(pSQL, pBindArgs);
	}

	public boolean deleteDataByPhoneNum(String pPhoneNum)
	{
		// Removes every row with this phone number and reports whether any row was removed.
		return getReadableDatabase().delete(DB_TABLE, PHONE_NUM + "=?", new String[]{String.valueOf(pPhoneNum)}) > 0;
	}

	public Cursor fetchAllData()
	{
		return getReadableDatabase().query(DB_TABLE, new String[]
																	{
																			_ID,
																			IDENTITY,
																			NAME,
																			ADDRESS,
																			PHONE_NUM,
																			STATE,
																			STATE_MSG,
																			SEND_DATE
																	}, null, null, null, null, null);
	}

	public void updateData (String newPhone, SIMCard pSIMCard)
	{
		// Rewrites identity, name, address and send date on rows whose phone number equals
		// newPhone, leaving state and state message untouched.
		String sql = "UPDATE " + DB_TABLE
				+ " SET " + IDENTITY + "=?,"
				+ NAME      + "=?,"
				+ ADDRESS   + "=?,"
				+ SEND_DATE + "=?"
				+ " WHERE "
				+ PHONE_NUM + "=?";
		getWritableDatabase().execSQL(sql, new Object[]
				{
						String.valueOf(pSIMCard.sl_svccont[7][1]),
						String.valueOf(pSIMCard.sl_svccont[5][1]),
						String.valueOf(pSIMCard.sl_svccont[8][1]),
						String.valueOf(pSIMCard.mSendDate),
						String.valueOf(newPhone)
				});
	}

	public Cursor contain(String pPhoneNum)
	{
		String[] params = { pPhoneNum };
		Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + DB_TABLE + " WHERE " + PHONE_NUM + "=?", params);
		// With no match, reading the first row throws, so the cursor is closed and null is
		// returned. Otherwise the cursor stays open on the first matching row for the caller.
		cursor.moveToFirst();
		try
		{
			cursor.getString(cursor.getColumnIndex(PHONE_NUM));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			cursor.close();
			cursor = null;
		}
		return cursor;
	}

	public List<SIMCard> getSIMCardListFromDateRange(int pStartDate, int pEndDate)
	{
		// Both date bounds are inclusive; the cursor is walked from the first row until after the
		// last and then closed.
		String sql = "SELECT * FROM " + DB_TABLE
						+ " WHERE "
						+ SEND_DATE + ">=? AND "
						+ SEND_DATE + "<=?";
		Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{"" + pStartDate, "" + pEndDate});
		List<SIMCard> lstSIMCards = new ArrayList<SIMCard>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			lstSIMCards.add(getSIMCard(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return lstSIMCards;
	}

	public SIMCard getSIMCard(Cursor pCursor)
	{
		SIMCard simCard = new SIMCard();
		simCard.setValue(4, pCursor.getString(pCursor.getColumnIndex(PHONE_NUM)));
		simCard.setValue(7, pCursor.getString(pCursor.getColumnIndex(IDENTITY)));
		simCard.setValue(5, pCursor.getString(pCursor.getColumnIndex(NAME)));
		simCard.setValue(8, pCursor.getString(pCursor.getColumnIndex(ADDRESS)));
		simCard.mState     = pCursor.getInt(pCursor.getColumnIndex(STATE));
		simCard.mStateMsg  = pCursor.getString(pCursor.getColumnIndex(STATE_MSG));
		simCard.mSendDate  = pCursor.getInt(pCursor.getColumnIndex(SEND_DATE));
		return simCard;
	}

	/**
	 * Rows come newest send date first; with State.ALL the state filter becomes state >= -1.
	 */
	public Cursor fetchDataByState(int pState, int pStartDate, int pEndDate)
	{
		Cursor cursor = null;
		// State.ALL selects every record regardless of its state
		if(pState == State.ALL)
		{
			cursor = getReadableDatabase().rawQuery("SELECT * FROM " + DB_TABLE
					+ " WHERE " + STATE + ">=?"
					+ " AND " + SEND_DATE + ">=?"
					+ " AND " + SEND_DATE + "<= ?"
					+ " ORDER BY " + SEND_DATE + " DESC",
					new String[] {"-1", "" + pStartDate,"" + pEndDate});
		}
		else
		{
			cursor = getReadableDatabase().rawQuery("SELECT * FROM " + DB_TABLE
					+ " WHERE " + STATE + "=?"
					+ " and " + SEND_DATE + ">=?"
					+ " AND " + SEND_DATE + "<= ?"
					+ " ORDER BY " + SEND_DATE + " DESC",
					new String[] {""+pState, "" + pStartDate,"" + pEndDate});
		}
		return cursor;
	}

	/**
	 * Returns null when no row has the number, otherwise the first match; the cursor is closed in
	 * both cases.
	 */
	public SIMCard querySIMCardByPhoneNum(String pPhoneNum)
	{
		SIMCard simCard = null;
		Cursor cursor = contain(pPhoneNum);
		if(cursor != null)
		{
			simCard = getSIMCard(cursor);
			cursor.close();
		}
		return simCard;
	}
}
