/*
 * Builds the discovery tab. A top RadioGroup switches between a left and a right panel, and the
 * stored seller type decides whether that switch or a fixed title is shown. IUserData is satisfied
 * by returning this fragment's own UserEntity.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.juhuahui.meifanbar.R;

public class DiscoveryFragment extends SuperFragment implements IUserData {

    /**
     * Created empty here and not assigned anywhere else in this class, so getUserData returns this
     * empty instance.
     */
    UserEntity userEntity = new UserEntity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.tabfind, container, false);// 动态加载布局文件
        initView(contentView);
        return contentView;
    }

    private void initView(final View view) {
        RadioGroup topbar = (RadioGroup) view.findViewById(R.id.radiogroup);
        topbar.check(R.id.left);
        SharedPreferences sp = AppPreferences.getInstance().getPreferences();
        // The seller type defaults to "0" when none is saved. A value of "1" or "3" hides the
        // switch and shows the title with the main_bounty_price text; any other value shows the
        // switch and hides the title. INVISIBLE keeps the hidden view's space in the layout.
        String sellerType = sp.getString("dt_seller_type", "0");
        if (sellerType.equals("1") || sellerType.equals("3")) {
            view.findViewById(R.id.radiogroup).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.main_bounty_price);
        } else {
            view.findViewById(R.id.radiogroup).setVisibility(View.VISIBLE);
            view.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
        }

        // The left panel is set visible here directly, because check() above runs before the
        // listener is attached and so switches no panels. When the switch is hidden, the right
        // panel cannot be reached.
        view.findViewById(R.id.discovery_left).setVisibility(View.VISIBLE);
        view.findViewById(R.id.discovery_right).setVisibility(View.GONE);

        ((RadioGroup) view.findViewById(R.id.radiogroup))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.left:
                                view.findViewById(R.id.discovery_left).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.discovery_right).setVisibility(View.GONE);
                                break;
                            // Each selection of the right tab also sends BOUNTY_LOAD_ACTION, so a
                            // receiver registered for that action can load the panel's content
                            // every time it is shown.
                            case R.id.right:
                                view.findViewById(R.id.discovery_right).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.discovery_left).setVisibility(View.GONE);
                                getActivity().sendBroadcast(new Intent(BroadcastActions.BOUNTY_LOAD_ACTION));
                                break;
                        }
                    }
                });

    }

    @Override
    public UserEntity getUserData() {
        return userEntity;
    }

}
