// Stand-in for SQLiteAssetHelper: opens a database copied from assets/databases/<name>.
package com.d.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class a extends SQLiteAssetHelper {
    public a(Context c, String name, CursorFactory factory, int version) { super(c, name, factory, version); }

    public void b() { setForcedUpgrade(); }
}
