/*
 * Drives the bounty-task screens under Robolectric against StandInServer, whose store holds the
 * named JSON lists (reward_tasks, reward_joins, reward_uploads) that the screens read and write.
 * Each test starts signed in as seller 1001 with an empty PhotoStorage cache, then opens screens
 * along the path a user takes: the hub and its list fragments, a task's detail screen, its main
 * button, and the submit or success screen that button starts. Helpers chain these steps by taking
 * each started Intent from the previous activity's shadow and building the next activity from it,
 * while waitFor polls until loads land. Many tests edit store entries first, so the screens built
 * after them read those edits.
 */
package com.elvelin.framework.bountytask;

import static com.elvelin.framework.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.bountytask.activity.BountyFragment;
import com.elvelin.framework.bountytask.activity.BountyItemActivity;
import com.elvelin.framework.bountytask.activity.BountyPartUserActivity;
import com.elvelin.framework.bountytask.activity.BountyPartUserRecordActivity;
import com.elvelin.framework.bountytask.activity.BountySubmitActivity;
import com.elvelin.framework.bountytask.activity.BountySubmitSuccessActivity;
import com.elvelin.framework.bountytask.activity.BountyTaskActivity;
import com.elvelin.framework.bountytask.activity.HotFragment;
import com.elvelin.framework.bountytask.activity.NewFragment;
import com.elvelin.framework.bountytask.adapter.BountyTaskAdapter;
import com.elvelin.framework.bountytask.photo.activity.PhotoActivity;
import com.elvelin.framework.bountytask.photo.activity.PhotoSelection;
import com.elvelin.framework.bountytask.photo.activity.PhotoStorage;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.juhuahui.meifanbar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The existing comments rely on a paused main looper: posted work and timers only move on when a
 * test idles it, as toast() and the later two- and three-second idles do.
 */
@RunWith(RobolectricTestRunner.class)
public class BountyTaskTest {
    static {
        // Touches the shared StandInServer when the class loads, before any @Before method or
        // activity runs.
        StandInServer.shared();
    }

    @Before
    public void signIn() {
        // Reset runs before every test. The ids, counts and titles asserted below assume the store
        // contents as reset leaves them, not as an earlier test edited them.
        StandInServer.shared().reset();
        // Seller 1001 is the signed-in user both in UserManager and in the userid preference, and
        // the join entries checked by seller_id are compared against this value.
        UserManager.saveUser(JsonUtils.fromJson("{\"seller_id\":\"1001\"}", UserEntity.class));
        AppPreferences.getInstance().put("userid", "1001");
        // Clears PhotoStorage's cache before each test, since the photo tests assert exact photo
        // counts.
        PhotoStorage.clearCache();
    }

    // ---- helpers ----

    static String text(View root, int id) {
        // Casts the found view to TextView, so it throws NullPointerException if the id is missing
        // and ClassCastException if the id names a view that is not a text view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searching from the decor view reaches every view in the window, including those outside
        // the content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    static JsonArray store(String name) {
        // Tests edit the returned array in place and expect the screens to see the change, so it
        // is treated as the store's own list rather than a copy.
        return StandInServer.shared().store().list(name);
    }

