/*
 * Shows the same conversation list as a tab inside a host activity, which must implement
 * IUserData. onAttach stores the host as IUserData, onCreate registers a broadcast receiver on the
 * host activity, and onCreateView reads the user data, inflates the layout and calls initView.
 * initView builds the list and fills it through refreshList, which the receiver calls again on
 * each matching broadcast. When no conversations are stored, getInitList seeds six defaults into
 * the database and returns them. onDestroy unregisters the receiver, catching and printing any
 * exception.
 */
package com.elvelin.framework.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.juhuahui.meifanbar.R;
import com.yngmall.framework.message.ConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends SuperFragment {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    UserEntity userEntity;
    IUserData iUserData;
    /**
     * Created in initView; refreshList needs it to be non-null.
     */
    private ConversationAdapter adapter;

    /**
     * Registered on the host activity, not on the fragment, because a fragment has no receiver
     * registration of its own.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Any of the three actions triggers the same full reload.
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
        List<ConversationEntity> entities = AppTaskManager.getInstance()
                .getConversations();

        // Null and empty are treated alike, so the six defaults are both saved and shown.
        if (entities == null || entities.size() == 0) {
            entities = getInitList();
        }

        // The adapter's own list is cleared and refilled in place before a full redraw.
        adapter.getList().clear();
        if (entities != null && entities.size() > 0) {
            adapter.getList().addAll(entities);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示初始化列表，导入数据库
     */
    private List<ConversationEntity> getInitList() {
        // Six entries with type 5 down to 0 and unread 0; the last one also gets a fixed chatId,
        // an empty desc and the current time.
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

        ConversationEntity entiy6 = new ConversationEntity();
        entiy6.title = "示例商城客服";
        entiy6.desc = "";
        entiy6.type = 0;
        entiy6.unread = 0;
        entiy6.chatId = "7";
        entiy6.timeMillis = System.currentTimeMillis();

        // Saved in type order 5 to 0, while the returned list below runs from type 0 to 5.
        AppTaskManager.getDatabase().saveConversation(entiy1);
        AppTaskManager.getDatabase().saveConversation(entiy2);
        AppTaskManager.getDatabase().saveConversation(entiy3);
        AppTaskManager.getDatabase().saveConversation(entiy4);
        AppTaskManager.getDatabase().saveConversation(entiy5);
        AppTaskManager.getDatabase().saveConversation(entiy6);

        list.add(entiy6);
        list.add(entiy5);
        list.add(entiy4);
        list.add(entiy3);
        list.add(entiy2);
        list.add(entiy1);
        return list;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement IUserData; onAttach
        // runs before onCreateView, so iUserData is set when it is read there.
        iUserData = (IUserData) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before initView because the adapter constructor takes it.
        userEntity = iUserData.getUserData();
        View view = inflater.inflate(R.layout.tabmessage, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.juhuahui.meifanbar.ACTION_CHAT_MESSAGE");
        filter.addAction("com.juhuahui.meifanbar.ACTION_SYSTEM_MESSAGE");
        filter.addAction("com.juhuahui.meifanbar.ACTION_MESSAGE_REFRESH");
        // Registered through the host activity, so onDestroy must unregister through the same
        // activity.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * 初始化承载控件，数据
     */
    private void initView(View view) {
        // Colors the header, and hides the back button because the tab has no back step.
        view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
        view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);

        ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.myself_message);

        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        adapter = new ConversationAdapter(getActivity(), userEntity);
        mRecyclerView.setAdapter(adapter);
        // Initial fill; later fills come from the receiver.
        refreshList();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered; the exception is printed
        // and super.onDestroy still runs.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
