/*
 * Keeps a process-wide list of Activity instances that callers add to and query, then removes or
 * finishes them by class, by name or all at once. Entries stay until removed, and toHome and
 * finishAllActivity also empty the list.
 */
package com.dl.quatalor.manager

import android.app.Activity
import com.dl.quatalor.MainActivity

object ActivityManager {
    private var activities = ArrayList<Activity>()

    fun getActivities(): java.util.ArrayList<Activity> {
        return activities
    }

    fun setActivities(activities: java.util.ArrayList<Activity>) {
        this.activities = activities
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(cls: Class<*>) {
        // iterate over a copy, finishActivitys removes from the list
        for (activity in ArrayList(activities)) {
            if (activity.javaClass == cls) {
                finishActivitys(activity)
            }
        }
    }

    fun QuerActivity(classname: String): Activity? {
        for (activity in activities) {
            if (activity.componentName.className == classname) {
                return activity
            }
        }
        return null
    }

    /**
     * Only drops the entry from the list and does not call finish() on the activity.
     */
    fun finishActivitys(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivity() {
        val it = activities.iterator()
        while (it.hasNext()) {
            val activity = it.next()
            if (!activity.isFinishing)
                activity.finish()
            it.remove()
        }
    }

    fun getTopActivity(): Activity {
        // Throws IndexOutOfBoundsException when the list is empty.
        return activities[activities.size - 1]
    }

    /**
     * 退出至首页
     */
    fun toHome() {
        for (activity in activities) {
            if (!activity.isFinishing && activity !is MainActivity) {
                activity.finish()
            }
        }

        // MainActivity instances are not finished here but are still cleared from the list.
        activities.clear()
    }
}
