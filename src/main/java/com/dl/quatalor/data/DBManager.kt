package com.dl.quatalor.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.dl.quatalor.dao.City

/**
 * 城市数据库：首次使用时由 assets/cities.txt（每行 "名称,拼音,省份"）建成 SQLite 库，供城市选择与搜索
 */
class DBManager(private val context: Context) {
    private val dbFile = context.getDatabasePath(DB_NAME)

    /**
     * Builds the city database into the app's databases folder unless it is already there. It is
     * built under a temporary name and renamed last, so a build cut short is redone next time.
     */
    fun copyDBFile() {
        if (dbFile.exists()) return
        dbFile.parentFile?.mkdirs()
        val tmp = context.getDatabasePath("$DB_NAME.tmp")
        tmp.delete()
        val db = SQLiteDatabase.openOrCreateDatabase(tmp, null)
        db.execSQL("CREATE TABLE city (name TEXT, pinyin TEXT, province TEXT)")
        db.beginTransaction()
        context.assets.open(ASSETS_NAME).bufferedReader().forEachLine { line ->
            val f = line.split(",")
            if (f.size == 3) db.execSQL("INSERT INTO city (name, pinyin, province) VALUES (?, ?, ?)", arrayOf(f[0], f[1], f[2]))
        }
        db.setTransactionSuccessful()
        db.endTransaction()
        db.close()
        tmp.renameTo(dbFile)
    }

    /** Every city, ordered by pinyin. */
    val allCities: List<City>
        get() = query("SELECT name, pinyin FROM city ORDER BY pinyin", arrayOf())

    /** Cities whose name or pinyin contains keyword, ordered by pinyin. */
    fun searchCity(keyword: String): ArrayList<City> {
        return query("SELECT name, pinyin FROM city WHERE name LIKE ? OR pinyin LIKE ? ORDER BY pinyin", arrayOf("%$keyword%", "%$keyword%"))
    }

    private fun query(sql: String, args: Array<String>): ArrayList<City> {
        val result = ArrayList<City>()
        val db = SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READONLY)
        val cursor = db.rawQuery(sql, args)
        while (cursor.moveToNext()) {
            result.add(City(cursor.getString(0), cursor.getString(1)))
        }
        cursor.close()
        db.close()
        return result
    }

    companion object {
        private const val DB_NAME = "china_cities.db"
        const val ASSETS_NAME = "cities.txt"
    }
}
