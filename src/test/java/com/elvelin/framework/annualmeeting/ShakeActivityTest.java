/*
 * Robolectric tests that walk from the annual-meeting web page into ShakeActivity and check what
 * the shake screen shows and sends. open() loads the page for a meeting id from the shared
 * StandInServer, taps its shake button, starts ShakeActivity from the captured intent and
 * registers an accelerometer on its SensorManager shadow. The tests then check the prize grid, the
 * toasts for meetings outside the draw, and the draw itself. For a draw they feed accelerometer
 * events, idle the main looper until a result popup shows, then close it by tapping its image or
 * pressing back. The fields shake and shakeController carry the current screen across calls to
 * open().
 */
package com.elvelin.framework.annualmeeting;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.GridLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.google.gson.JsonObject;
import com.juhuahui.meifanbar.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
    static {
        // Touches the shared server when the class loads, so it exists before any test or open()
        // asks for its URL.
        StandInServer.shared();
    }

    private ShakeActivity shake;
    /**
     * Kept so that a later open() in the same test can pause, stop and destroy the previous shake
     * screen before building the next one.
     */
    private ActivityController<ShakeActivity> shakeController;

    @Before
    public void signIn() {
        // Runs before every test; the upload test reads index 0 of the server's stored lists and
        // expects it to belong to that test.
        StandInServer.shared().reset();
        // seller_id 1001 is the value the upload test expects to find in the uploaded result.
        UserManager.saveUser(JsonUtils.fromJson("{\"seller_id\":\"1001\"}", UserEntity.class));
    }

    /** The annual-meeting page of this meeting → 摇一摇: the shake screen, armed once the page stops. */
    private void open(int meeting) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), AnnualWebViewActivity.class)
                .putExtra("url", StandInServer.shared().url() + "/web/annual.html?meeting_id=" + meeting);
        ActivityController<AnnualWebViewActivity> web = Robolectric.buildActivity(AnnualWebViewActivity.class, page).setup();
        web.get().findViewById(R.id.annual_shake).performClick();
        Intent start = shadowOf(web.get()).getNextStartedActivity();
        // The -1 default makes the assertion fail if the page started the screen without a
        // meeting_id extra.
        assertEquals(meeting, start.getIntExtra("meeting_id", -1));
        // saysWhenOutsideTheMeetingWindow calls open() three times, so each earlier screen is torn
        // down first.
        if (shakeController != null) shakeController.pause().stop().destroy();
        shakeController = Robolectric.buildActivity(ShakeActivity.class, start).setup();
        shake = shakeController.get();
        SensorManager sm = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor in the tests finds this accelerometer; the tests wait for the
        // activity's listener separately.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GridLayout grid = (GridLayout) shake.findViewById(R.id.annualmeeting_shake_grid);
        // Meetings with no prize data never fill the grid, so the not-found toast is accepted as
        // the other way for open() to finish.
        waitFor(() -> grid.getChildCount() > 0 || "没有找到本场年会".equals(ShadowToast.getTextOfLatestToast()));
        // The page is paused and stopped only once the shake screen is up, the order Android uses
        // when one activity covers another.
        web.pause().stop();
    }

    @Test
    public void showsThePrizeGrid() {
        open(1);
        GridLayout grid = (GridLayout) shake.findViewById(R.id.annualmeeting_shake_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getChildCount());
        assertEquals("现金红包", text(grid.getChildAt(0), R.id.annualmeeting_yyl_list_item_name));
        // Count texts differ per cell: 2 left shows "剩余2份", 0 left shows "剩余0份", and the third
        // cell shows "数量充足".
        assertEquals("剩余2份", text(grid.getChildAt(0), R.id.annualmeeting_yyl_list_item_count));
        assertEquals("剩余0份", text(grid.getChildAt(1), R.id.annualmeeting_yyl_list_item_count));
        assertEquals("数量充足", text(grid.getChildAt(2), R.id.annualmeeting_yyl_list_item_count));
    }

    @Test
    public void saysWhenOutsideTheMeetingWindow() {
        open(2);
        // Each open() replaces the screen, so only the latest toast is checked for each meeting.
        waitFor(() -> "本场摇奖已结束".equals(ShadowToast.getTextOfLatestToast()));
        open(3);
        waitFor(() -> "本场摇奖尚未开始".equals(ShadowToast.getTextOfLatestToast()));
        open(9);
        waitFor(() -> "没有本场年会的信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Shakes until both a local miss and a server rob were shown; a win is uploaded with its meeting. */
    @Test
    public void shakeDrawsMissOrRobbedPrizeAndUploadsWins() {
        open(1);
        SensorManager sm = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
        // The listener count must reach exactly 1 before shaking, so events are not sent before
        // the screen listens.
        waitFor(() -> shadowOf(sm).getListeners().size() == 1);
        Vibrator vibrator = (Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE);
        boolean miss = false, won = false;
        // At most 40 shakes; the loop ends as soon as both a miss and a win have been seen.
        for (int i = 0; i < 40 && !(miss && won); i++) {
            // 25 on x with 9.8 on z is a strong sideways jolt on top of gravity.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25f, 0f, 9.8f}).build());
            waitFor(() -> shake.findViewById(R.id.progressbar).getVisibility() == View.VISIBLE);
            // Each shake is expected to vibrate for 500 ms.
            assertEquals(500, shadowOf(vibrator).getMilliseconds());
            waitFor(() -> {
                // Each poll moves the main looper 500 ms ahead, so delayed posts that show the
                // popup get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return popup() != null && popup().isShowing();
            });
            String text = text(popup().getContentView(), R.id.popup_annualmeeting_shake_txt);
            // An empty result text counts as a miss; any other text counts as a win.
            if (text.isEmpty()) miss = true;
            else won = true;
            // Tapping the image closes the result so the next loop pass can draw again.
            popup().getContentView().findViewById(R.id.popup_annualmeeting_shake_image).performClick();
        }
        assertTrue(miss && won);
        // The upload is sent in the background, so the test waits for the server to store it.
        waitFor(() -> StandInServer.shared().store().list("annualmeeting_results").size() > 0);
        JsonObject upload = StandInServer.shared().store().list("annualmeeting_results").get(0).getAsJsonObject();
        assertEquals(1, upload.get("meeting_id").getAsInt());
        assertEquals("1001", upload.get("seller_id").getAsString());
        // The uploaded RewardType must match the first win the server recorded.
        assertEquals(StandInServer.shared().store().list("annualmeeting_wins").get(0).getAsJsonObject().get("RewardType"),
                upload.get("RewardType"));
    }

    /** A result closed with the back key, as with a tap on its image, leaves shaking on for the next draw. */
    @Test
    public void backKeyClosesResultAndShakingGoesOn() {
        open(1);
        SensorManager sm = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
        // A second round only gets a popup if shaking still works after back closed the first one.
        for (int i = 0; i < 2; i++) {
            waitFor(() -> shadowOf(sm).getListeners().size() == 1);
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25f, 0f, 9.8f}).build());
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return popup() != null && popup().isShowing();
            });
            View popupRoot = popup().getContentView().getRootView();
            // Sends DOWN then UP to the popup's root view, as a real back press would arrive.
            popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            popupRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(popup().isShowing());
        }
    }

    private PopupWindow popup() {
        // Returns the app's most recent popup, which may be null before any has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Expects the view with this id to be a TextView; any other type throws ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
