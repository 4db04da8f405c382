/*
 * Handles broadcasts from the push SDK by action: stores the registration id in the shared regId,
 * passes custom message text to server_handler, opens MainActivity when a notification is tapped,
 * and only logs the other actions. server_handler parses the message as JSON and, for mess_type 1,
 * hands an ObjNews to ShopCustomerServiceChatActivity if that screen is found. sendNotification
 * builds a MainActivity intent and passes it to showNotifictionIcon, which posts the notification
 * on the PUSH_CHANNEL_ID channel from API 26 on and without a channel below it. Exceptions thrown
 * in onReceive and in the handler are caught and logged.
 */
package com.dl.quatalor.activity.view

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log

import androidx.core.app.NotificationCompat

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopCustomerServiceChatActivity
import com.dl.quatalor.dbdata.ObjNews
import com.dl.quatalor.manager.ActivityManager

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {
    /**
     * Set on each onReceive call; createNotificationChannel reads it, and its !! throws if this
     * instance has not received a broadcast yet.
     */
    private var context: Context? = null
    override fun onReceive(context: Context, intent: Intent) {
        try {
            this.context = context
            val bundle = intent.extras
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.action + ", extras: " + bundle)
            // Each action string sits on the left of ==, so a null intent.action falls through to
            // the else branch instead of throwing.
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                // Stored in the companion object, so every receiver instance shares it. bundle!!
                // throws when extras are missing, and the outer catch logs the error.
                regId = bundle!!.getString("cn.jpush.android.REGISTRATION_ID")
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                val message = bundle!!.getString("cn.jpush.android.MESSAGE")

                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: $message")


                // The text goes under the key "data" because handleMessage reads it back with that
                // key. Posting it to the handler moves JSON parsing and the chat update onto the
                // handler's looper.
                val data = Bundle()
                data.putString("data", message)
                val msg1 = Message()
                msg1.data = data
                server_handler.sendMessage(msg1)


            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")

                // getInt returns 0 when the key is absent.
                val notifactionId = bundle!!.getInt("cn.jpush.android.NOTIFICATION_ID")

                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")


            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知")


                //打开主界面
                val intent = Intent(context, MainActivity::class.java)
                // All push extras are copied onto the activity intent. NEW_TASK is needed to start
                // an activity from a receiver context, and CLEAR_TOP removes activities above an
                // existing MainActivity.
                intent.putExtras(bundle)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle!!.getString("cn.jpush.android.EXTRA"))
            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // Reads as false when the extra is absent.
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                Log.w(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action)
            }


        } catch (e: Exception) {
            Log.e(TAG, "[MyReceiver] onReceive error>>>>>>>>>: $e", e)
        }

    }

    /**
     * type 0 and type 1 set the same flags, and any other type leaves the intent without flags
     * here. On API 26 and up, showNotifictionIcon sets the flags again anyway.
     */
    fun sendNotification(names: String?, context: Context, title: String?, text: String?, objectid: Int, image: String?, type: Int) {
        try {
            var intent: Intent? = Intent(context, MainActivity::class.java)

            if (type == 0) {
                intent!!.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
            } else if (type == 1) {
                intent!!.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }

            showNotifictionIcon(context, title, text, objectid, image, type, intent, names)

        } catch (e: Exception) {
            Log.d(TAG, "跳转error>>>>>>>>>: $e")
        }

    }


    /**
     * 在系统通知栏显示通知
     */

    fun showNotifictionIcon(context: Context, title: String?, text: String?, objectid: Int, image: String?, type: Int, intent: Intent?, name: String?) {
        // From Android 8.0 on, a notification must name a channel, so the channel is created
        // before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //获取系统的NotificationManager服务
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            //第一步让app具备显示通知的能力
            val channel = NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)

            val builder = NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
            intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // With request code 0 and flags 0, matching calls return the same existing
            // PendingIntent, which keeps its first extras.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
            //第二步设置通知内容
            val mTickerText = text
            builder.setContentTitle(title)//默认手机系统的通知标题
                    .setContentIntent(pendingIntent)
                    .setContentText(mTickerText)
                    .setNumber(1)//显示数量
                    .setTicker(mTickerText)//通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                    .setSmallIcon(R.mipmap.iconxiaopin)//设置小图标
                    .setChannelId(PUSH_CHANNEL_ID)//设置渠道的id
                    .setDefaults(Notification.DEFAULT_ALL)
            val notification = builder.build()
            // FLAG_AUTO_CANCEL removes the notification once it is tapped, the same as
            // setAutoCancel(true) in the older branch.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            // The id is fixed, so each new notification replaces the one shown before instead of
            // stacking.
            notificationManager.notify(PUSH_NOTIFICATION_ID, notification)
        } else {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val builder = NotificationCompat.Builder(context)
            builder.setContentTitle(title)
            builder.setContentText(text)
            builder.setDefaults(Notification.DEFAULT_ALL)
            builder.setAutoCancel(true)
            builder.setSmallIcon(R.mipmap.iconxiaopin)
            // Using objectid as the request code gives each object id its own PendingIntent.
            val contentIntent = PendingIntent.getActivity(context, objectid, intent, 0)
            builder.setContentIntent(contentIntent)
            val notification = builder.build()
            notificationManager.notify(PUSH_NOTIFICATION_ID, notification)
        }
    }


    /**
     * Parses a millisecond epoch string and formats it as hours and minutes in the default time
     * zone. For example, "3600000" gives "01:00" under UTC. An empty string gives "00:00", and
     * text that is not a number throws NumberFormatException.
     */
    fun stampToDate4(s: String): String {
        var res = ""
        if (s == "") {
            res = "00:00"
        } else {
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            val lt = java.lang.Long.parseLong(s)
            val date = Date(lt)
            res = simpleDateFormat.format(date)
        }
        return res
    }


    /**
     * 创建推送通道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String, importance: Int) {
        // Depends on the context field, so it works only after onReceive has run on this instance.
        val channel = NotificationChannel(channelId, channelName, importance)
        val notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        private val TAG = "JIGUANG"
        var regId: String? = null

        private val PUSH_CHANNEL_ID = "QUATALOR_ID"
        private val PUSH_CHANNEL_NAME = "QUATALOR_NAME"
        private val PUSH_NOTIFICATION_ID = 0x0001
    }

    //handler 将自定义消息转发给客服聊天界面
    var server_handler: Handler = object : Handler() {
        // Handler() binds to the looper of the thread that built this receiver, so this runs
        // there.
        override fun handleMessage(msg: Message) {
            try {
                val bundle = msg.data
                val obj = bundle.getString("data")
                // Returns null for null or empty input, which the next line handles. Text that is
                // not JSON throws and is logged below.
                val jsonObject = JSONObject.parseObject(obj)
                if (jsonObject == null) return
                // getInteger yields null when the key is missing. Only value 1 is handled, and
                // other values are ignored.
                val mess_type = jsonObject.getInteger("mess_type")
                if (mess_type != null) {

                    when (mess_type) {
                        1 -> {
                            // The whole object is serialized again and mapped onto ObjNews fields.
                            val obj_msg = JSONObject.parseObject(jsonObject.toJSONString(), ObjNews::class.java)
                            //客服聊天界面已打开时，刷新聊天界面
                            val topActivity = ActivityManager.QuerActivity("com.dl.quatalor.activity.ShopCustomerServiceChatActivity")
                            // If the lookup finds no chat activity, the message is dropped. The
                            // cast below throws if the lookup returns some other type, and the
                            // catch logs that.
                            if (topActivity != null){
                                val chat = topActivity as ShopCustomerServiceChatActivity
                                chat.SenNewMess(obj_msg);
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "接收消息error>>>>>>>>>: $e")
            }
        }
    }
}
