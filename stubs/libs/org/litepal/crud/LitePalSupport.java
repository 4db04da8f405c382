// Stand-in for LitePal (not served by any registry here): base of stored models; save() inserts a new row or updates the row it was read from.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    protected long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.database(getClass());
            ContentValues values = new ContentValues();
            for (Field field : LitePal.fields(getClass())) LitePal.put(values, LitePal.column(field), field.get(this));
            String table = LitePal.tableName(getClass());
            if (baseObjId > 0) return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            long id = db.insert(table, null, values);
            if (id > 0) baseObjId = id;
            return id > 0;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
