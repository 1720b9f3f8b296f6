/*
 * Drives the SDK bridge as the Unity scripts would and checks its effects by reading Robolectric's
 * log. Messages under the EfunSDK tag record the calls the SDK received, and messages under the
 * UnityPlayer tag record what was sent to Unity. setUp builds a fresh GameActivity each time and
 * takes the bridge from GameSDKManager, so every SDK log begins with initial, onCreate, onStart
 * and onResume. ROLE and ORDER are JSON templates filled with String.format.
 */
package com.velvato.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.velvato.game.sdks.GameSDKInterface;
import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Drives the bridge that GameActivity creates, as the Unity scripts do. */
@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    /**
     * The two %d slots are level and then vipLevel. For example, format(ROLE, 6, 0) gives level 6
     * and vipLevel 0.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"level\":%d,\"serverId\":\"s1\","
            + "\"serverName\":\"S1\",\"diamond\":10,\"guildName\":\"g\",\"vipLevel\":%d,\"regTime\":100}";
    /**
     * The two %s slots are goodsCode and then productName. amount 499 appears in the pay log as
     * price=4.99.
     */
    private static final String ORDER = "{\"goodsCode\":\"%s\",\"orderId\":\"o1\",\"productNum\":\"1\",\"productName\":\"%s\","
            + "\"amount\":499,\"roleId\":\"r9\",\"roleName\":\"Bob\",\"roleLevel\":3,\"serverId\":\"s9\",\"serverName\":\"S9\"}";

    private ActivityController<GameActivity> controller;
    private GameSDKInterface sdk;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the bridge exists before the test body runs.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        sdk = GameSDKManager.getSDK();
    }

    /**
     * Joins every message logged under the tag, in logging order, with one message per line.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static String efun() {
        return log("EfunSDK");
    }

    private static String unity() {
        return log("UnityPlayer");
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences. For example, "xax" split on "x" gives three pieces and a count of
        // 2.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void initAnswersSuccess() {
        sdk.init();
        assertTrue(unity().contains("driver.SDKKitOnResponse: 1_success"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // RESULT_OK is -1, which is why the expected line reads "onActivityResult 7 -1".
        controller.pause().stop().restart().resume();
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals("initial\nonCreate\nonStart\nonResume\nonPause\nonStop\nonRestart\nonStart\nonResume\n"
                + "onActivityResult 7 -1\nonPause\nonStop\nonDestroy\n", efun());
    }

    @Test
    public void loginSendsTheLoginInfoAndOpensTheAnnouncement() {
        sdk.login();
        // The answer has the form 2_<userId>_<sign>, where sign is 32 lowercase hex characters.
        // The userId group is reused to match the efunLogin line.
        Matcher answer = Pattern.compile("driver.SDKKitOnResponse: 2_(\\d+)_[0-9a-f]{32}").matcher(unity());
        assertTrue(unity(), answer.find());
        assertTrue(efun().contains("efunLogin guest " + answer.group(1) + "\nefunOpenWebPage announce\n"));
    }

    @Test
    public void logoutTracksShowsTheLoginViewAndLogsInAgain() throws Exception {
        sdk.logout();
        assertTrue(efun().contains("efunLogout\nefunTrackEvent logoutRole"));
        assertTrue(unity().contains("driver.ShowTencentLoginView: other"));
        // Right after logout, no re-login has happened yet.
        assertFalse(efun().contains("efunLogin"));
        for (int i = 0; i < 50 && !efun().contains("efunLogin"); i++) { // the re-login comes after a second, from another thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(efun().contains("efunLogin"));
    }

    @Test
    public void payHandsTheOrderToEfunAndAPaidMonthCardIsReported() throws Exception {
        sdk.createRole(String.format(ROLE, 6, 0));
        sdk.pay(String.format(ORDER, "se.cktx.4usd.mc", "x"));
        assertTrue(efun().contains("efunPay PAY_GOOGLE user= server=s9 role=r9/Bob/3 product=se.cktx.4usd.mc x1 price=4.99 remark=efun"));
        // Without a success callback, no monthcard event is tracked.
        assertFalse(efun().contains("monthcard"));

        // Swaps the EfunSDK singleton, by reflection, for one whose efunPay reports success at
        // once, so the success path runs synchronously. The finally block puts the original back
        // so that other tests are unaffected.
        Field field = EfunSDK.class.getDeclaredField("instance");
        field.setAccessible(true);
        Object unpaid = field.get(null);
        field.set(null, new EfunSDK() {
            @Override
            public void efunPay(Activity activity, EfunPayEntity entity) {
                entity.callBack.onPaySuccess(new Bundle());
            }
        });
        try {
            sdk.pay(String.format(ORDER, "gem.pack", "x"));
            // A paid gem.pack named x tracks nothing. The same order named 月卡 does.
            assertFalse(efun().contains("monthcard"));
            sdk.pay(String.format(ORDER, "gem.pack", "月卡"));
            // The event carries the stored role, not the order's.
            assertTrue(efun().contains("efunTrackEvent monthcard role=r1/Ann/6 server=s1/S1"));
        } finally {
            field.set(null, unpaid);
        }
    }

    @Test
    public void roleEventsTrackTheStoredRole() {
        sdk.login();
        sdk.createRole(String.format(ROLE, 5, 0));
        // The createdRole event carries the role, the server, the logged-in user id and channel
        // 126.
        assertTrue(efun().matches("(?s).*efunTrackEvent createdRole role=r1/Ann/5 server=s1/S1 user=\\d+ channel=126\n.*"));
        sdk.enterScene(String.format(ROLE, 5, 0));
        assertTrue(efun().contains("efunTrackEvent loginRole role=r1/Ann/5"));
        assertTrue(efun().matches("(?s).*efunShowPlatform role=r1/Ann/5 server=s1 user=\\d+\n.*"));
        sdk.roleUpgrade(String.format(ROLE, 7, 0));
        // Level 7 tracks no upgrade event, while level 101 tracks upgradeRole_l100.
        assertFalse(efun().contains("upgradeRole"));
        sdk.roleUpgrade(String.format(ROLE, 101, 0));
        assertTrue(efun().contains("efunTrackEvent upgradeRole_l100 role=r1/Ann/101"));
    }

    @Test
    public void jsonWithAMissingKeyCallsNoSdkMethod() {
        // Renaming one key keeps the JSON valid but drops regTime, and the order likewise loses
        // amount. The log must still hold only the setup hooks.
        String missing = String.format(ROLE, 6, 0).replace("\"regTime\"", "\"other\"");
        sdk.createRole(missing);
        sdk.enterScene(missing);
        sdk.roleUpgrade(missing);
        sdk.pay(String.format(ORDER, "se.cktx.4usd.mc", "x").replace("\"amount\"", "\"other\""));
        assertEquals("initial\nonCreate\nonStart\nonResume\n", efun());
    }

    @Test
    public void extFuncRunsEachType() {
        sdk.extFunc("fbShare", "");
        // fbShare reports its outcome through a toast.
        assertEquals("onShareSuccess", ShadowToast.getTextOfLatestToast());

        sdk.login();
        Matcher login = Pattern.compile("2_(\\d+)_(\\w+)").matcher(unity());
        assertTrue(login.find());
        sdk.extFunc("toBind", "{\"url\":\"https://bind.example/m\",\"gameCode\":\"cktx\"}");
        Intent bind = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bind.getAction());
        // The sign and uid come from the login answer, and the query parameters must appear in
        // exactly this order.
        assertTrue(bind.getDataString().matches("https://bind.example/m\\?sign=" + login.group(2)
                + "&timestamp=\\d+&uid=" + login.group(1) + "&language=en_US&gameCode=cktx"));

        sdk.extFunc("switch", "");
        assertTrue(efun().contains("efunLogout\nefunTrackEvent logoutRole"));
        assertTrue(unity().contains("driver.SwitchShowSDKLoginView: other"));

        sdk.extFunc("vipUp", String.format(ROLE, 8, 3));
        // With vipLevel 3, no event is tracked. The vipLevel 2 call below tracks vip2.
        assertFalse(efun().contains("vip3"));
        sdk.extFunc("vipUp", String.format(ROLE, 8, 2));
        assertTrue(efun().contains("efunTrackEvent vip2 role=r1/Ann/8"));

        sdk.extFunc("daily50", "");
        sdk.extFunc("daily50", "");
        sdk.extFunc("monthcard", "");
        sdk.extFunc("monthcard", "");
        // The second call to daily50 and to monthcard each tracks nothing.
        assertEquals(1, count(efun(), "efunTrackEvent daily50 "));
        assertEquals(1, count(efun(), "efunTrackEvent monthcard "));
    }

    @Test
    public void quitGameShowsTheQuitView() {
        sdk.quitGame();
        // ShowQuitView is sent with an empty message, so the log line ends right after ": ".
        assertTrue(unity().contains("driver.ShowQuitView: \n"));
    }
}
