/*
 * Turns a countdown measured in tenths of a second into the text "剩余 HH:MM:SS.t", and turns an
 * epoch-millisecond string into a date-time. main prints every value from 615 down to 0. GetTime
 * parses each formatted field back to an int and subtracts it before it works out the next smaller
 * unit.
 */
package com.dl.quatalor

import java.text.SimpleDateFormat
import java.util.Date

fun main() {
    for (i in 615 downTo 0) {
        print(GetTime(i))
    }
}

fun GetTime(time: Int): String {
    // Units are tenths: one hour is 36000 and one minute is 600. For example, 615 gives hours 00,
    // minutes 615/600 = "01", seconds (615-600)/10 = "01" and tenths 5, so the result is "剩余
    // 00:01:01.5".
    var hours: String = String.format("%02d", (time / (60 * 60 * 10)) )
    var minutes: String =
        String.format("%02d", (time - Integer.parseInt(hours) * (60 * 60 * 10)) / (60 * 10))
    var second: String = String.format(
        "%02d",
        (time - Integer.parseInt(hours) * (60 * 60 * 10) - Integer.parseInt(minutes) * (10 * 60)) / 10
    )
    var tenths: String = String.format(
        "%01d",
        time - Integer.parseInt(hours) * (60 * 60 * 10) - Integer.parseInt(minutes) * (10 * 60) - Integer.parseInt(
            second
        ) * 10
    )
    return "剩余 $hours:$minutes:$second.$tenths"
}
fun stampToDateuuid(s: String): String {
    if(s==""){
        return "000-00-00 ";
    }
    // "HH" is a 24-hour clock. The input is parsed as epoch milliseconds, and
    // non-numeric text throws NumberFormatException.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val lt = java.lang.Long.parseLong(s)
    val date = Date(lt)
    return simpleDateFormat.format(date)
}