    /**
     * Linear scan of reward_joins by numeric id. It returns the stored object itself, so
     * addProperty on the result edits the entry, and it returns null when no id matches.
     */
    static JsonObject entry(long id) {
        for (JsonElement e : store("reward_joins"))
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    static String now() {
        // Gives the current time in the yyyy-MM-dd HH:mm:ss form the store's date fields use.
        // Setting review_date or submit_date to it makes the screens count down from a full
        // period, 168 or 72 hours below.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static Intent next(Activity a) {
        // The one-element array exists because the lambda can only assign through an effectively
        // final reference.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call to next consumes one started activity. Polling covers starts that happen only after
        // an answer arrives.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    static BountyItemActivity item(String id, String restart) {
        // stateType is always 1 here. restart is passed through: 0 for a first visit, and other
        // values, such as 5 below, to open another entry by detail id.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BountyItemActivity.class)
                .putExtra("id", id).putExtra("stateType", "1").putExtra("restart", restart);
        BountyItemActivity item = Robolectric.buildActivity(BountyItemActivity.class, i).setup().get();
        // Returns only after linearvis becomes visible, so the caller reads and clicks views after
        // the screen has shown that layout.
        waitFor(() -> item.findViewById(R.id.linearvis).getVisibility() == View.VISIBLE);
        return item;
    }

    /** Opens the task's detail screen, taps its main button and returns the screen it opens. */
    static Intent tapMain(String id, String restart) {
        BountyItemActivity item = item(id, restart);
        item.findViewById(R.id.item_but).performClick();
        // The start may follow a request, so next waits for it. The returned Intent is whichever
        // screen the task's state leads to.
        return next(item);
    }

    static ActivityController<BountySubmitActivity> submitScreen(String taskId) {
        // restart 0 takes the first-visit path. The assertion fails the test early when the task's
        // state sends it to another screen.
        Intent i = tapMain(taskId, "0");
        assertEquals(BountySubmitActivity.class.getName(), i.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible. The controller is returned
        // so pickFromAlbum can pause and resume this same instance.
        return Robolectric.buildActivity(BountySubmitActivity.class, i).setup();
    }

    static BountySubmitSuccessActivity successScreen(String id, String restart) {
        Intent i = tapMain(id, restart);
        assertEquals(BountySubmitSuccessActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(BountySubmitSuccessActivity.class, i).setup().get();
    }

    static File picture(String name) throws Exception {
        // Writes into the public Pictures directory, where the album picker finds it. Rows are
        // then chosen by index, in whatever order the picker lists the files.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The directory may not exist yet in the test file system. mkdirs returns false when it
        // already exists, and that result is ignored.
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // A blank 40x30 bitmap compressed as JPEG at quality 90 gives a real image file that can
        // be decoded.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** Picks the picture rows through the album stand-in and hands its answer to the submit screen. */
    static void pickFromAlbum(ActivityController<BountySubmitActivity> ctl, int... rows) {
        BountySubmitActivity s = ctl.get();
        GridView grid = s.findViewById(R.id.noScrollgridview);
        // The last grid cell is the add cell, so clicking position count - 1 opens the photo
        // source popup. On a fresh screen count is 1 and the click lands on position 0.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        // The picker is built from the submit screen's own intent, so it opens with whatever limit
        // and earlier selection that screen put in it.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        // Reaches into the picker by child index: child 1 of its root is the picture list, and
        // child 0 is the control that ends the selection and sets the result.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // Each click toggles a row. With a limit of two, the third click of a 0, 1, 2 pick is
        // refused and two rows stay selected.
        for (int row : rows) list.performItemClick(null, row, row);
        root.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // Pausing and stopping before the result, then restarting and resuming, follows the
        // lifecycle of a real return from the picker. Any work the screen does on returning
        // therefore runs after the result has been delivered.
        ctl.pause().stop();
        // The result goes straight to onActivityResult with request code 9162 and the picker's own
        // result code and intent.
        s.onActivityResult(9162, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ctl.restart().resume();
    }

    static <T extends Fragment> T fragment(BountyTaskActivity hub, Class<T> type) {
        // Returns the first attached fragment of the given type. When there is none, an
        // AssertionError naming the class fails the test.
        for (Fragment f : hub.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    static BountyTaskAdapter rows(Fragment f) {
        ListView list = f.getView().findViewById(android.R.id.list);
        // The list carries an extra footer view, so its adapter is a HeaderViewListAdapter. The
        // BountyTaskAdapter is unwrapped from it, and its getCount excludes the footer.
        return (BountyTaskAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static void layout(View row) {
        // Rows taken from getView get no layout pass from a parent, so they are measured at 480
        // pixels wide with free height and laid out by hand. The avatar RecyclerView only creates
        // its child views during layout, so getChildCount stays 0 before this step.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
    }

    /** Whether the text ends in an H:MM:SS countdown within a minute of the given hours. */
    static boolean counting(String text, String label, int hours) {
        // Splits what follows the label on colons and checks the three parts against the given
        // hours, allowing 60 seconds either way. Example: label L, text L167:59:30, hours 168
        // gives 604800 - 601200 - 3540 - 30 = 30, which is at most 60, so the result is true. A
        // text that does not start with the label gives false.
        String[] t = text.substring(label.length()).split(":");
        return text.startsWith(label) && t.length == 3 && Math.abs(hours * 3600
                - Integer.parseInt(t[0]) * 3600 - Integer.parseInt(t[1]) * 60 - Integer.parseInt(t[2])) <= 60;
    }

    static String toast() {
        // Toasts come from posted work, so the looper is idled first. The result is the latest
        // toast text, or null when no toast has been shown.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- main paths ----

    @Test
    public void hubShowsThreeTabsAndOpensTheRecords() {
        BountyTaskActivity hub = Robolectric.setupActivity(BountyTaskActivity.class);
        assertEquals("赏金任务", text(hub, R.id.actionbar_title));
        TabHost host = hub.findViewById(android.R.id.tabhost);
        String[] titles = {"热门", "最新", "赏金"}, tags = {"HotFragment", "NewFragment", "BountyFragment"};
        for (int k = 0; k < 3; k++)
            assertEquals(titles[k], text(shadowOf(shadowOf(host).getSpecByTag(tags[k])).getIndicatorAsView(), R.id.tab_text));
        ViewPager pager = hub.findViewById(R.id.pager);
        // Choosing tab 2 must move the pager to page 2, and moving the pager to page 1 must select
        // tab 1, so the test drives each side and checks the other.
        host.setCurrentTab(2);
        assertEquals(2, pager.getCurrentItem());
        // The bounty fragment's whole view is one TextView holding the tab's own title.
        assertEquals("赏金", ((TextView) fragment(hub, BountyFragment.class).getView()).getText().toString());
        pager.setCurrentItem(1);
        assertEquals(1, host.getCurrentTab());
        // option_text starts the participation records screen.
        hub.findViewById(R.id.option_text).performClick();
        assertEquals(BountyPartUserRecordActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void hotAndNewListsLoadByOrderRefreshOnPullAndPageFromTheFooter() throws Exception {
        BountyTaskActivity hub = Robolectric.setupActivity(BountyTaskActivity.class);
        HotFragment hot = fragment(hub, HotFragment.class);
        BountyTaskAdapter hotRows = rows(hot), newRows = rows(fragment(hub, NewFragment.class));
        // Both fragments load on their own. Each first page holds 10 of the store's tasks, with a
        // different task first in each list.
        waitFor(() -> hotRows.getCount() == 10 && newRows.getCount() == 10);
        assertEquals("晒单赢红包", hotRows.getList().get(0).title);
        assertEquals("写一篇开店心得", newRows.getList().get(0).title);
        // Tapping more_text loads the next page and appends it, so page 2 adds the last 2 of the
        // 12 tasks.
        hot.getView().findViewById(R.id.more_text).performClick();
        waitFor(() -> hotRows.getCount() == 12);
        hot.getView().findViewById(R.id.more_text).performClick(); // page 3 is empty
        // An empty page turns the footer to its last-page text and leaves the count unchanged.
        waitFor(() -> text(hot.getView(), R.id.more_text).equals("没有更多了"));
        assertEquals(12, hotRows.getCount());

        // deepCopy leaves the first task unchanged. The copy gets id 13, a new title and hots 5.0,
        // and the hot list is expected to show it first after refreshing.
        JsonObject fresh = store("reward_tasks").get(0).getAsJsonObject().deepCopy();
        fresh.addProperty("id", 13);
        fresh.addProperty("title", "开学季推广");
        fresh.addProperty("hots", 5.0);
        store("reward_tasks").add(fresh);
        // the pull's release calls the fragment's handler (the header animation never ends on a paused clock)
        PtrFrameLayout frame = hot.getView().findViewById(R.id.swipe_refresh_widget);
        // mPtrHandler is private in PtrFrameLayout, so reflection fetches the fragment's handler
        // in order to call it directly.
        java.lang.reflect.Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        PtrHandler pull = (PtrHandler) handler.get(frame);
        // checkCanDoRefresh must agree that the list at its top may refresh, since that answer is
        // what lets a real pull start.
        assertTrue(pull.checkCanDoRefresh(frame, hot.getView().findViewById(android.R.id.list), frame.getHeaderView()));
        pull.onRefreshBegin(frame);
        // The refresh reloads page 1 in place of the 12 rows: the count drops back to 10, with
        // task 13 first.
        waitFor(() -> hotRows.getCount() == 10 && hotRows.getList().get(0).title.equals("开学季推广"));
    }

    @Test
    public void footerShowsNoMoreAfterTheLastPage() {
        // the footer is inflated with no parent; its text must still get the height of a line
        JsonArray tasks = store("reward_tasks");
        while (tasks.size() > 2) tasks.remove(0);
        // With only two tasks, the first page is also the last, so the footer should show its
        // last-page text straight away.
        BountyTaskActivity hub = Robolectric.setupActivity(BountyTaskActivity.class);
        HotFragment hot = fragment(hub, HotFragment.class);
        TextView more = hot.getView().findViewById(R.id.more_text);
        waitFor(() -> rows(hot).getCount() == 2 && "没有更多了".equals(more.getText().toString()) && more.isShown());
        // The footer must be at least one line tall plus its vertical padding; a height of 0 would
        // mean the text got no room.
        assertTrue(more.getHeight() >= more.getLineHeight() + more.getPaddingTop() + more.getPaddingBottom());
    }

    @Test
    public void emptyAnswerShowsTheEmptyText() {
        JsonArray tasks = store("reward_tasks");
        while (tasks.size() > 0) tasks.remove(0);
        // With every task removed, the first page comes back empty. The footer then shows the same
        // text the offline detail screen toasts, not the last-page text.
        BountyTaskActivity hub = Robolectric.setupActivity(BountyTaskActivity.class);
        View footer = fragment(hub, HotFragment.class).getView().findViewById(R.id.more_text);
        waitFor(() -> footer.getVisibility() == View.VISIBLE && ((TextView) footer).getText().toString().equals("数据错误，请稍后再试"));
    }

    @Test
    public void taskRowsShowAvatarsAndOpenTheDetailOrTheParticipants() {
        BountyTaskActivity hub = Robolectric.setupActivity(BountyTaskActivity.class);
        HotFragment hot = fragment(hub, HotFragment.class);
        BountyTaskAdapter rows = rows(hot);
        waitFor(() -> rows.getCount() == 10);
        ListView list = hot.getView().findViewById(android.R.id.list);
        View row = rows.getView(1, null, list); // task 6: single run, no participants
        // Task 6 has no participants, so the participant strip is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.hot_alltask).getVisibility());
        row = rows.getView(0, row, list); // task 1, reusing that row
        // Reusing task 6's row for task 1 shows that getView sets the strip's visibility both
        // ways, not only to hidden.
        layout(row);
        assertEquals("晒单赢红包", text(row, R.id.hottitle));
        assertEquals("2", text(row, R.id.hot_playuser));
        // The remaining count and the reward come from task 1's fields; the reward is shown with
        // two decimals.
        assertEquals("剩余次数：98", text(row, R.id.overplus_num));
        assertEquals("5.00", text(row, R.id.hot_bountytask));
        assertEquals(4.8f, ((RatingBar) row.findViewById(R.id.hot_rat)).getRating(), 0.01);
        assertEquals(View.VISIBLE, row.findViewById(R.id.hot_alltask).getVisibility());
        // There is one avatar view per participant, counted after the layout pass above.
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.bountytask_users)).getChildCount());

        // Tapping the row body opens the detail screen with the task id and restart 0. Tapping
        // partuser opens the participant list with the id under the HotFragmentEntity extra.
        row.findViewById(R.id.bountytask).performClick();
        Intent detail = next(hub);
        assertEquals(BountyItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("0", detail.getStringExtra("restart"));
        row.findViewById(R.id.partuser).performClick();
        Intent users = next(hub);
        assertEquals(BountyPartUserActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("1", users.getStringExtra("HotFragmentEntity"));

        View noAvatars = rows.getView(2, null, list); // task 3: one participant, no avatar
        layout(noAvatars);
        assertEquals("1", text(noAvatars, R.id.hot_playuser));
        // Task 3 has one participant but nothing to show in the strip, so the RecyclerView stays
        // empty even after layout.
        assertEquals(0, ((RecyclerView) noAvatars.findViewById(R.id.bountytask_users)).getChildCount());
    }

    @Test
    public void itemShowsTheTaskJoinsItAndOpensTheSubmitOrSubmittedScreen() throws Exception {
        // Task 9 opens with the start text on its main button.
        BountyItemActivity item = item("9", "0");
        assertEquals("节日海报分享", text(item, R.id.hottitle));
        assertEquals("分享节日活动海报。", text(item, R.id.bounty_content));
        assertEquals("开始任务", text(item, R.id.item_but));
        // The participant link passes the task id as the HotFragmentEntity extra.
        item.findViewById(R.id.partuser).performClick();
        assertEquals("9", next(item).getStringExtra("HotFragmentEntity"));
        // Tapping start creates a join entry, then opens the submit screen with the task's title
        // as an extra.
        item.findViewById(R.id.item_but).performClick();
        Intent submit = next(item);
        assertEquals(BountySubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("节日海报分享", submit.getStringExtra("title"));
        // The loading dialog shown during the join must be closed once the submit screen has been
        // started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // BountySubmitDesc is a JSON description of the opened entry, saved in preferences. Its
        // state is 0, and its id names the new reward_joins entry, owned by seller 1001.
        JSONObject desc = new JSONObject(AppPreferences.getInstance().getPreferences().getString("BountySubmitDesc", ""));
        assertEquals("0", desc.getString("state"));
        assertEquals("1001", entry(desc.getLong("id")).get("seller_id").getAsString());
        // Reopening task 9 shows one participant: the join just made.
        assertEquals("1", text(item("9", "0"), R.id.hot_playuser));

        Intent done = tapMain("5", "0"); // finished entry 105
        assertEquals(BountySubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void submitTakesAlbumPhotosShowsThemAndSubmitsThem() throws Exception {
        // Three pictures are written so that the third pick can be refused.
        for (String n : new String[]{"a.jpg", "b.jpg", "c.jpg"}) picture(n);
        ActivityController<BountySubmitActivity> ctl = submitScreen("10");
        BountySubmitActivity s = ctl.get();
        assertEquals("拍一张店铺合影", text(s, R.id.actionbar_title));
        assertEquals("照片需清晰。", text(s, R.id.bountytask_show));
        assertEquals("一句话介绍", ((TextView) s.findViewById(R.id.bountytxt)).getHint().toString());
        // start_date shows the date, a newline and a space, then the time.
        assertTrue(text(s, R.id.start_date).matches("\\d{4}-\\d\\d-\\d\\d\\n \\d\\d:\\d\\d:\\d\\d"));
        GridView grid = s.findViewById(R.id.noScrollgridview);
        // Before any pick, the grid holds only the add cell.
        assertEquals(1, grid.getAdapter().getCount());

        pickFromAlbum(ctl, 0, 1, 2); // the third is refused: two at most
        // Once loading ends there are 2 bitmaps and 3 grid cells: the two photos, plus the add
        // cell, hidden because the limit is reached.
        waitFor(() -> PhotoSelection.bitmaps.size() == 2 && grid.getAdapter().getCount() == 3);
        assertEquals(2, PhotoSelection.paths.size());
        View plus = grid.getAdapter().getView(2, null, grid); // hidden: no third photo
        assertEquals(View.GONE, plus.findViewById(R.id.item_grida_image).getVisibility());
        // Reusing the hidden add cell for photo 0 makes its image visible again, so the grid
        // adapter resets visibility when a cell is reused.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, plus, grid).findViewById(R.id.item_grida_image).getVisibility());
        // Tapping photo 1 opens PhotoActivity with the tapped position under the ID extra.
        grid.performItemClick(null, 1, 1);
        Intent photo = next(s);
        assertEquals(1, photo.getIntExtra("ID", -1));
        PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, photo).setup().get();
        // The viewer's only content child is an ImageView, and it must hold a drawable for the
        // chosen photo.
        assertNotNull(((ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());

        ((TextView) s.findViewById(R.id.bountytxt)).setText("合影已拍");
        // Submitting asks for confirmation; the positive button sends the text and the two photos.
        s.findViewById(R.id.bountytask_success_but).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes after a successful submit, and only then is the toast read.
        waitFor(s::isFinishing);
        assertEquals("提交成功，请等待审核", toast());
        JsonObject e = entry(new JSONObject(AppPreferences.getInstance().getPreferences().getString("BountySubmitDesc", "")).getLong("id"));
        // The stored entry moves to state 2 with the typed text and two image references, and two
        // uploads are recorded.
        assertEquals(2, e.get("state").getAsInt());
        assertEquals("合影已拍", e.get("submit_content").getAsString());
        assertEquals(2, e.getAsJsonArray("imgstr").size());
        assertTrue(StandInServer.shared().store().object("reward_uploads").size() == 2);
        // The static photo paths are emptied after submitting.
        assertTrue(PhotoSelection.paths.isEmpty());
        // The detail button for task 10 now shows the same text the success screen shows for entry
        // 102.
        assertEquals("审核中", text(item("10", "0"), R.id.item_but));
    }

    @Test
    public void rejectedEntryShowsItsDialogAndNoPhotoIsRefused() {
        // A review_date of now makes entry 104 count down from a full period.
        entry(104).addProperty("review_date", now());
        BountySubmitActivity s = submitScreen("4").get();
        // The dialog opens by itself when the screen is built, showing the message stored for the
        // entry.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("图片不清晰，请重新上传。", shadowOf(dialog).getMessage().toString());
        assertTrue(text(s, R.id.shenh_date).endsWith("驳回"));
        // The countdown starts near 168 hours because review_date was just set.
        waitFor(() -> counting(text(s, R.id.countdown), "倒计时：", 168));
        s.findViewById(R.id.bountytask_success_but).performClick();
        // Submitting with no photos is refused by toast, and the entry keeps its state 4.
        assertEquals("请至少上传2张图片", toast());
        assertEquals(4, entry(104).get("state").getAsInt());
    }

    @Test
    public void submittedViewShowsAFinishedOrUnderReviewEntry() {
        // For task 5's finished entry 105, the button shows the reward and is disabled. The dates
        // read from the entry are shown as date, newline, space, time and a label.
        BountySubmitSuccessActivity done = successScreen("5", "0");
        assertEquals("任务完成,红包1.00元", text(done, R.id.bountytask_success_but));
        assertFalse(done.findViewById(R.id.bountytask_success_but).isEnabled());
        assertEquals(View.VISIBLE, done.findViewById(R.id.bountytask_success).getVisibility());
        assertEquals("已关注", text(done, R.id.bountytxt));
        assertEquals("2025-01-22\n 08:00:00审核通过", text(done, R.id.shenh_date));
        assertEquals("2025-01-21\n 10:05:00提交任务", text(done, R.id.submit_date));
        assertEquals(2, ((GridView) done.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

        entry(102).addProperty("submit_date", now()); // another seller's entry, opened by its detail id
        BountySubmitSuccessActivity review = successScreen("102", "5");
        assertEquals("审核中", text(review, R.id.bountytask_success_but));
        // While under review, the review panel shows and the text view is hidden. The countdown
        // runs from about 72 hours after the new submit_date.
        assertEquals(View.VISIBLE, review.findViewById(R.id.bountytask_shenhe).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.bountytxt).getVisibility());
        waitFor(() -> counting(text(review, R.id.countdown), "倒计时：", 72));
    }

    @Test
    public void participantAndRecordRowsShowTheirStates() {
        // The participant list for task 1 is opened by the id in HotFragmentEntity.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BountyPartUserActivity.class).putExtra("HotFragmentEntity", "1");
        BountyPartUserActivity users = Robolectric.buildActivity(BountyPartUserActivity.class, i).setup().get();
        // The screen's first content child is its ListView.
        ListView list = (ListView) ((ViewGroup) users.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阿福", text(row, R.id.partuser_name));
        // Each row shows the name, the seller id in brackets, the amount earned with two decimals
        // and the join count.
        assertEquals("(1002)", text(row, R.id.partuser_id));
        assertEquals("已赚：5.00元", text(row, R.id.partuser_amount));
        assertEquals("参与次数：1", text(row, R.id.partuser_allbounty));

        // A fresh review_date makes entry 104's row count down from about 168 hours.
        entry(104).addProperty("review_date", now());
        BountyPartUserRecordActivity records = Robolectric.setupActivity(BountyPartUserRecordActivity.class);
        ListView rl = (ListView) ((ViewGroup) records.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> rl.getAdapter().getCount() == 5); // entries 108, 107, 106, 105, 104
        View[] r = new View[5];
        for (int k = 0; k < 5; k++) r[k] = rl.getAdapter().getView(k, null, rl);
        // Button texts follow each entry's state. The ended entry in row 2 also gets a disabled
        // button.
        String[] buttons = {"重新提交", "任务完成", "已结束", "任务完成", "审核未通过"};
        for (int k = 0; k < 5; k++) assertEquals(buttons[k], text(r[k], R.id.record_but));
        assertEquals("第1次参与", text(r[0], R.id.record_use));
        // The last-date line takes its label and its date field from the state: review, end or
        // finish time.
        assertEquals("审核完成：2025-05-03 10:00:00", text(r[1], R.id.record_lastdate));
        assertFalse(r[2].findViewById(R.id.record_but).isEnabled());
        assertEquals("结束时间：2025-02-10 23:59:59", text(r[2], R.id.record_lastdate));
        assertEquals("完成时间：2025-01-22 08:00:00", text(r[3], R.id.record_lastdate));
        // record_more shows only for some states: the finished row hides it and the restart row
        // shows it.
        assertEquals(View.GONE, r[3].findViewById(R.id.record_more).getVisibility());
        assertEquals(View.VISIBLE, r[0].findViewById(R.id.record_more).getVisibility());
        // Entry 108 has no time left, so its countdown settles on all zeros.
        waitFor(() -> text(r[0], R.id.record_lastdate).equals("重新提交剩余：00:00:00"));
        waitFor(() -> counting(text(r[4], R.id.record_lastdate), "截止时间：", 168));
        // The rejected row's progress image is checked by the resource id its drawable was created
        // from.
        assertEquals(R.drawable.image_bountymissions_wtg, shadowOf(((ImageView) r[4].findViewById(R.id.record_liucheng)).getDrawable()).getCreatedFromResId());

        // a row reused for another record stops the old countdown and enables its button again
        rl.getAdapter().getView(2, r[4], rl);
        // Reusing r[4] first for the ended row disables its button, then for the finished row must
        // enable it again.
        rl.getAdapter().getView(3, r[4], rl);
        assertTrue(r[4].findViewById(R.id.record_but).isEnabled());
        // Two seconds of looper time would let a countdown still tied to the row overwrite its
        // text. The text must still be the finished row's.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("完成时间：2025-01-22 08:00:00", text(r[4], R.id.record_lastdate));
    }

    // ---- fault branches ----

    @Test
    public void refusedJoinAndOfflineInfoCloseTheLoadingDialog() {
        UserManager.saveUser(null); // a tourist
        BountyItemActivity item = item("9", "0");
        item.findViewById(R.id.item_but).performClick();
        // A tourist's join is refused by toast, so the test waits for that toast rather than for a
        // new screen.
        waitFor(() -> "请先登录".equals(toast()));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is closed after the refusal, and no screen is started.
        assertFalse(loading.isShowing());
        assertFalse(shadowOf(item).getNextStartedActivity() != null);

        entry(108).addProperty("state", 5); // multi-run task 7, finished once: "continue" offers itself
        BountyItemActivity multi = item("7", "0");
        // With entry 108 finished, the multi-run task offers to continue one more time.
        assertEquals("继续参与X1", text(multi, R.id.jx_but));
        multi.findViewById(R.id.jx_but).performClick(); // no task runs for this state
        Dialog latest = ShadowDialog.getLatestDialog();
        // The click shows either no dialog or one that is already closed, so no dialog stays open.
        assertTrue(latest == null || !latest.isShowing());

        // With no active network, opening the detail screen must end in the error toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BountyItemActivity.class)
                .putExtra("id", "9").putExtra("stateType", "1").putExtra("restart", "0");
        Robolectric.buildActivity(BountyItemActivity.class, i).setup();
        waitFor(() -> "数据错误，请稍后再试".equals(toast()));
    }

    @Test
    public void newAlbumAnswerReplacesThePhotos() throws Exception {
        for (String n : new String[]{"a.jpg", "b.jpg"}) picture(n);
        ActivityController<BountySubmitActivity> ctl = submitScreen("1"); // up to three photos
        BountySubmitActivity s = ctl.get();
        GridView grid = s.findViewById(R.id.noScrollgridview);
        pickFromAlbum(ctl, 0, 1);
        waitFor(() -> PhotoSelection.bitmaps.size() == 2);
        pickFromAlbum(ctl, 1); // untick b: only a remains
        // The second answer replaces the first instead of adding to it, leaving one loaded photo
        // plus the add cell.
        waitFor(() -> PhotoSelection.loadedCount == 1 && grid.getAdapter().getCount() == 2);
        assertEquals(1, PhotoSelection.bitmaps.size());

    }

    @Test
    public void submitScreenWithNoStoredTaskOpensWithoutPhotos() {
        // Clearing every preference removes BountySubmitDesc and also the userid set in signIn.
        // The screen therefore opens with no stored entry and no intent extras.
        AppPreferences.getInstance().getPreferences().edit().clear().commit();
        BountySubmitActivity s = Robolectric.setupActivity(BountySubmitActivity.class);
        GridView grid = s.findViewById(R.id.noScrollgridview);
        // With no stored task, the first cell's image is hidden.
        View plus = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.GONE, plus.findViewById(R.id.item_grida_image).getVisibility());
    }

    // ---- submit screens: confirming, refusals, missing times, countdowns ----

    @Test
    public void confirmWithNoStoredTaskShowsTheRefusalAndKeepsTheScreen() {
        AppPreferences.getInstance().getPreferences().edit().clear().commit();
        BountySubmitActivity s = Robolectric.setupActivity(BountySubmitActivity.class);
        // Confirming with nothing stored shows a refusal toast and leaves the screen open.
        s.findViewById(R.id.bountytask_success_but).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "任务记录不存在".equals(toast()));
        assertFalse(s.isFinishing());
    }

    /** Stores the opened entry again with the given remaining time as JSON null. */
    static void noTimeLeft(String key) throws Exception {
        // Precondition: tapMain has already saved BountySubmitDesc for the entry. The key is set
        // to JSONObject.NULL and saved back before the next screen reads it.
        JSONObject desc = new JSONObject(AppPreferences.getInstance().getPreferences().getString("BountySubmitDesc", ""));
        AppPreferences.getInstance().put("BountySubmitDesc", desc.put(key, JSONObject.NULL).toString());
    }

    @Test
    public void nullRemainingTimeCountsAsNoneLeft() throws Exception {
        // tapMain saves the entry and returns the intent. The remaining time is nulled between
        // that step and building the screen, so the screen reads JSON null.
        Intent review = tapMain("102", "5");
        noTimeLeft("last_review_time");
        BountySubmitSuccessActivity done = Robolectric.buildActivity(BountySubmitSuccessActivity.class, review).setup().get();
        // A JSON null remaining time counts as no time left and is shown as all zeros.
        assertEquals("倒计时：00:00:00", text(done, R.id.countdown));
        Intent resubmit = tapMain("4", "0");
        noTimeLeft("last_submit_time");
        BountySubmitActivity s = Robolectric.buildActivity(BountySubmitActivity.class, resubmit).setup().get();
        assertEquals("倒计时：00:00:00", text(s, R.id.countdown));
    }

    @Test
    public void reviewCountdownStopsWhenTheScreenCloses() {
        entry(102).addProperty("submit_date", now());
        ActivityController<BountySubmitSuccessActivity> done = Robolectric.buildActivity(BountySubmitSuccessActivity.class, tapMain("102", "5")).setup();
        TextView review = done.get().findViewById(R.id.countdown);
        waitFor(() -> counting(review.getText().toString(), "倒计时：", 72));
        // The screen is destroyed, then three seconds of looper time pass; the countdown text must
        // stay as it was.
        done.pause().stop().destroy();
        String shown = review.getText().toString();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(shown, review.getText().toString());
    }

    // ---- rows reused, scrolled to the footer, and a closed records screen ----

    @Test
    public void listsLoadMoreWhenScrolledToTheFooterAndReusedRowsShowTheirBadge() throws Exception {
        BountyTaskActivity hub = Robolectric.setupActivity(BountyTaskActivity.class);
        // mOnScrollListener is private in AbsListView, so reflection fetches the fragment's scroll
        // listener.
        java.lang.reflect.Field scroll = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        scroll.setAccessible(true);
        for (Fragment f : new Fragment[]{fragment(hub, HotFragment.class), fragment(hub, NewFragment.class)}) {
            BountyTaskAdapter rows = rows(f);
            waitFor(() -> rows.getCount() == 10);
            ListView list = f.getView().findViewById(android.R.id.list);
            // A 480 by 800 pixel list, so rows and the footer can scroll in and out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // scrollListBy moves rows without a gesture, so the idle scroll state is delivered to
            // the listener by hand, and each list must then load page 2.
            for (int k = 0; k < 10; k++) list.scrollListBy(700); // down to the footer
            ((android.widget.AbsListView.OnScrollListener) scroll.get(list)).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> rows.getCount() == 12);
        }
        BountyTaskAdapter hot = rows(fragment(hub, HotFragment.class));
        for (int k : new int[]{0, 5}) { // task 1, new to this seller; task 2, ended
            View row = hot.getView(1, null, null); // task 6: joined, no reward, no badge
            assertEquals(View.GONE, row.findViewById(R.id.hot_receivestate).getVisibility());
            // Reusing task 6's row for a task that has a badge must show the badge again, so it is
            // set both ways.
            assertEquals(View.VISIBLE, hot.getView(k, row, null).findViewById(R.id.hot_receivestate).getVisibility());
        }
    }

    @Test
    public void reusedRecordRowsCountDownTheirOwnEntryAndStopWhenTheScreenCloses() {
        // A fresh review_date makes entry 104 count down from about 168 hours.
        entry(104).addProperty("review_date", now());
        ActivityController<BountyPartUserRecordActivity> ctl = Robolectric.buildActivity(BountyPartUserRecordActivity.class).setup();
        ListView rl = (ListView) ((ViewGroup) ctl.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> rl.getAdapter().getCount() == 5);
        View row = rl.getAdapter().getView(4, null, rl); // entry 104: single run, counting down to resubmit
        rl.getAdapter().getView(0, row, rl); // entry 108: multi-run restart, no time left
        assertEquals(View.VISIBLE, row.findViewById(R.id.record_more).getVisibility());
        waitFor(() -> text(row, R.id.record_lastdate).equals("重新提交剩余：00:00:00"));
        // Back on entry 104, the row must count down its own entry again instead of showing 108's
        // zeros.
        rl.getAdapter().getView(4, row, rl);
        waitFor(() -> counting(text(row, R.id.record_lastdate), "截止时间：", 168));
        String shown = text(row, R.id.record_lastdate);
        // After the screen is destroyed, two seconds of looper time must leave the row's text
        // unchanged.
        ctl.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(shown, text(row, R.id.record_lastdate));
    }
}
