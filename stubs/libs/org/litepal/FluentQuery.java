// Stand-in for LitePal (not served by any registry here): a query built by LitePal.where/order and run by find.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only where, order and find exist here; the library's FluentQuery also offers select, limit,
 * offset, count and other queries.
 */
public class FluentQuery {
    String[] conditions;
    String orderBy;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String selection = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions != null && conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        Cursor cursor = LitePal.database(modelClass).query(LitePal.tableName(modelClass), null, selection, args, null, null, orderBy);
        List<T> result = new ArrayList<>();
        try {
            List<Field> fields = LitePal.fields(modelClass);
            Field baseObjId = LitePalSupport.class.getDeclaredField("baseObjId");
            baseObjId.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(LitePal.column(field));
                    if (index >= 0) field.set(model, LitePal.read(cursor, index, field.getType()));
                }
                if (model instanceof LitePalSupport) baseObjId.setLong(model, cursor.getLong(cursor.getColumnIndex("id")));
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
