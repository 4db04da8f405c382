/*
 * Wraps one private SharedPreferences file, named by SHARED_NAME_SPACE, for typed reads and writes
 * under the key constants in the companion. Each setter stages a value on one shared editor and
 * commits it at once. Each getter returns a fixed default when the key is missing. Doubles are
 * kept as strings.
 */
package com.dl.quatalor.manager

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager(private val context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_NAME_SPACE, Context.MODE_PRIVATE)
    /**
     * A single editor is created once and reused by every setter, so staged changes accumulate on
     * it until the next commit.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    fun setString(key: String?, value: String?) {
        editor.putString(key, value)
        // commit writes synchronously on the calling thread before the setter returns.
        editor.commit()
    }

    fun setBoolean(key: String?, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun setInteger(key: String?, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }

    fun setDouble(key: String?, value: Double) {
        // Stored as text so that getDouble can parse it back, for example 3.5 is saved as "3.5".
        editor.putString(key, value.toString())
        editor.commit()
    }

    fun getString(key: String?): String {
        // A missing key yields the default empty string.
        return sharedPreferences.getString(key, "")!!
    }

    fun getBoolean(key: String?): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * Lets the caller choose the default for a missing key, unlike the one-argument overload,
     * which falls back to false.
     */
    fun getBoolean(key: String?, isFirst_in: Boolean): Boolean{
        return sharedPreferences.getBoolean(key, isFirst_in)
    }

    fun getInteger(key: String?): Int {
        return sharedPreferences.getInt(key, 0)
    }

    fun getDouble(key: String?): Double {
        var result = 0.0
        try {
            // A missing key gives "", which fails to parse, so the catch leaves result at 0.0;
            // "12.5" returns 12.5.
            result = (sharedPreferences.getString(key, "")!!).toDouble()
        } catch (e: Exception) {
        }

        return result
    }

    companion object {

        const val SHARED_NAME_SPACE = "bh"

        @Synchronized
        fun getInstance(context: Context): PreferenceManager {
            if (mInstance == null) {
                mInstance = PreferenceManager(context)
            }
            return mInstance!!
        }

        @Volatile
        private var mInstance: PreferenceManager? = null

        const val IS_LOGIN: String = "is_login"
        const val ACCOUNT: String = "account"
        const val NAME: String = "name"
        const val MOBILE: String = "mobile"
        const val EMAIL: String = "email"
        const val PASSWORD: String = "password"
        const val SEX: String = "sex"
        const val AGE: String = "age"
        const val FIRST_IN: String = "first_in"
        const val AVATAR: String = "avatar"
        const val SIGNATURE: String = "signature"
        const val GRADE: String = "grade"
        const val OWNER: String = "owner"
        const val REAL_NAME: String = "real_name"
        const val MEMBER_NO: String = "member_no"
        const val PROVINCE: String = "province"
        const val CITY: String = "city"
        const val AREA: String = "area"
        const val ID_CARD: String = "id_card"
        const val LONGITUDE: String = "longitude"
        const val LATITUDE: String = "latitude"
        const val ENTER_COUNT: String = "enter_count"
        const val CART_COUNT: String = "cart_count"
    }
}
