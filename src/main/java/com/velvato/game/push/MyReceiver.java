/*
 * Alarm broadcasts drive a local notification queue. startPush stores the pull URL and schedules
 * repeating broadcasts to onPullData. Each broadcast first posts up to ten due items from the
 * static pushItems list. Then, if the pull interval has passed and a device id is known, it posts
 * that id to the URL and merges the returned items into the list, skipping duplicate Ids and
 * sorting. The SharedPreferences file "data" holds the state shared between calls: the URL, the
 * device id, and the last pull and last notify times.
 */
package com.velvato.game.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.velvato.game.ResUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyReceiver extends PushReceiver {

    /**
     * Seeded from the clock and used only for notification ids, so successive notifications almost
     * always get distinct ids and appear side by side instead of replacing each other.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * Static so the queue outlives a single broadcast within the process. It stays null until
     * doPullData finds a device id, and onPullData skips draining until then.
     */
    private static List<PushItem> pushItems = null;

    @Override
    public void onScreenOn(Context context, Intent intent) {
    }

    @Override
    public void onScreenOff(Context context, Intent intent) {
    }

    @Override
    public void onNetworkStateChange(Context context, Intent intent) {
    }

    /**
     * Handles the head of the sorted queue once. It returns false when the queue is empty or the
     * head's time is still ahead. Otherwise it removes the head and returns true, whether or not a
     * notification was shown.
     */
    private boolean notifyIcon(Context context) {

        if (pushItems.size() == 0) {
            HaoyueUtils.logUnity("推送消息列表为空");
            return false;
        }
        PushItem pushItem = pushItems.get(0);

        long nowTime = System.currentTimeMillis();

        if (nowTime >= pushItem.time) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);

            long lastNotifyTime = sharedPreferences.getLong("last_notify_time", 0);

            pushItems.remove(0);

            // Items no newer than last_notify_time are dropped without a notification. Example:
            // with last_notify_time 1000, queue times 900 and 1500, and now at 2000, 900 is
            // removed silently, then 1500 is posted and stored as the new last_notify_time.
            if (pushItem.time > lastNotifyTime) {
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); // 通知栏
                Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setClass(context, GameActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                // With request code 0 and flags 0, all these notifications share one
                // PendingIntent, which opens GameActivity as the launcher would.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0); // 点击该通知后要跳转的Activity
                // Full-width exclamation marks are stripped from the body text only; the title is
                // used as received.
                String content = pushItem.content.replace("！", "");
                Notification notification = null;
                Notification.Builder builder = new Notification.Builder(context);
                builder.setContentIntent(contentIntent)
                        .setSmallIcon(ResUtils.getDrawableResIDByName(context, "app_icon"))
                        .setWhen(pushItem.time)
                        .setTicker(pushItem.title).setAutoCancel(true)
                        .setContentTitle(pushItem.title)
                        .setContentText(content);

                // build() needs API 16 and getNotification() API 11. Below API 11 the notification
                // stays null and nothing is posted, yet the item is still consumed and its time
                // recorded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    notification = builder.getNotification();
                }
                if (notification != null) {
                    notificationManager.notify(random.nextInt(), notification);
                }


                HaoyueUtils.logUnity("notify:" + pushItem.Id + "," + lastNotifyTime);
                SharedPreferences.Editor et = sharedPreferences.edit();
                // Committed synchronously so the next alarm, even in a new process, reads this
                // timestamp and skips this item and any older one.
                et.putLong("last_notify_time", pushItem.time);
                et.commit();
            }
            return true;
        }
        return false;
    }

    /**
     * Ignores an item whose Id is already queued, so repeated pulls of the same server list do not
     * queue an Id twice. The linear scan costs O(n) per item.
     */
    private void AddPushItem(PushItem pushItem) {
        for (int i = 0; i < pushItems.size(); i++) {
            if (pushItems.get(i).Id == pushItem.Id) {
                return;
            }
        }

        pushItems.add(pushItem);
    }

    /**
     * Prefers the id cached in SharedPreferences. Otherwise it reads the file "deviveid" under
     * HaoyueUtils.getSDPath() and caches the result only when it is non-empty, so a missing file
     * is read again on the next call. It returns "" rather than null.
     */
    private String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        String deviceID = sharedPreferences.getString("android_device_id", "");

        if (deviceID.isEmpty()) {

            String deviceFile = HaoyueUtils.getSDPath() + "/" + "deviveid";

            deviceID = HaoyueUtils.readStringFromFile(deviceFile);
            HaoyueUtils.logUnity("deviceId file:" + deviceID);
            if (deviceID != null && !deviceID.isEmpty()) {
                SharedPreferences.Editor et = sharedPreferences.edit();
                et.putString("android_device_id", deviceID);
                et.commit();
            }
        }

        return deviceID == null ? "" : deviceID;
    }

    private void doPullData(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        long lastPullTime = sharedPreferences.getLong("last_pull_time", 0);
        long nowTime = System.currentTimeMillis();
        // Throttles pulls. Because last_pull_time defaults to 0, the first call always pulls;
        // later calls pull only after KJPushConfig.PULL_INTERNAL milliseconds.
        if (nowTime >= lastPullTime + KJPushConfig.PULL_INTERNAL) {
            String deviceID = getDeviceId(context);
            HaoyueUtils.logUnity("deviceId:" + deviceID);
            String pullUrl = sharedPreferences.getString("pull_data_url", "");
            HaoyueUtils.logUnity("pullUrl:" + pullUrl);
            if (deviceID != null && !deviceID.isEmpty()) {
                // The only place the queue is created, so it exists before the async callback
                // locks it.
                if (pushItems == null) {
                    pushItems = new ArrayList<PushItem>();
                }

                // The pull time is stamped before the request so alarms firing while it is in
                // flight do not start another one. onFailure resets it to 0 so the next alarm
                // retries.
                SharedPreferences.Editor et = sharedPreferences.edit();
                et.putLong("last_pull_time", nowTime);
                et.commit();

                RequestBody requestBody = new FormBody.Builder()
                        .add("imei", deviceID)
                        .build();

                ApiHttpClient.asyncPostRequest(pullUrl, requestBody, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        HaoyueUtils.logUnity("onFailure:");
                        e.printStackTrace();
                        SharedPreferences.Editor et = sharedPreferences.edit();
                        et.putLong("last_pull_time", 0);
                        et.commit();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            JSONArray jsonArray = new JSONArray(response.body().string());

                            int iSize = jsonArray.length();
                            HaoyueUtils.logUnity("getsucc:" + String.valueOf(iSize));

                            // The receiver drains the queue on the main thread; both hold its lock.
                            synchronized (pushItems) {
                                for (int i = 0; i < iSize; i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                                    PushItem pushItem = new PushItem();
                                    pushItem.Id = Long.parseLong(jsonObj.get("id").toString());
                                    pushItem.title = jsonObj.get("title").toString();
                                    pushItem.content = jsonObj.get("content").toString();
                                    // Expects an array of objects with id, title, content and
                                    // startTime. startTime is in seconds and is scaled to
                                    // milliseconds to match currentTimeMillis; for example, 120
                                    // becomes 120000.
                                    pushItem.time = Long.parseLong(jsonObj.get("startTime").toString()) * 1000;
                                    AddPushItem(pushItem);
                                }

                                // The order comes from PushItem's compareTo, and notifyIcon treats
                                // the first element as the next item to handle.
                                Collections.sort(pushItems);
                            }

                        } catch (Exception e) {
                            // A malformed element or missing key ends the loop. Items parsed
                            // before it stay queued, but the sort is skipped for that batch.
                            HaoyueUtils.logUnity("push_exp1:" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                HaoyueUtils.logUnity("deviceid为空");
            }
        }

    }

    @Override
    public void onPullData(Context context, Intent intent) {
        HaoyueUtils.logUnity("onPullData:------------------");

        // Draining runs before pulling, so items fetched by this call's request are shown on a
        // later alarm at the earliest.
        if (pushItems != null) {
            synchronized (pushItems) {
                // At most ten due items are handled per broadcast; the loop stops early once
                // notifyIcon reports nothing due.
                for (int i = 0; i < 10; i++) {
                    if (!notifyIcon(context)) {
                        break;
                    }
                }
            }
        }

        doPullData(context);
    }

    /**
     * Called by the Unity scripts: stores the push server's pull URL and starts the repeating
     * trigger that reaches onPullData once a minute.
     */
    public static void startPush(Context context, String pullUrl) {
        SharedPreferences.Editor et = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        et.putString("pull_data_url", pullUrl);
        et.commit();

        Intent intent = new Intent(KJPushConfig.ACTION_PULL);
        intent.setClass(context, MyReceiver.class);
        PendingIntent trigger = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires at once, and ELAPSED_REALTIME_WAKEUP lets it wake the device. The
        // same intent and request code 0 yield the same PendingIntent, so calling startPush again
        // replaces the alarm instead of adding a second one.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 60 * 1000, trigger);
    }

    private String readFromFile(Context context) {

        String content = "";
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String foldername = Environment.getExternalStorageDirectory().getPath();
            File targetFile = new File(foldername + "/push.txt");

            try {
                if (targetFile.exists()) {
                    InputStream in = new BufferedInputStream(new FileInputStream(targetFile)); // 读取路径下文件
                    BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String tmp;
                    while ((tmp = br.readLine()) != null) {
                        content += tmp;
                    }
                    br.close();
                    in.close();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                content = "";
            }
        } else {
            Toast.makeText(context, "未发现SD卡！", Toast.LENGTH_LONG).show();
        }
        return content;
    }



}
