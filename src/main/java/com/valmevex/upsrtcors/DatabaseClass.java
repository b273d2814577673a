/*
 * Gives the app read access to a bundled SQLite database named UPSRTC. copyDB places the asset
 * file at the app's database path. The two query methods open that file by name through the
 * Context, read a code column and a text column into two parallel String arrays, and close the
 * database in a finally block. A separate open() builds a DatabaseHelper and keeps its writable
 * database in mDb, which deleteAll uses, so open() must run before deleteAll. The helper's
 * onCreate and onUpgrade are empty, so the helper itself creates no tables.
 */
package com.valmevex.upsrtcors;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseClass {

	/**
	 * Serves both as the asset file name and as the database file name, which ties copyDB to every
	 * open by name.
	 */
	private static final String DB_NAME = "UPSRTC";
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase mDb;
	DatabaseHelper db;
	Context ctx;
	CommonClass commonClass;

	private static final String NewDBVersion = "1.0.0";

	public DatabaseClass(Context ctx) {
		this.ctx = ctx;
		commonClass = new CommonClass(ctx, null);
	}

	// Copies the bundled database from assets, unless it is already present, to the app's database
	// path, where the query methods open it by name through the Context.
	public void copyDB(Context ctx) {
		try {

			InputStream in = ctx.getAssets().open(DB_NAME);
			File dir = ctx.getDatabasePath(DB_NAME).getParentFile();
			// mkdir creates only the last directory level, so that directory's own parent must
			// already exist.
			if (!dir.exists()) {
				System.out.println("directory Dont Exist");
				dir.mkdir();
			}
			File dbFile = ctx.getDatabasePath(DB_NAME);
			// An existing file is never overwritten, so a changed asset is not copied over a
			// database that is already installed.
			if(dbFile.exists()){
				System.out.println("DB Already Exist");
				in.close();
			}
			else{
				OutputStream out = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at end of stream; for example,
				// a 2500-byte asset takes three writes of 1024, 1024 and 452 bytes.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				out.flush();
				out.close();
				in.close();
				System.out.println("Copied DB");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Cannot Copy DB");
			commonClass.Displaytoast("Cannot Copy DB", ctx,"bottom");
		}
	}

	public class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name, int dbVersion) {
			super(context, name, null, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		public int delete(String table, String whereClause, Object whereArgs) {
	        return 0;
	    }

		public void execSQL(String sql) {
	    }

		public void rawQuery(String sql) {
	    }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	public void close() {

	}

	public void deleteAll(String string) {
		mDb.delete(string, null, null);
	}

	public DatabaseClass open() throws SQLException {
		// DATABASE_VERSION is 1 and onUpgrade is empty, so raising the version would run no
		// migration.
		db = new DatabaseHelper(ctx, DB_NAME,DATABASE_VERSION);
		mDb = db.getWritableDatabase();
		return this;
	}
	SQLiteDatabase getReadableDatabase() {
        return null;
    }

	public ArrayList<String[]> getSystemCodeData(Context ctx,String code_type,String select,String selectAlldesc,String orderby) 
	{	
		int rowCount;
        String [] ShortDesc;
        String [] Code;
        SQLiteDatabase mDb = null;
        ArrayList<String[]> arr = new ArrayList<String[]>();
		try
		{
			mDb = ctx.openOrCreateDatabase(DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			// code_type is bound through the ? placeholder, and only rows with Status 'A' are
			// returned.
			String sSqlQuery="SELECT Code, ShortDesc FROM SystemCodes where Status = 'A' AND CodeType = ?";
			
			 if (orderby != null)
		       {
		          // orderby is appended as SQL text, not bound, and it lands before the fixed
		          // ORDER BY ShortDesc clause. It must therefore be text that is valid in that
		          // position.
		          sSqlQuery = sSqlQuery + " " + orderby;
		       }
			 sSqlQuery = sSqlQuery + " ORDER BY ShortDesc";
			
			 Cursor cur_system_codes = mDb.rawQuery(sSqlQuery, new String[] { String.valueOf(code_type) });
			 rowCount =  cur_system_codes.getCount();
			 int count =0;
			 // "Y" adds a leading entry with code "0" and the given description
			 if("Y".equals(select))
			 {
				 Code = new String[rowCount + 1];
	             ShortDesc = new String[rowCount + 1];
	             Code[0] = "0";
	            ShortDesc[0] = selectAlldesc;
	            count++;
			 }
			 else
			 {
				 Code = new String[rowCount];
				 ShortDesc = new String[rowCount];
			 }
			 if (cur_system_codes.getCount() > 0)
			 {
				 cur_system_codes.moveToFirst();
				 // count is 1 when the leading entry was added and 0 otherwise. For example, with
				 // 3 rows and select "Y", the loop fills indexes 1 to 3 of four-element arrays,
				 // leaving index 0 for the "0" entry.
				 for(int i = count;i < rowCount + count;i++)
                 {
                      String isCode = cur_system_codes.getString(cur_system_codes.getColumnIndex("Code"));
                      String isShortDesc = cur_system_codes.getString(cur_system_codes.getColumnIndex("ShortDesc"));
                      Code[i] = isCode;
                      ShortDesc[i] = isShortDesc;
                      cur_system_codes.moveToNext();
                 }
			 }
			
			 // The result holds the codes at index 0 and the descriptions at index 1. If an
			 // exception occurs before these adds, an empty list is returned instead, so callers
			 // should check its size.
			 arr.add(Code);
			 arr.add(ShortDesc);
		     cur_system_codes.close();
		}
		catch (Exception e)
		{
			Log.e("DBHelper", "Cannot open database" + e.toString());
		}
		finally
		{
			// This mDb is the local variable, which shadows the field, so each call closes only
			// the database it opened itself.
			if (mDb != null)
			{
				mDb.close();
			}
		}
		return arr;
	}
	
	public ArrayList<String[]> getBusStations(Context ctx) 
	{	
		int rowCount;
        String [] code;
        String [] destination;
        SQLiteDatabase mDb = null;
        ArrayList<String[]> arr = new ArrayList<String[]>();
		try
		{
			mDb = ctx.openOrCreateDatabase(DB_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			String sSqlQuery="SELECT Code, Name FROM BusStations";
			
			sSqlQuery = sSqlQuery + " ORDER BY Name";
			
			 Cursor cursor = mDb.rawQuery(sSqlQuery, null);
			 rowCount =  cursor.getCount();
			 int count =0;
			 // With no stations, both arrays have length 0 and are still added, so the list then
			 // holds two empty arrays.
			 code = new String[rowCount];
			 destination = new String[rowCount];
			 
			 if (cursor.getCount() > 0)
			 {
				 cursor.moveToFirst();
				 for(int i = count;i < rowCount + count;i++)
                 {
                      String isCode = cursor.getString(cursor.getColumnIndex("Code"));
                      String isName = cursor.getString(cursor.getColumnIndex("Name"));
                      code[i] = isCode;
                      destination[i] = isName;
                      cursor.moveToNext();
                 }
			 }
			
			 arr.add(code);
			 arr.add(destination);
		     cursor.close();
		}
		catch (Exception e)
		{
			Log.e("DBHelper", "Cannot open database" + e.toString());
		}
		finally
		{
			if (mDb != null)
			{
				mDb.close();
			}
		}
		return arr;
	}
	
}
