/*
 * Shows the user's conversation list in a RecyclerView and rebuilds it whenever one of three
 * message broadcasts arrives. onCreate reads the user, registers the receiver and calls initView,
 * which sets up the toolbar, creates the adapter and fills it through refreshList. refreshList
 * reads the stored conversations from AppTaskManager; if there are none, getInitList seeds six
 * default conversations into the database and those are shown. The receiver is unregistered in
 * onDestroy, and the custom back button finishes the activity.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.juhuahui.meifanbar.R;
import com.yngmall.framework.message.ConversationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class MessageActivity extends SuperActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Taken from UserManager in onCreate and passed to the adapter's constructor, so it must be
     * set before initView runs.
     */
    UserEntity userEntity;
    IUserData iUserData;
    private ConversationAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Read before initView because the adapter built there needs it.
        userEntity = UserManager.getUserEntity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.juhuahui.meifanbar.ACTION_CHAT_MESSAGE");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SYSTEM_MESSAGE");
        filter.addAction("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH");
        // Paired with unregisterReceiver in onDestroy; all three actions lead to the same full
        // reload.
        registerReceiver(receiver, filter);
        initView();
    }

    /**
     * 接收广播 调用消息列表
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Repeats the filter's action check, so any other action is ignored even if the filter
            // changes.
            if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_CHAT_MESSAGE") ||
                    intent.getAction().equals("com.juhuahui.meifanbar.ACTION_SYSTEM_MESSAGE") ||
                    intent.getAction().equals("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH")) {

                refreshList();
            }
        }
    };

    /**
     * 刷新界面列表
     * 如果没有消息，调用初始列表
     */
    private void refreshList() {
        // refreshList dereferences mAdapter, so it may only run after initView has created it.
        List<ConversationEntity> entities = AppTaskManager.getInstance()
                .getConversations();

        // A null list and an empty list are treated alike: both fall back to the six default
        // entries, which getInitList also saves.
        if (entities == null || entities.size() == 0) {
            entities = getInitList();
        }

        // The adapter's own list is refilled in place rather than replaced, and
        // notifyDataSetChanged redraws every row.
        mAdapter.getList().clear();
        if (entities != null && entities.size() > 0) {
            mAdapter.getList().addAll(entities);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示初始化列表，导入数据库
     */
    private List<ConversationEntity> getInitList() {
        // Builds six entries with type running from 5 down to 0, each with unread set to 0.
        List<ConversationEntity> list = new ArrayList<ConversationEntity>();

        ConversationEntity entiy1 = new ConversationEntity();
        entiy1.title = "账户消息";
        entiy1.desc = "暂无消息";
        entiy1.type = 5;
        entiy1.unread = 0;

        ConversationEntity entiy2 = new ConversationEntity();
        entiy2.title = "订单消息";
        entiy2.desc = "暂无消息";
        entiy2.type = 4;
        entiy2.unread = 0;

        ConversationEntity entiy3 = new ConversationEntity();
        entiy3.title = "新品上市";
        entiy3.desc = "暂无消息";
        entiy3.type = 3;
        entiy3.unread = 0;

        ConversationEntity entiy4 = new ConversationEntity();
        entiy4.title = "平台消息";
        entiy4.desc = "暂无消息";
        entiy4.type = 2;
        entiy4.unread = 0;

        ConversationEntity entiy5 = new ConversationEntity();
        entiy5.title = "营销学院";
        entiy5.desc = "暂无消息";
        entiy5.type = 1;
        entiy5.unread = 0;

        // The last entry differs from the others: it has an empty desc, a fixed chatId and the
        // current time as timeMillis.
        ConversationEntity entiy6 = new ConversationEntity();
        entiy6.title = "示例商城客服";
        entiy6.desc = "";
        entiy6.type = 0;
        entiy6.unread = 0;
        entiy6.chatId = "7";
        entiy6.timeMillis = System.currentTimeMillis();

        // Entries are saved in type order 5 to 0.
        AppTaskManager.getDatabase().saveConversation(entiy1);
        AppTaskManager.getDatabase().saveConversation(entiy2);
        AppTaskManager.getDatabase().saveConversation(entiy3);
        AppTaskManager.getDatabase().saveConversation(entiy4);
        AppTaskManager.getDatabase().saveConversation(entiy5);
        AppTaskManager.getDatabase().saveConversation(entiy6);

        // The returned list is in the reverse of the save order, so type 0 comes first and type 5
        // last.
        list.add(entiy6);
        list.add(entiy5);
        list.add(entiy4);
        list.add(entiy3);
        list.add(entiy2);
        list.add(entiy1);
        return list;
    }

    /**
     * 显示列表，获取数据
     */
    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        bar.show();

        // The custom view fills the whole bar, and setDisplayOptions with only DISPLAY_SHOW_CUSTOM
        // replaces every other display option, such as the default title.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        bar.setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back button and title live in the custom bar view, which findViewById reaches
        // because that view is attached to the window.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        // Fixed size lets the RecyclerView skip relayout of itself when only item contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(MessageActivity.this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new ConversationAdapter(MessageActivity.this, userEntity);
        mRecyclerView.setAdapter(mAdapter);
        // Fills the list once at startup; later fills come from the receiver.
        refreshList();
    }

    @Override
    public void onDestroy() {
        // Unregistering must happen here, or the destroyed activity would keep receiving
        // broadcasts.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the custom back button is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
