/*
 * Checks that AppTaskManager's database keeps guide entries, task states and conversation unread
 * counts after resetTasks, and that opening a version-20 database file upgrades its tables and
 * rows. Each test gets the manager from its singleton, and the @After hook resets its tasks so
 * nothing held in memory reaches the next test.
 */
package com.elvelin.framework.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvelin.framework.common.SQLConstants;
import com.elvelin.framework.guide.GuideState;
import com.elvelin.framework.guide.entity.GuideEntity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.yngmall.b2bapp.MaisidiApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * Runs after every test, so the shared AppTaskManager singleton starts the next test without
     * this one's loaded tasks; the first test calls the same method to act as a restart.
     */
    @After
    public void close() {
        AppTaskManager.getInstance().resetTasks();
    }

    @Test
    public void newInstallKeepsGuidesTasksAndUnreadCountsAcrossARestart() {
        AppTaskManager tasks = AppTaskManager.getInstance();
        List<GuideEntity> guides = new ArrayList<GuideEntity>();
        // Three guide entries, all step 1, with sub-steps 1 to 3; saving them alone must leave the
        // guide incomplete.
        for (int i = 1; i <= 3; i++) {
            GuideEntity g = new GuideEntity();
            g.step = 1;
            g.subStep = i;
            guides.add(g);
        }
        tasks.saveGuides(guides);
        assertTrue(!GuideState.isCompleted());
        // Task (1,2) gets state 1 before the restart; task (1,3) is never set and must read back
        // as 0.
        tasks.setTaskState(1, 2, 1);
        ConversationEntity c = new ConversationEntity();
        c.title = "订单消息";
        c.type = 4;
        c.unread = 3;
        // Saving the same entity twice, with unread 3 then 2, must leave one conversation whose
        // unread is the later value, 2.
        AppTaskManager.getDatabase().saveConversation(c);
        c.unread = 2;
        AppTaskManager.getDatabase().saveConversation(c);

        // Everything asserted below must come back from the database, not from memory.
        tasks.resetTasks();

        assertEquals(3, tasks.getGuides().size());
        assertEquals(1, tasks.getTaskState(1, 2));
        assertEquals(0, tasks.getTaskState(1, 3));
        assertEquals(1, tasks.getConversations().size());
        assertEquals(2, tasks.getUnreadCount());
        // Once task (1,3) is set to -1, the guide must report completed.
        tasks.setTaskState(1, 3, -1);
        assertTrue(GuideState.isCompleted());
    }

    @Test
    public void upgradesAVersion20Database() {
        // Builds the file by hand with the old schema: the message table lacks the columns the
        // upgraded schema queries below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                MaisidiApplication.getInstance().getDatabasePath(SQLConstants.DB_NAME), null);
        old.execSQL("create table conversation(_id integer primary key autoincrement,type integer,title text,desc text,icon text,timestamp text,unread integer)");
        old.execSQL("create table message(_id integer primary key autoincrement,id text,type integer,title text,content text,flag integer,entity text)");
        // Three old conversations (types 6, 0 and 2; unread 1, 4 and 5). After the upgrade only
        // two remain, the first titled "示例商城客服" with chatId "7", and the unread total is 5, not
        // 10.
        old.execSQL("insert into conversation(type,title,unread) values(?,?,?),(?,?,?),(?,?,?)",
                new Object[]{6, "旧会话", 1, 0, "旧客服", 4, 2, "平台消息", 5});
        old.setVersion(20);
        old.close();

        // Getting the manager opens the file and runs the upgrade from 20, which the asserts show
        // also sets tasks (2,6) and (2,7) to state 2.
        AppTaskManager tasks = AppTaskManager.getInstance();
        assertEquals(2, tasks.getTaskState(2, 6));
        assertEquals(2, tasks.getTaskState(2, 7));
        List<ConversationEntity> list = tasks.getConversations();
        assertEquals(2, list.size());
        assertEquals("示例商城客服", list.get(0).title);
        assertEquals("7", list.get(0).chatId);
        assertEquals(5, tasks.getUnreadCount());
        // The query fails unless the upgrade added all six listed columns to message.
        Cursor cursor = tasks.db().rawQuery("select receiver,sender,format,timeMillis,gid,status from message", null);
        assertEquals(6, cursor.getColumnCount());
        cursor.close();
    }
}
