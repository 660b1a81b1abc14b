/*
 * A fragment that drives a top action bar and talks to the rest of the app mostly through
 * broadcasts. Which controls show comes from the stored seller type and pass flag. A receiver
 * registered in onCreateView and unregistered in onDestroyView reacts to tab changes, resets and
 * logins, and tracks currentID. currentID is appended to outgoing action names so that only the
 * matching tab's listeners receive them. showAdd switches the bar between its normal and select
 * modes, setMenuVisibility requests the page data once, and getUserData returns the user entity
 * that the login broadcast refreshes.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zxing.activity.CaptureActivity;
import com.juhuahui.meifanbar.R;

public class PickScoreFragment extends SuperFragment implements IUserData {

    private View view;

    /**
     * Returned by getUserData, and replaced with the entity from UserManager whenever the login
     * broadcast arrives.
     */
    UserEntity userEntity = new UserEntity();
    /**
     * Suffix for the per-tab action names. It starts as "0" and takes the "parentid" extra of each
     * current-tab broadcast, so a parentid of "12" makes the check broadcast
     * "...ACTION_PICKSHOPPING_ACTIONBAR_CHECK12". If that extra is absent, getStringExtra gives
     * null and the suffix reads "null".
     */
    String currentID = "0";
    /**
     * One-shot guard for setMenuVisibility. Nothing shown resets it, so a recreated view does not
     * request the data again while this instance lives.
     */
    private boolean loaded_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pickfind, container, false);
        initView(view);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.TOURIST_LOGIN_ACTION);
        filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_TAB");
        filter.addAction("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY");
        filter.addAction("com.juhuahui.meifanbar.ACTION_EARBSCORE");
        filter.addAction("com.juhuahui.meifanbar.ACTION_PICKING_RIGHT");
        // Registered on the activity, so these actions only reach this fragment after its view has
        // been created. onDestroyView unregisters it.
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must stay paired with the registration in onCreateView, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void initView(View root) {

        // The seller type defaults to "0". Types "1" and "3" get a visible title with the
        // main_info text, and every other value gets the edit/search layout instead.
        String strtype = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        if (strtype.equals("1") || strtype.equals("3")) {
            root.findViewById(R.id.pick_left).setVisibility(View.VISIBLE);
            root.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
            root.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
            ((TextView) root.findViewById(R.id.actionbar_title)).setText(R.string.main_info);
        } else {
            root.findViewById(R.id.pick_left).setVisibility(View.VISIBLE);
            root.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
            root.findViewById(R.id.ll_layout_edit).setVisibility(View.VISIBLE);
        }
        // The right-hand control is hidden for every seller type.
        root.findViewById(R.id.pick_right).setVisibility(View.GONE);

        root.findViewById(R.id.ed_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.SEARCH_ACTIVITY"));
            }
        });


        root.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
            }
        });

        root.findViewById(R.id.actionbar_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read inside the click handler, so the value is the state after this click
                // toggled the box.
                boolean isChecked = ((CheckBox) root.findViewById(R.id.actionbar_check)).isChecked();
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + currentID).putExtra("selectAll", isChecked));
            }
        });

        root.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_skip_classify_MAIN"));
            }
        });

        root.findViewById(R.id.option_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) root.findViewById(R.id.actionbar_check)).isChecked();
                // Sends the current select-all state to the tab named by currentID.
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT" + currentID).putExtra("isChecked", isChecked));
            }
        });

        root.findViewById(R.id.option_text_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves select mode in two steps: it tells the current tab to stop selecting,
                // then restores the normal bar through showAdd(false).
                getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" + currentID).putExtra("selectable", false));
                PickScoreFragment.this.showAdd(false);
            }
        });

        String str_isPass = AppPreferences.getInstance().getPreferences().getString("is_pass", "");

        // Seller type "1" with is_pass "0" never gets the back button. showAdd checks the same
        // rule, so switching modes does not bring the button back.
        if (strtype.equals("1") && str_isPass.equals("0")) {

            root.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        }

    }

    /**
     * true enters select mode: it hides the back button and option icon and shows the checkbox,
     * its label and both option texts with their strings. false reverses this and blanks the
     * texts. It works through getView(), so it acts only on the fragment's current view.
     */
    private void showAdd(boolean show) {

        String strtype = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        String str_isPass = AppPreferences.getInstance().getPreferences().getString("is_pass", "");

        if (strtype.equals("1") && str_isPass.equals("0")) {
            getView().findViewById(R.id.actionbar_back).setVisibility(View.GONE);
        } else {
            // Outside the restricted case, the back button is visible only in normal mode.
            getView().findViewById(R.id.actionbar_back).setVisibility(show ? View.GONE : View.VISIBLE);
        }
        getView().findViewById(R.id.option_icon).setVisibility(show ? View.GONE : View.VISIBLE);

        getView().findViewById(R.id.actionbar_check).setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.actionbar_check_text).setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text).setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.option_text_left).setVisibility(show ? View.VISIBLE : View.GONE);

        ((TextView) getView().findViewById(R.id.actionbar_check_text)).setText(show ? this.getString(R.string.selectall) : "");
        ((TextView) getView().findViewById(R.id.option_text)).setText(show ? this.getString(R.string.pickshopping_addshop) : "");
        ((TextView) getView().findViewById(R.id.option_text_left)).setText(show ? this.getString(R.string.cancel) : "");
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // A pager calls this when the page becomes the visible one. The first visible call sends
        // both data requests, and later calls send nothing.
        super.setMenuVisibility(menuVisible);
        // Request the page data only the first time the fragment becomes visible
        if (menuVisible && !loaded_data) {
            loaded_data = true;
            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_PICK_DATA"));
            getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_GET_SCORE_DATA"));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(BroadcastActions.TOURIST_LOGIN_ACTION)) {

                    // Refreshes the cached user after a login so that getUserData returns the new
                    // entity.
                    userEntity = UserManager.getUserEntity();
                }
                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_CURRENT_TAB")) {
                    // Switching tabs exits select mode and unchecks the box. The two broadcasts
                    // below go out before currentID changes, so they reach the tab being left,
                    // clearing its select-all and selectable state. Only then does currentID move
                    // to the new tab.
                    showAdd(false);
                    ((CheckBox) getView().findViewById(R.id.actionbar_check)).setChecked(false);
                    ((TextView) getView().findViewById(R.id.actionbar_check_text)).setText("");
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + currentID).putExtra("selectAll", false));
                    getActivity().sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_SELECTABLE" + currentID).putExtra("selectable", false));
                    currentID = intent.getStringExtra("parentid");
                }

                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKSHOPPING_RECOVERY")) {
                    // A recovery only restores the normal bar. It sends nothing to the tabs and
                    // leaves currentID as it is.
                    showAdd(false);
                }

                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_EARBSCORE")) {

                }

                if (intent.getAction().equals("com.juhuahui.meifanbar.ACTION_PICKING_RIGHT")) {

                    String strtype = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
                    if (strtype.equals("1") || strtype.equals("3")) {

                    } else {

                    }
                }
            }
        }
    };

    @Override
    public UserEntity getUserData() {
        // Gives the entity held in the field: the fresh default until a login broadcast replaces
        // it.
        return userEntity;
    }
}
