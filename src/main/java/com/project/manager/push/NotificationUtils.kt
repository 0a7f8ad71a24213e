/*
 * Builds and posts system notifications. It covers a caller-described notice, a fixed-title notice
 * that opens MainActivity, a simulated download progress bar and a plain title-and-text message.
 * Each posting path calls createNotificationChannel before notify, so on Android O and later the
 * shared channel id "channel_1" exists when the notification is posted. Some paths choose
 * NotificationCompat below Lollipop and the platform Notification.Builder above it. The
 * NotificationManager is cached in manager by getManager, while several methods fetch their own.
 */
package com.project.manager.push

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.project.ui.MainActivity

import io.realm.kotlin.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

object NotificationUtils{
    var NOTIFICATION_NUM: Int = 5
    val NOTICE_ID_KEY = "NOTICE_ID"

    val NOTICE_ID_TYPE_0 = R.string.app_name
    /**
     * Channel id used by every channel-aware builder here and by createNotificationChannel;
     * changing it moves all of them to a new channel.
     */
    val id = "channel_1"

    /**
     * Filled lazily by getManager and then kept for the life of the process; only
     * createNotificationChannel and sendNotification use it.
     */
    private var manager: NotificationManager? = null

    private fun getTime(): String {
        val date = Date()
        // Gives hours and minutes on a 24-hour clock, e.g. 14:05.
        val sdf = SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE)
        return sdf.format(date)
    }

    /**
     * Builds a title-only message notification with no text or content intent; both branches set
     * the same fields, one through NotificationCompat and one through the platform builder.
     */
    private fun createNotification(context: Context): Notification {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            return NotificationCompat.Builder(context)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setSmallIcon(com.video.project.flyyan.R.mipmap.logo)
                    .setContentTitle("新消息")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        } else {
            return Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setSmallIcon(com.video.project.flyyan.R.mipmap.logo)
                    .setContentTitle("新消息")
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null, true)
                    .build()
        }
    }

    /**
     *
     * @param title  通知的标题
     * @param content 通知的内容
     * @param type 通知的类型  音乐 震动等
     */
     fun showNotification(context: Context,title: String,content: String, type: Int,pendingIntent: PendingIntent?,resId:Int,num:Int){
         // The builder is tied to the channel id so that on O and later it posts into the channel
         // created below; resId is used both as the small icon and, decoded to a bitmap, as the
         // large icon.
         val builder :NotificationCompat.Builder=NotificationCompat.Builder(context, id)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, resId))
                .setSmallIcon(resId)
                .setTicker("消息来了")
                .setContentTitle(title)
                .setContentText(content)

                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setOngoing(false)
        // -1 leaves the defaults unset; any other value is passed as default flags, such as
        // Notification.DEFAULT_SOUND for sound.
        if(type!=-1){
            builder.setDefaults(type)}
        if (pendingIntent!=null){
            builder.setContentIntent(pendingIntent)}
        val notification : Notification =builder.build()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)as NotificationManager
        createNotificationChannel(context)
        // num is the notification id, so posting again with the same num replaces the earlier
        // notification instead of adding one.
        notificationManager.notify(num,notification)
    }

      fun showNotification(context: Context, content: String,id :Int){
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val mainIntent  =   Intent(context,   MainActivity::class.java);
                // Request code 1 with FLAG_UPDATE_CURRENT makes every call share a single
                // PendingIntent that opens MainActivity.
                val mainPendingIntent :PendingIntent  =   PendingIntent.getActivity(context,   1,   mainIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
                // Below Lollipop the compat builder is used with no channel; from Lollipop the
                // platform builder is used, and setChannelId is added only on O and later so the
                // post lands in channel_1.
                val notification: Notification= if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) NotificationCompat.Builder(context)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setSmallIcon(com.video.project.flyyan.R.mipmap.logo)
                    .setContentTitle("新消息")
                    .setContentText(content)

                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(mainPendingIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setFullScreenIntent(null,true)
                    .build() else
                    Notification.Builder(context)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setPriority(Notification.PRIORITY_MAX)
                            .setCategory(Notification.CATEGORY_MESSAGE)
                            .setSmallIcon(com.video.project.flyyan.R.mipmap.logo)
                            .setContentTitle("新消息")
                            .setContentText(content)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(mainPendingIntent)
                            .setVisibility(Notification.VISIBILITY_PUBLIC)
                            .setFullScreenIntent(null,true)
                            .also { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) it.setChannelId(NotificationUtils.id) }
                            .build()

        createNotificationChannel(context)
        // This id is the method parameter, which shadows the channel id field, so it picks the
        // notification slot, not the channel.
        notificationManager.notify(id,notification)

    }
     /**
      * Posts a progress notification under id 2 at 0 percent. A Timer thread then adds 1 every 100
      * ms and reposts, so a full run takes about ten seconds before the notification is removed.
      */
     fun  showNotificationProgress(context: Context,resId: Int){


        val builder : NotificationCompat.Builder= NotificationCompat.Builder(context, id)
        builder.setContentTitle("下载中")
        builder.setSmallIcon(resId)
        builder.setTicker("进度条通知")
        builder.setProgress(100,0,false)
         val n=builder.build()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannel(context)
        nm.notify(2,n)
        val timer=Timer()
        timer.schedule(object :TimerTask(){
            // The counter belongs to this TimerTask, so each call gets its own count, but every
            // call posts under the same id 2.
            var progress = 0
            override fun run() {
                Log.i("progress",""+progress)
                while (progress<=100){
                    progress+=1
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    //第一个参数和第二个参数是用来表示进度条完成的位置(通常传入最大进度和当前进度)
                    //当设置最后一个参数为true的时候，表示进度条为无限进行，不传入进度值
                    builder.setProgress(100,progress,false)
                    nm.notify(2,builder.build())
                }
                // timer.cancel() ends this task and the Timer's thread. nm.cancel(2) then removes
                // the notification as soon as the loop finishes.
                timer.cancel()//停止runtask
                nm.cancel(2)
            }
        },0)
    }
    fun clearNotification(context: Context, noticeId :Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(noticeId)// 取消通知
    }
    /**
     * Creating a channel whose id already exists does not change the importance, lights or
     * vibration it was first given; only name and description are updated.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        // Channels exist from O on; below it there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channelName = context.getString(R.string.app_name)
        val channelDescription = context.getString(R.string.app_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel(id, channelName, importance)
        notificationChannel.description = channelDescription
        notificationChannel.enableLights(true)
        //LightColor是指示灯显示的颜色，需要手机硬件支持
        notificationChannel.lightColor= Color.RED
        //设置允许震动
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        getManager(context).createNotificationChannel(notificationChannel)
    }

    /*
       获取通知管理者
       */
     private fun getManager(context: Context) :NotificationManager{

         // The first caller's context supplies the service; later calls reuse it whatever context
         // they pass.
         if (manager == null) {
             manager = context.getSystemService(
                     Context.NOTIFICATION_SERVICE) as NotificationManager
         }
         return manager!!
     }

    /**
     * This channel-aware platform builder is only reached from the O-and-later branch of
     * sendNotification.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun getChannelNotification(context: Context,title :String,content :String): Notification.Builder {
        return Notification.Builder(context, id)
                .setContentTitle(title)
                .setContentText(content)

                .setSmallIcon(com.video.project.flyyan.R.mipmap.logo)
    }

    /**
     * Builds without a channel id, for the branch of sendNotification that runs below O.
     */
    private fun getNotification(context: Context,title :String,content :String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(com.video.project.flyyan.R.mipmap.logo)
    }
    /**
     * Every call posts under id 1, so each new message replaces the one before it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun sendNotification(context: Context,title :String,content :String){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
            val notification: Notification = getChannelNotification(context,title,content).build()
            getManager(context).notify(1,notification);
        } else {
            val notification: Notification = getNotification(context,title,content).build()
            getManager(context).notify(1, notification);
        }
    }
}
