/*
 * Tests MyReceiver through the repeating alarm that startPush schedules, against a MockWebServer
 * on loopback. setUp clears the receiver's static queue and points the pulls at the server.
 * trigger fires the scheduled PendingIntent and idles the main looper. Pulls complete on okhttp's
 * thread, so awaitPull polls ApiHttpClient's dispatcher until no call is running. The tests cover:
 * a pull on one trigger and display on the next, at most ten items per trigger, no repeat of items
 * already shown, a retry after a failed pull, and no request without the device-id file.
 */
package com.velvato.game.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.velvato.game.HaoyueUtils;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives MyReceiver through the repeating trigger that startPush schedules, against a loopback push server. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * In seconds. An item with startTime now - 100 is due, while now + 3600 is an hour ahead and
     * stays unshown.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        // The static queue outlives a single test in the same JVM, so it is nulled to keep items
        // from one test out of the next.
        Field queue = MyReceiver.class.getDeclaredField("pushItems");
        queue.setAccessible(true);
        queue.set(null, null);
        server.start();
        MyReceiver.startPush(context, server.url("/pull").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void writeDeviceId(String id) throws Exception {
        // The content is sent as the imei form field; for example, dev1 becomes imei=dev1.
        try (FileWriter writer = new FileWriter(HaoyueUtils.getSDPath() + "/deviveid")) {
            writer.write(id);
        }
    }

    private void trigger() throws Exception {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Sends the alarm's PendingIntent directly instead of waiting out the interval, then idles
        // the main looper so the broadcast is delivered.
        shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the pull sent by the last trigger has been answered and handled. */
    private static void awaitPull() throws Exception {
        // Polls up to 500 times at 10 ms, about five seconds in all. The response is handled on
        // okhttp's thread, so idling the main looper alone would not wait for it.
        for (int i = 0; i < 500 && ApiHttpClient.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
    }

    private void serve(String... items) {
        // The server answers with a JSON array of the given items.
        server.enqueue(new MockResponse().setBody("[" + String.join(",", items) + "]"));
    }

    private String item(int id, String title, String content, long startTime) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"content\":\"" + content + "\",\"startTime\":" + startTime + "}";
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void allowPull() {
        // Resetting the stored pull time to 0 puts the next trigger outside PULL_INTERNAL, so it
        // pulls again.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putLong("last_pull_time", 0).commit();
    }

    @Test
    public void triggerPullsThenPostsEachDueItemOnce() throws Exception {
        writeDeviceId("dev1");
        serve(item(1, "A", "Hi！there", now - 100), item(2, "B", "b", now - 200), item(3, "Later", "c", now + 3600));
        trigger();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /pull HTTP/1.1", request.getRequestLine());
        assertEquals("imei=dev1", request.getBody().readUtf8());
        awaitPull();

        // This trigger shows the queued due items without pulling again.
        trigger();
        assertEquals(1, server.getRequestCount()); // within PULL_INTERNAL
        // Both shown: posted earliest first, or B would count as already shown. The shadow keeps no order.
        Map<String, String> posted = new TreeMap<>();
        for (Notification notification : notifications()) {
            posted.put(notification.extras.getString(Notification.EXTRA_TITLE), notification.extras.getString(Notification.EXTRA_TEXT));
        }
        // Item A's content loses its full-width "！", so "Hi！there" shows as "Hithere". The future
        // item stays unshown.
        assertEquals("{A=Hithere, B=b}", posted.toString());

        // A later pull returns the items already shown; they are not shown again.
        allowPull();
        serve(item(1, "A", "Hi！there", now - 100), item(2, "B", "b", now - 200));
        trigger();
        awaitPull();
        trigger();
        assertEquals(2, server.getRequestCount());
        // Still two, because items whose ids were already shown are skipped.
        assertEquals(2, notifications().size());
    }

    @Test
    public void atMostTenItemsATrigger() throws Exception {
        writeDeviceId("dev1");
        String[] items = new String[12];
        for (int i = 0; i < items.length; i++) {
            // Twelve due items whose start times rise one second apiece.
            items[i] = item(i + 1, "T" + i, "c", now - 100 + i);
        }
        serve(items);
        trigger();
        awaitPull();
        trigger();
        // The first showing trigger posts ten items, and the next one posts the remaining two.
        assertEquals(10, notifications().size());
        trigger();
        assertEquals(12, notifications().size());
    }

    @Test
    public void failedPullIsRetriedOnTheNextTrigger() throws Exception {
        writeDeviceId("dev1");
        // With the server shut down, the pull fails, and awaitPull waits for the failed call to
        // end.
        server.shutdown();
        trigger();
        awaitPull();

        MockWebServer live = new MockWebServer();
        live.enqueue(new MockResponse().setBody("[]"));
        live.start();
        try {
            // The next trigger must pull from the new server at once, so a failed pull must not
            // have started the PULL_INTERNAL wait.
            MyReceiver.startPush(context, live.url("/pull").toString());
            trigger();
            assertEquals("imei=dev1", live.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        } finally {
            live.shutdown();
        }
    }

    @Test
    public void noRequestWithoutADeviceId() throws Exception {
        // Without the device-id file, the trigger makes no request at all.
        new File(HaoyueUtils.getSDPath() + "/deviveid").delete();
        trigger();
        assertEquals(0, server.getRequestCount());
    }
}
