/*
 * Shows an order confirmation screen for the per-vendor cart groups passed in the Intent. The user
 * picks a delivery address and applies coupon, balance, private and gold-ticket deductions, then
 * the order is posted and the payment screen opens. onCreate binds the views and starts an address
 * request and a deduction-data request; only a successful deduction response calls initData, which
 * builds one card per vendor and sums total_price, total_score, total_postage and
 * virtual_amount_max. Deduction handlers write their own field (coupon, balance, virtual, gold),
 * and onCount derives pay_price from those shared fields. Pressing submit checks the address,
 * purchase limits and special-price windows, then SubmitOrderTask posts the order and, on a
 * success code, hands the result to PayActivity and closes this screen.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.JsonUtils;
import com.elvelin.framework.util.HttpClient;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.adapter.SubmitItemAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.CouponEntity;
import com.elvelin.framework.pickshopping.ui.AddressActivity;
import com.elvelin.framework.pickshopping.ui.EdtAddAddressActivity;
import com.elvelin.framework.pickshopping.ui.PayActivity;
import com.elvelin.framework.pickshopping.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.InvoiceEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.response.RedAllResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.pickshopping.util.ClipboardUtil;
import com.elvelin.framework.pickshopping.util.ImageLoaderUtil;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.widget.UISwitchButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.juhuahui.meifanbar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：确认订单
 */
public class SubmitActivity extends SuperActivity implements View.OnClickListener {

    //地址
    private LinearLayout address_layout;
    /**
     * When addressEntity is set, this block shows the name, phone and joined address text; when it
     * is null, address_null is shown instead (see initAddressData).
     */
    private LinearLayout address_added;
    private TextView address_added_name;
    private TextView address_added_tel;
    private TextView address_added_addr;
    private TextView address_null;

    //优惠券，信息流，私人订制，黄金券（可用提示文字）
    private TextView submit_v2_middle_coupon_useful;
    /**
     * parseRedAll fills these with the available coupon count, balance, private amount and
     * gold-ticket count, each formatted into a string resource.
     */
    private TextView submit_v2_middle_balance_useful;
    private TextView submit_v2_middle_private_useful;
    private TextView submit_v2_middle_gold_useful;
    //使用入口
    private TextView submit_v2_middle_coupon_use;
    private TextView submit_v2_middle_gold_use;
    /**
     * The two switches only show or hide their input rows. The amounts come from the EditText
     * watchers, and switching off resets the text to 0 so the watcher zeroes the field.
     */
    private UISwitchButton submit_v2_middle_balance_switch;
    private UISwitchButton submit_v2_middle_private_switch;
    private LinearLayout submit_v2_middle_balance_use_layout;
    private EditText submit_v2_middle_balance_use;
    private LinearLayout submit_v2_middle_private_use_layout;
    private EditText submit_v2_middle_private_use;

    //价格
    private TextView submit_total_price;
    private TextView submit_total_score;
    private TextView submit_total_postage;
    //优惠券，信息流，私人订制，黄金券（数值）
    private TextView submit_coupon;
    /**
     * Each shows an applied deduction as "-￥" plus ClipboardUtil.formatPrice; the reset methods
     * write "-￥0.00" back.
     */
    private TextView submit_balance;
    private TextView submit_virtual;
    private TextView submit_gold;
    /**
     * Written by onCount, and also directly in initData when the first item's is_virtual is 2.
     */
    private TextView submit_pay_price;
    private TextView submit_pay_score;
    private TextView submit_pay;

    private UserEntity userEntity;//用户登录信息
    private AddressEntity addressEntity;//收货地址
    private List<TrolleyV2Entity> payList;//提交的订单列表
    private boolean istrolley;//是否是通过购物车提交的
    private boolean isglobal;//是否是全球购
    /**
     * total_price, total_score and total_postage start at zero and are only added to in initData,
     * so they stay zero until the deduction request succeeds.
     */
    private double total_price;//总价格
    private int total_score;//总积分
    private double total_postage;//总邮费
    /**
     * onCount subtracts these four deduction fields from total_price + total_postage. The balance
     * and private watchers and the gold result bound their own value against the other fields'
     * current values.
     */
    private double coupon;//使用的优惠券金额
    private double balance;//使用的信息流金额
    private double virtual;//使用的私人订制金额
    private double gold;//使用的黄金券金额
    private double pay_price;//最终支付价格

    private CouponEntity couponEntity;//优惠券对象
    private String coupon_id;//订单优惠券ID
    /**
     * new_balance and virtual_amount are set from the server response in parseRedAll and cap what
     * the balance and private inputs accept.
     */
    private double new_balance;//信息流可用金额
    private double virtual_amount;//私人订制可用金额
    /**
     * Summed in initData over items with is_virtual 1, each adding its virtual_amount once
     * whatever its quantity; while it is zero the private switch stays disabled.
     */
    private double virtual_amount_max;//私人订制最大可用金额
    /**
     * Stays null until the gold-ticket screen first returns; the 801 result handler then reuses
     * this list, clears and refills it, and may trim its last tickets.
     */
    private List<GoldTicketParamEntity> goldList;//黄金券对象
    /**
     * Holds one entry per payList element in the same order, created in initData. The title and
     * note watchers write into the entry at their index, and SubmitOrderTask sends every entry.
     */
    private List<InvoiceEntity> invoice_list;//发票信息列表

    /**
     * Read from the Intent, 0 by default. Type 1 counts only score, 2 counts money and score, 3
     * counts zmoney, and any other value counts cost_price (see initData); any value above 0 also
     * disables the coupon entry.
     */
    private int integral_type;//积分抵现类型

    /**
     * Binds views, wires listeners, reads the Intent extras and starts the two requests. The
     * vendor cards and totals appear only after the deduction request returns successfully.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        //设置自定义view，实现居中
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so just the inflated
        // view with its own back button and title is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_submit);

        //收货信息
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        address_added = (LinearLayout) findViewById(R.id.address_added);
        address_added_name = (TextView) findViewById(R.id.address_added_name);
        address_added_tel = (TextView) findViewById(R.id.address_added_tel);
        address_added_addr = (TextView) findViewById(R.id.address_added_addr);
        address_null = (TextView) findViewById(R.id.address_null);
        // A tap opens either the add-address or the address-list screen in onClick, depending on
        // whether an address is loaded.
        address_layout.setOnClickListener(this);

        //优惠券，信息流，私人订制，黄金券（可用提示文字）
        submit_v2_middle_coupon_useful = (TextView) findViewById(R.id.submit_v2_middle_coupon_useful);
        submit_v2_middle_balance_useful = (TextView) findViewById(R.id.submit_v2_middle_balance_useful);
        submit_v2_middle_private_useful = (TextView) findViewById(R.id.submit_v2_middle_private_useful);
        submit_v2_middle_gold_useful = (TextView) findViewById(R.id.submit_v2_middle_gold_useful);
        //使用入口
        submit_v2_middle_coupon_use = (TextView) findViewById(R.id.submit_v2_middle_coupon_use);
        submit_v2_middle_gold_use = (TextView) findViewById(R.id.submit_v2_middle_gold_use);
        submit_v2_middle_balance_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_balance_switch);
        submit_v2_middle_private_switch = (UISwitchButton) findViewById(R.id.submit_v2_middle_private_switch);
        submit_v2_middle_balance_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_balance_use_layout);
        submit_v2_middle_private_use_layout = (LinearLayout) findViewById(R.id.submit_v2_middle_private_use_layout);
        submit_v2_middle_balance_use = (EditText) findViewById(R.id.submit_v2_middle_balance_use);
        submit_v2_middle_private_use = (EditText) findViewById(R.id.submit_v2_middle_private_use);

        // Both switches start off. The private switch stays disabled until initData finds
        // virtual_amount_max above zero, and the is_virtual checks there can disable it again.
        submit_v2_middle_balance_switch.setChecked(false);
        submit_v2_middle_private_switch.setChecked(false);
        submit_v2_middle_private_switch.setEnabled(false);

        submit_v2_middle_coupon_use.setOnClickListener(this);
        submit_v2_middle_gold_use.setOnClickListener(this);

        // Switching off calls resetBalance, whose setText("0") runs the watcher below to zero the
        // balance field; switching on only shows the input row.
        submit_v2_middle_balance_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                submit_v2_middle_balance_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                //关闭时计算值
                if (!isChecked) {
                    resetBalance();
                }
            }
        });
        // Caps the typed balance at the amount still payable after the other deductions and at the
        // available new_balance; an over-limit entry is replaced with the text from before the
        // edit.
        submit_v2_middle_balance_use.addTextChangedListener(new TextWatcher() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // An empty field is remembered as "0", so a revert never writes an empty string
                // back.
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double input_balance;
                if (TextUtils.isEmpty(s.toString())) {
                    input_balance = 0.0;
                } else {
                    input_balance = Double.parseDouble("0" + s); // a lone "." counts as 0
                }
                // The balance's own term is 0 here, so the previous balance does not shrink its
                // own limit. Example: total_price 100, postage 10, coupon 20, virtual 0, gold 0
                // gives 90; with new_balance 50 the cap is 50, so typing 60 reverts while 45 is
                // accepted.
                double min_total = total_price + total_postage - coupon - 0 - virtual - gold;
                if (input_balance > Math.min(min_total, new_balance)) {
                    // setText runs this watcher again with the earlier text, which is accepted
                    // again if it is still within the limit.
                    submit_v2_middle_balance_use.setText(previousText);
                } else {
                    balance = input_balance;
                    submit_balance.setText("-￥" + ClipboardUtil.formatPrice(balance));
                    // onCount recomputes pay_price from all four deduction fields with the new
                    // balance.
                    onCount();
                }
            }
        });
        submit_v2_middle_private_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Like the balance switch: switching off runs resetPrivate, whose setText("0")
                // drives the watcher below to zero virtual.
                submit_v2_middle_private_use_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                //关闭时计算值
                if (!isChecked) {
                    resetPrivate();
                }
            }
        });
        submit_v2_middle_private_use.addTextChangedListener(new TextWatcher() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = TextUtils.isEmpty(s) ? "0" : s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double input_virtual;
                if (TextUtils.isEmpty(s.toString())) {
                    input_virtual = 0.0;
                } else {
                    input_virtual = Double.parseDouble("0" + s);
                }
                // The private amount's own term is 0, and the cap is the smallest of the
                // remainder, virtual_amount_max and the server's virtual_amount. Example:
                // remainder 90, max 30, available 40 gives a cap of 30, so 35 reverts and 25 is
                // taken.
                double min_total = total_price + total_postage - coupon - balance - 0 - gold;
                if (input_virtual > Math.min(Math.min(min_total, virtual_amount_max), virtual_amount)) {
                    // Re-enters this watcher with the earlier text, as in the balance watcher.
                    submit_v2_middle_private_use.setText(previousText);
                } else {
                    virtual = input_virtual;
                    submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
                    onCount();
                }
            }
        });
        //价格
        submit_total_price = (TextView) findViewById(R.id.submit_total_price);
        submit_total_score = (TextView) findViewById(R.id.submit_total_score);
        submit_total_postage = (TextView) findViewById(R.id.submit_total_postage);
        //优惠券，信息流，私人订制，黄金券（数值）
        submit_coupon = (TextView) findViewById(R.id.submit_coupon);
        submit_balance = (TextView) findViewById(R.id.submit_balance);
        submit_virtual = (TextView) findViewById(R.id.submit_virtual);
        submit_gold = (TextView) findViewById(R.id.submit_gold);
        submit_pay_price = (TextView) findViewById(R.id.submit_pay_price);
        submit_pay_score = (TextView) findViewById(R.id.submit_pay_score);
        submit_pay = (TextView) findViewById(R.id.submit_pay);
        submit_pay.setOnClickListener(this);

        // userEntity supplies the seller id sent in every request. payList is the per-vendor list
        // passed as a Serializable extra and is read by initData, onClick and the submit task.
        userEntity = UserManager.getUserEntity();
        payList = (List<TrolleyV2Entity>) getIntent().getSerializableExtra("list");
        istrolley = getIntent().getBooleanExtra("istrolley", false);
        isglobal = getIntent().getBooleanExtra("isglobal", false);
        integral_type = getIntent().getIntExtra("integral_type", 0);
        //获取地址信息
        showProgressDialog(R.string.loading);
        new AddressTask().execute(new String[0]);
        new RedAllTask().execute(new String[0]);
    }

    /**
     * Builds one card per vendor group in payList and adds it to submit_shops. It also adds each
     * group's figures to total_price, total_score, total_postage and virtual_amount_max, then
     * shows the totals and calls onCount. It runs from parseRedAll only after a success code, so
     * new_balance and virtual_amount are already set. The totals are added to rather than
     * assigned, so a second call would count every vendor again.
     */
    private void initData() {
        invoice_list = new ArrayList<>();
        for (int i = 0; i < payList.size(); i++) {
            final TrolleyV2Entity entity = payList.get(i);

            // The invoice entry is added at index i, the same position as the card, so the
            // watchers below can reach it by index.
            InvoiceEntity invoiceEntity = new InvoiceEntity();
            invoiceEntity.vendor_id = entity.PostageInfo.vendor_id;
            invoice_list.add(invoiceEntity);

            View view = LayoutInflater.from(SubmitActivity.this).inflate(R.layout.activity_submit_item, null);
            SimpleDraweeView submit_item_logo = (SimpleDraweeView) view.findViewById(R.id.submit_item_logo);
            ImageLoaderUtil.displayUri(submit_item_logo, entity.PostageInfo.vendor_logo);
            TextView submit_item_name = (TextView) view.findViewById(R.id.submit_item_name);
            submit_item_name.setText(entity.PostageInfo.vendor_name);
            TextView postage_desc = (TextView) view.findViewById(R.id.postage_desc);
            postage_desc.setText(entity.PostageInfo.postage_desc);
            EditText submit_item_invoice_title = (EditText) view.findViewById(R.id.submit_item_invoice_title);
            // index is copied into a final local because the anonymous watchers capture it.
            final int index = i;
            submit_item_invoice_title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit overwrites the title in this vendor's invoice entry; the entry is
                    // read only when the order is submitted.
                    invoice_list.get(index).invoice_title = s.toString();
                }
            });
            EditText submit_item_note = (EditText) view.findViewById(R.id.submit_item_note);
            submit_item_note.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    invoice_list.get(index).note = s.toString();
                }
            });
            // Per-vendor subtotals, where the price and score fields that count depend on
            // integral_type. Example with integral_type 2, zmoney_integral 30, zintegral_money 200
            // and number 2: the vendor gets 60 in price and 400 in score.
            double total_itemprice = 0;
            int total_itemscore = 0;
            int number = 0;
            for (int j = 0; j < entity.ProductCartInfo.size(); j++) {
                ProductCartInfoEntity info = entity.ProductCartInfo.get(j);
                if (integral_type == 1) {
                    total_itemscore += info.zintegral * info.number;
                } else if (integral_type == 2) {
                    total_itemprice += info.zmoney_integral * info.number;
                    total_itemscore += info.zintegral_money * info.number;
                } else if (integral_type == 3) {
                    total_itemprice += info.zmoney * info.number;
                } else {
                    // Type 0, and any value other than 1, 2 or 3, uses cost_price times number.
                    total_itemprice += info.cost_price * info.number;
                }
                number += info.number;

                // Only items with is_virtual 1 raise the private maximum, each adding its
                // virtual_amount once whatever the quantity.
                if (info.is_virtual == 1) {
                    virtual_amount_max += info.virtual_amount;
                }
            }
            total_price += total_itemprice;
            total_score += total_itemscore;
            // A vendor whose price subtotal reaches free_postage ships free. Otherwise the largest
            // of vendor_postage and every product_postage is charged once, e.g. subtotal 80,
            // free_postage 99, vendor_postage 8, product postages 10 and 6 add 10.
            if (total_itemprice >= entity.PostageInfo.free_postage) {
                total_postage += 0;
            } else {
                double max_postage = entity.PostageInfo.vendor_postage;
                for (int j = 0; j < entity.ProductCartInfo.size(); j++) {
                    max_postage = Math.max(entity.ProductCartInfo.get(j).product_postage, max_postage);
                }
                total_postage += max_postage;
            }

            TextView submit_item_count = (TextView) view.findViewById(R.id.submit_item_count);
            submit_item_count.setText(String.format(getString(R.string.submit_v2_item_num), number));
            TextView submit_item_total_count = (TextView) view.findViewById(R.id.submit_item_total_count);
            submit_item_total_count.setText(String.format(getString(R.string.submit_v2_item_total), number));
            TextView submit_item_total_price = (TextView) view.findViewById(R.id.submit_item_total_price);
            submit_item_total_price.setText("￥" + ClipboardUtil.formatPrice(total_itemprice));
            RecyclerView submit_item_goods = (RecyclerView) view.findViewById(R.id.submit_item_goods);
            submit_item_goods.setHasFixedSize(true);
            submit_item_goods.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SubmitActivity.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            submit_item_goods.setLayoutManager(linearLayoutManager);
            SubmitItemAdapter adapter = new SubmitItemAdapter(SubmitActivity.this, entity.ProductCartInfo);
            submit_item_goods.setAdapter(adapter);

            // Cards are appended in payList order, and parseRedAll pairs child i of this layout
            // with payList entry i.
            LinearLayout submit_shops = (LinearLayout) findViewById(R.id.submit_shops);
            submit_shops.addView(view);
        }

        // The private switch becomes usable only if some item added to virtual_amount_max; the
        // is_virtual check below can turn it off again.
        if (virtual_amount_max > 0) {
            submit_v2_middle_private_switch.setEnabled(true);
        } else {
            submit_v2_middle_private_switch.setEnabled(false);
        }
        submit_total_price.setText("￥" + ClipboardUtil.formatPrice(total_price));
        submit_total_score.setText(String.valueOf(total_score));
        submit_total_postage.setText("+￥" + ClipboardUtil.formatPrice(total_postage));
        // The first pay total is computed here from the sums just built, before any deduction has
        // been applied.
        onCount();

        // The is_virtual branches look only at the first item of the first vendor; the
        // integral_type rows are shown whatever is_virtual is.
        if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 0) {
            // When the first item of a direct purchase has is_virtual 0, the private switch stays
            // off even if virtual_amount_max is positive.
            submit_v2_middle_private_switch.setEnabled(false);
        } else if (!istrolley && payList.get(0).ProductCartInfo.get(0).is_virtual == 2) {
            // For is_virtual 2, every deduction entry is disabled and the whole available
            // virtual_amount is applied as the private deduction.
            submit_v2_middle_coupon_use.setEnabled(false);
            submit_v2_middle_balance_switch.setEnabled(false);
            submit_v2_middle_private_switch.setEnabled(false);
            submit_v2_middle_gold_use.setEnabled(false);

            virtual = virtual_amount;
            submit_virtual.setText("-￥" + ClipboardUtil.formatPrice(virtual));
            // pay_price is set to 0 directly rather than through onCount; with every entry
            // disabled nothing recomputes it, so the order goes out with order_amount 0.
            pay_price = 0;
            submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(pay_price));
        }
        // A score-based purchase disables the coupon entry and makes the score rows visible in the
        // price summary and the bottom bar.
        if (integral_type > 0) {
            submit_v2_middle_coupon_use.setEnabled(false);
            findViewById(R.id.submit_total_score_line).setVisibility(View.VISIBLE);
            findViewById(R.id.submit_total_score_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.submit_v2_bottom_total_score_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the empty-address prompt and the filled address view. It uses INVISIBLE
     * rather than GONE, so the hidden view keeps its space.
     */
    private void initAddressData() {
        if (addressEntity == null) {
            address_null.setVisibility(View.VISIBLE);
            address_added.setVisibility(View.INVISIBLE);
        } else {
            address_added.setVisibility(View.VISIBLE);
            address_null.setVisibility(View.INVISIBLE);
            address_added_name.setText(addressEntity.getAccept_name());
            address_added_tel.setText(addressEntity.getMobile());
            address_added_addr.setText(addressEntity.getProvince_name() + addressEntity.getCity_name() + addressEntity.getArea_name() + addressEntity.getAddress());
        }
    }

    /**
     * Handles back, submit, coupon, gold-ticket and address taps. Request codes 601, 801 and
     * ApiConfig.REQUEST_CODE_ADDRESS route the results in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.submit_pay://提交订单
                // An address is required before any other check runs, and global purchases also
                // need the address's card_no.
                if (addressEntity == null) {
                    showToast(R.string.submit_v2_tip_address);
                    break;
                }
                if (isglobal && TextUtils.isEmpty(addressEntity.getCard_no())) {
                    showToast(R.string.global_sfztoast2);
                    break;
                }
                // Each item is checked against its purchase limit and, for special-price (1) or
                // promotion (2) items, against its start and end times. A failing check shows a
                // toast and breaks out of the inner item loop only; the vendor loop goes on, and
                // isCanSubmit stays false, so no request is sent.
                boolean isCanSubmit = true;
                for (int position = 0; position < payList.size(); position++) {
                    List<ProductCartInfoEntity> productCartInfoList = payList.get(position).ProductCartInfo;
                    for (int index = 0; index < productCartInfoList.size(); index++) {
                        ProductCartInfoEntity entity = productCartInfoList.get(index);
                        // is_xg 1 marks a limited item, and a quantity above xgnum blocks
                        // submission, e.g. number 3 with xgnum 2.
                        if (entity.is_xg == 1 && entity.number > entity.xgnum) {
                            showToast(R.string.submit_v2_tip_xg);
                            isCanSubmit = false;
                            break;
                        }
                        if (entity.zis_special_price == 1) {//特价商品
                            if (!TextUtils.isEmpty(entity.zbegin_date)) {
                                long beginDate;
                                // On the cart path, the text between the first "(" and the last
                                // ")" is parsed with Long.parseLong. Other dates use the
                                // yyyy/MM/dd HH:mm:ss pattern, and both results are compared with
                                // System.currentTimeMillis.
                                if (istrolley) {
                                    String date = entity.zbegin_date;
                                    beginDate = Long.parseLong(date.substring(date.indexOf("(") + 1, date.lastIndexOf(")")));
                                } else {
                                    beginDate = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zbegin_date);
                                }
                                // Submitting before the start time is blocked; an empty
                                // zbegin_date skips this check.
                                if (System.currentTimeMillis() < beginDate) {
                                    showToast(R.string.submit_v2_tip_special_price_begin);
                                    isCanSubmit = false;
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(entity.zend_date)) {
                                long endDate;
                                if (istrolley) {
                                    String date = entity.zend_date;
                                    endDate = Long.parseLong(date.substring(date.indexOf("(") + 1, date.lastIndexOf(")")));
                                } else {
                                    endDate = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zend_date);
                                }
                                // Submitting after the end time is blocked; an empty zend_date
                                // skips this check.
                                if (System.currentTimeMillis() > endDate) {
                                    showToast(R.string.submit_v2_tip_special_price_end);
                                    isCanSubmit = false;
                                    break;
                                }
                            }
                        }
                        // The same window check as above, applied to promotion items with
                        // promotion-specific messages.
                        if (entity.zis_special_price == 2) {//促销商品
                            if (!TextUtils.isEmpty(entity.zbegin_date)) {
                                long beginDate;
                                if (istrolley) {
                                    String date = entity.zbegin_date;
                                    beginDate = Long.parseLong(date.substring(date.indexOf("(") + 1, date.lastIndexOf(")")));
                                } else {
                                    beginDate = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zbegin_date);
                                }
                                if (System.currentTimeMillis() < beginDate) {
                                    showToast(R.string.submit_v2_tip_promotions_begin);
                                    isCanSubmit = false;
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(entity.zend_date)) {
                                long endDate;
                                if (istrolley) {
                                    String date = entity.zend_date;
                                    endDate = Long.parseLong(date.substring(date.indexOf("(") + 1, date.lastIndexOf(")")));
                                } else {
                                    endDate = DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", entity.zend_date);
                                }
                                if (System.currentTimeMillis() > endDate) {
                                    showToast(R.string.submit_v2_tip_promotions_end);
                                    isCanSubmit = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                // The dialog shown here is closed at the start of parseSubmitV2Response.
                if (isCanSubmit) {
                    showProgressDialog(R.string.loading);
                    new SubmitOrderTask().execute(new String[0]);
                }
                break;
            case R.id.submit_v2_middle_coupon_use://优惠券
                // The coupon screen gets the product total as text, which excludes postage, plus
                // the current coupon_id; its result arrives under request code 601.
                startActivityForResult(new Intent(SubmitActivity.this, SubmitOrderCouponActivity.class).putExtra("UserEntity", userEntity).putExtra("totalPrice", String.valueOf(total_price)).putExtra("coupon_id", coupon_id), 601);
                break;
            case R.id.submit_v2_middle_gold_use://黄金券

                // Passes the current goldList, which is null before the first pick; the result
                // comes back under 801.
                startActivityForResult(new Intent(SubmitActivity.this, PickGoldTicketActivity.class).putExtra("list", (Serializable) goldList), 801);

                break;
            case R.id.address_layout://地址
                //注意区分添加和选择地址
                if (addressEntity == null) {
                    // With no address yet the add screen opens, otherwise the list screen. Both
                    // results come back under REQUEST_CODE_ADDRESS, in either the AddressEntity or
                    // the AddressEntitylist extra.
                    startActivityForResult(new Intent(SubmitActivity.this, EdtAddAddressActivity.class).putExtra("UserEntity", userEntity).putExtra("isglobal", isglobal), ApiConfig.REQUEST_CODE_ADDRESS);
                } else {
                    startActivityForResult(new Intent(SubmitActivity.this, AddressActivity.class).putExtra("UserEntity", userEntity).putExtra("isglobal", isglobal), ApiConfig.REQUEST_CODE_ADDRESS);
                }
                break;
        }
    }

    //返回刷新地址
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick leaves every field as it was.
        if (resultCode == RESULT_OK) {
            //选择地址
            if (requestCode == ApiConfig.REQUEST_CODE_ADDRESS) {
                //选择地址
                if (data.hasExtra("AddressEntity")) {
                    AddressEntity entity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                    // A null AddressEntity keeps the current address, and the view is refreshed
                    // either way.
                    addressEntity = entity == null ? addressEntity : entity;
                    initAddressData();
                } else if (data.hasExtra("AddressEntitylist")) {
                    //有默认地址选择默认地址，没有默认地址选择第一个，没有地址保持原有地址
                    ArrayList<AddressEntity> entityList = (ArrayList<AddressEntity>) data.getSerializableExtra("AddressEntitylist");
                    if (entityList != null && entityList.size() > 0) {
                        AddressEntity entity = null;
                        for (AddressEntity temp : entityList) {
                            String defaultTemp = temp.getDefaultNum();
                            // defaultNum is parsed as an integer, and any nonzero value marks the
                            // default. Example: entries "0", "1", "1" choose the second; all "0"
                            // choose the first.
                            if (!TextUtils.isEmpty(defaultTemp) && Integer.parseInt(defaultTemp) != 0) {
                                entity = temp;
                                break;
                            }
                        }
                        addressEntity = entity == null ? entityList.get(0) : entity;
                    }
                    // Runs even when the list is empty, redrawing whatever address was already
                    // set.
                    initAddressData();
                }
            }
            //选择优惠券
            else if (requestCode == 601) {
                // A null CouponEntity means no coupon. coupon_id is cleared, so the submit task
                // leaves it out of the pay section.
                couponEntity = (CouponEntity) data.getSerializableExtra("CouponEntity");
                if (couponEntity == null) {
                    coupon_id = null;
                    resetCoupon();
                } else {
                    coupon_id = couponEntity.getCouponId();
                    // The amount arrives as text.
                    coupon = Double.parseDouble(couponEntity.getAmount());
                    // Unlike the balance and private inputs, the coupon amount is applied as
                    // given; onCount clamps the pay total at zero.
                    submit_v2_middle_coupon_use.setText(String.format(getString(R.string.submit_v2_middle_coupon_used), coupon));
                    submit_coupon.setText("-￥" + ClipboardUtil.formatPrice(coupon));
                }
                // Runs after either branch, so clearing a coupon also recomputes the pay total.
                onCount();
            }
            //选择黄金卷
            else if (requestCode == 801) {
                // The same list object is reused: it is created once, then cleared and refilled
                // from the returned list.
                goldList = goldList == null ? new ArrayList<GoldTicketParamEntity>() : goldList;
                goldList.clear();
                goldList.addAll((List<GoldTicketParamEntity>) data.getSerializableExtra("list"));
                if (goldList == null || goldList.size() == 0) {
                    resetGold();
                } else {
                    // Ticket amounts are parsed from text and summed, then compared with what is
                    // left after the other deductions.
                    double sum = 0;
                    for (int index = 0; index < goldList.size(); index++) {
                        sum += Double.parseDouble(goldList.get(index).amount);
                    }
                    double min_gold = total_price + total_postage - coupon - balance - virtual - sum;
                    if (min_gold < 0) {
                        //超出应付金额时，从最后一张开始扣减
                        double excess = -min_gold;
                        for (int index = goldList.size() - 1; index >= 0; index--) {
                            double itemprice = Double.parseDouble(goldList.get(index).amount);
                            if (excess >= itemprice) {
                                excess -= itemprice;
                                goldList.remove(index);
                            } else {
                                // String.valueOf on a double gives text such as "10.0", and this
                                // is the amount the submit task sends.
                                goldList.get(index).amount = String.valueOf(itemprice - excess);
                                break;
                            }
                        }
                        // sum + min_gold equals the remainder itself (95 − 25 = 70 in the
                        // example), so in this branch gold matches exactly what was left.
                        gold = sum + min_gold;
                    } else {
                        gold = sum;
                    }
                    submit_v2_middle_gold_use.setText(String.format(getString(R.string.submit_v2_middle_gold_used), gold));
                    submit_gold.setText("-￥" + ClipboardUtil.formatPrice(gold));
                }
                // Recomputed after both branches, so an empty pick also updates the pay total.
                onCount();
            }
        }
    }

    //重置优惠券
    private void resetCoupon() {
        // The amount and the labels go back to none; the caller runs onCount.
        coupon = 0;
        submit_v2_middle_coupon_use.setText(R.string.order_submit_coupon_use);
        submit_coupon.setText("-￥0.00");
    }

    //重置信息流
    private void resetBalance() {
        // Writing "0" runs the balance watcher, which sets balance to 0 and calls onCount as long
        // as its limit is not below zero. The direct onCount call below then repeats the
        // calculation.
        submit_v2_middle_balance_use.setText("0");
        submit_balance.setText("-￥0.00");
        onCount();
    }

    //重置私人订制
    private void resetPrivate() {
        // Writing "0" runs the private watcher, which zeroes virtual under the same condition as
        // resetBalance.
        submit_v2_middle_private_use.setText("0");
        submit_virtual.setText("-￥0.00");
        onCount();
    }

    //重置黄金券
    private void resetGold() {
        // The amount and the labels go back to none; the caller runs onCount.
        gold = 0;
        submit_v2_middle_gold_use.setText(R.string.order_submit_coupon_use);
        submit_gold.setText("-￥0.00");
    }

    //计算支付金额
    private void onCount() {
        // pay_price is the total plus postage minus the four deductions, clamped at 0 because
        // values applied at different times can together exceed the total. Example: 100 + 10 − 20
        // − 50 − 0 − 50 = −10 shows ￥0.00. No deduction affects the score, which is shown as
        // total_score.
        pay_price = Math.max(0, total_price + total_postage - coupon - balance - virtual - gold);
        submit_pay_price.setText("￥" + ClipboardUtil.formatPrice(pay_price));
        submit_pay_score.setText(String.valueOf(total_score));
    }

    //获取用户默认地址
    private class AddressTask extends AsyncTask {
        /**
         * Loads the user's addresses on a background thread, then on the UI thread sets
         * addressEntity to the first entry marked default.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return getJsonData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseJsonData((String) o);
        }

        protected String getJsonData(String... params) {
            String data = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("addressAction", "getuser_address");
                // The request identifies the user by getSeller_id. An exception while posting
                // leaves data null, which parseAddress reports as a request error.
                jsonObject.put("user_id", userEntity.getSeller_id());

                HttpClient httpClient = new HttpClient();
                data = httpClient.post(jsonObject.toString(), ApiConfig.ADDRESS_ACTION_PATH, ApiConfig.ADDRESS_SERVER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        protected void parseJsonData(String json) {
            // Parsing exceptions, including malformed JSON, are printed and otherwise ignored,
            // leaving the address as it was.
            try {
                parseAddress(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseAddress(String json) throws Exception {
            // An empty or null body shows the generic request-error toast.
            if (TextUtils.isEmpty(json)) {
                showToast(R.string.requesterror);
            } else {
                JSONObject jsonObject = new JSONObject(json);
                String code = jsonObject.has("Code") ? jsonObject.getString("Code") : null;
                // Code "0000" marks success. Any other code shows the server's Message, or the
                // generic error if there is none.
                if (!TextUtils.isEmpty(code) && code.equals("0000")) {
                    JSONArray jsonArray = jsonObject.has("Data") ? jsonObject.getJSONArray("Data") : null;
                    // Only the first entry whose "default" is 1 is used. If none is, addressEntity
                    // stays null and initAddressData is not called here.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        boolean isDefault = temp != null && temp.has("default") && temp.getInt("default") == 1;
                        if (isDefault) {
                            // Each field is copied if present and set to null otherwise, and
                            // "default" is copied as text into defaultNum.
                            addressEntity = new AddressEntity();
                            addressEntity.setId(temp.has("id") ? temp.getString("id") : null);
                            addressEntity.setAccept_name(temp.has("accept_name") ? temp.getString("accept_name") : null);
                            addressEntity.setZip(temp.has("zip") ? temp.getString("zip") : null);
                            addressEntity.setTelphone(temp.has("telphone") ? temp.getString("telphone") : null);
                            addressEntity.setCountry(temp.has("country") ? temp.getString("country") : null);
                            addressEntity.setProvince(temp.has("province") ? temp.getString("province") : null);
                            addressEntity.setProvince_name(temp.has("province_name") ? temp.getString("province_name") : null);
                            addressEntity.setCity(temp.has("city") ? temp.getString("city") : null);
                            addressEntity.setCity_name(temp.has("city_name") ? temp.getString("city_name") : null);
                            addressEntity.setArea(temp.has("area") ? temp.getString("area") : null);
                            addressEntity.setArea_name(temp.has("area_name") ? temp.getString("area_name") : null);
                            addressEntity.setAddress(temp.has("address") ? temp.getString("address") : null);
                            addressEntity.setMobile(temp.has("mobile") ? temp.getString("mobile") : null);
                            addressEntity.setCard_no(temp.has("card_no") ? temp.getString("card_no") : null);
                            addressEntity.setDefaultNum(temp.has("default") ? temp.getString("default") : null);
                            initAddressData();
                            break;
                        }
                    }
                } else {
                    String error = jsonObject.has("Message") ? jsonObject.getString("Message") : null;
                    if (!TextUtils.isEmpty(error)) {
                        showToast(error);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }
            }
        }
    }

    //获取优惠券、信息流、私人订制、黄金券可用信息
    private class RedAllTask extends AsyncTask {
        /**
         * Fetches the available coupon count, balance, private amount and gold-ticket count, plus
         * a comma-separated vendor id list whose cards get invoice rows. Its success path is what
         * calls initData.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return getJsonData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseJsonData((String) o);
        }

        protected String getJsonData(String... params) {
            String data = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ActivityAction", "get_redall");
                jsonObject.put("user_id", userEntity.getSeller_id());
                jsonObject.put("user_type", "0");

                HttpClient httpClient = new HttpClient();
                data = httpClient.post(jsonObject.toString(), ApiConfig.ACTIVITY_ACTION_PATH, ApiConfig.ACTIVITY_SERVER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        protected void parseJsonData(String json) {
            try {
                parseRedAll(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseRedAll(String json) throws Exception {
            // The loading dialog from onCreate is closed here whatever the outcome.
            hideProgressDialog();
            RedAllResponse response = JsonUtils.fromJson(json, RedAllResponse.class);
            // Any failure stops here without calling initData, so no vendor cards are built and
            // every total stays zero.
            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            } else {
                // Both limits are set before initData runs, because later edits are compared
                // against them.
                new_balance = response.Data.new_balance;
                virtual_amount = response.Data.virtual_amount;
                submit_v2_middle_coupon_useful.setText(String.format(getString(R.string.submit_v2_middle_coupon_useful), response.Data.coupons_count));
                submit_v2_middle_balance_useful.setText(String.format(getString(R.string.submit_v2_middle_balance_useful), response.Data.new_balance));
                submit_v2_middle_private_useful.setText(String.format(getString(R.string.submit_v2_middle_private_useful), response.Data.virtual_amount));
                submit_v2_middle_gold_useful.setText(String.format(getString(R.string.submit_v2_middle_gold_useful), response.Data.gold_count));
                initData();
                // The vendor ids arrive as one comma-separated string, and the cards whose
                // vendor_id equals one of them get their invoice line and layout shown.
                if (!TextUtils.isEmpty(response.Data.vendor_id)) {
                    String[] vendor_id_list = response.Data.vendor_id.split(",");
                    if (vendor_id_list == null || vendor_id_list.length == 0) {
                        return;
                    }
                    LinearLayout submit_shops = (LinearLayout) findViewById(R.id.submit_shops);
                    // Child i is paired with payList.get(i), relying on initData having added the
                    // cards in payList order. Each id is parsed with Long.parseLong and compared
                    // numerically.
                    for (int i = 0; i < submit_shops.getChildCount(); i++) {
                        View itemview = submit_shops.getChildAt(i);
                        for (int j = 0; j < vendor_id_list.length; j++) {
                            final TrolleyV2Entity entity = payList.get(i);
                            if (entity.PostageInfo.vendor_id == Long.parseLong(vendor_id_list[j])) {
                                itemview.findViewById(R.id.submit_v2_item_invoice_line).setVisibility(View.VISIBLE);
                                itemview.findViewById(R.id.submit_v2_item_invoice_layout).setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    //提交订单
    private class SubmitOrderTask extends AsyncTask {
        /**
         * Builds a request with four sections (order, goods, pay, invoice_list) from the current
         * fields, posts it in the background and, on success, moves to PayActivity.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return getJsonData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            parseJsonData((String) o);
        }

        protected String getJsonData(String... params) {
            String data = null;
            try {
                JSONObject request = new JSONObject();
                //添加order
                JSONObject order = new JSONObject();
                order.put("usertype", "0");
                // The seller id is sent as both user_id and zseller_id. The amounts are the
                // product total, the postage and pay_price as last set, either by onCount or as 0
                // in the is_virtual 2 case.
                order.put("user_id", userEntity.getSeller_id());
                order.put("accept_name", addressEntity.getAccept_name());
                order.put("pay_type", "1");
                order.put("postcode", "");
                order.put("province", addressEntity.getProvince());
                order.put("city", addressEntity.getCity());
                order.put("area", addressEntity.getArea());
                // The address is sent as the same concatenation of province, city and area names
                // plus street that initAddressData displays, alongside separate province, city and
                // area fields.
                order.put("address", addressEntity.getProvince_name() + addressEntity.getCity_name() + addressEntity.getArea_name() + addressEntity.getAddress());
                order.put("mobile", addressEntity.getMobile());
                order.put("postscript", "");
                order.put("payable_amount", total_price);
                order.put("real_amount", total_price);
                order.put("payable_freight", total_postage);
                order.put("real_freight", "0");
                order.put("order_amount", pay_price);
                order.put("zseller_id", userEntity.getSeller_id());
                order.put("zorder_profits", "");
                order.put("zgoods_cost_amount", "");
                order.put("invoice", "0");
                order.put("invoice_title", "");//发票抬头
                order.put("invoice_type", "");//发票类型
                order.put("invoice_content", "");//发票内容
                order.put("distribution", "1");
                order.put("takeself", "0");
                order.put("vendor_id", "");
                order.put("card_no", addressEntity.getCard_no());
                order.put("integral_type", integral_type);
                request.put("order", order);
                //添加goods
                JSONArray goods = new JSONArray();
                // Adds one goods entry per item across all vendors in payList order, with
                // goods_price and real_price holding the same value.
                for (int position = 0; position < payList.size(); position++) {
                    List<ProductCartInfoEntity> productCartInfoList = payList.get(position).ProductCartInfo;
                    for (int index = 0; index < productCartInfoList.size(); index++) {
                        ProductCartInfoEntity entity = productCartInfoList.get(index);
                        JSONObject item = new JSONObject();
                        item.put("product_id", entity.products_id);
                        item.put("goods_id", entity.goods_id);
                        // Types 2 and 3 send zmoney_integral and zmoney; every other type, 1
                        // included, sends cost_price. No per-item score is sent.
                        double price = entity.cost_price;
                        if (integral_type == 2) {
                            price = entity.zmoney_integral;
                        } else if (integral_type == 3) {
                            price = entity.zmoney;
                        }
                        item.put("goods_price", price);
                        item.put("real_price", price);
                        item.put("goods_nums", entity.number);
                        goods.put(item);
                    }
                }
                request.put("goods", goods);
                //add pay
                JSONObject pay = new JSONObject();
                // A deduction is added only when used: a zero balance or virtual amount, an empty
                // coupon_id or an empty gold list leaves that key out, so pay can be an empty
                // object.
                if (balance != 0) {
                    pay.put("new_balance", balance);
                }
                if (!TextUtils.isEmpty(coupon_id)) {
                    pay.put("coupon_id", coupon_id);
                }
                if (virtual != 0) {
                    pay.put("virtual_amount", virtual);
                }
                if (goldList != null && goldList.size() > 0) {
                    //add golden_ticket
                    JSONArray goldArray = new JSONArray();
                    // Each ticket is sent with its gid and its amount text, which for the last
                    // ticket may have been reduced in onActivityResult.
                    for (int i = 0; i < goldList.size(); i++) {
                        JSONObject item = new JSONObject();
                        item.put("gid", goldList.get(i).gid);
                        item.put("amount", goldList.get(i).amount);
                        goldArray.put(item);
                    }
                    pay.put("golden_ticket", goldArray);
                }
                request.put("pay", pay);

                //add invoice_list
                JSONArray invoice_listArray = new JSONArray();
                // One invoice entry is sent per vendor whether or not its invoice rows were shown.
                // Title and note carry whatever the watchers last wrote, if anything.
                for (int i = 0; i < invoice_list.size(); i++) {
                    InvoiceEntity entity = invoice_list.get(i);
                    JSONObject invoice = new JSONObject();
                    invoice.put("vendor_id", entity.vendor_id);
                    invoice.put("invoice_title", entity.invoice_title);
                    invoice.put("zinvoice_type", entity.zinvoice_type);
                    invoice.put("note", entity.note);
                    invoice_listArray.put(invoice);
                }
                request.put("invoice_list", invoice_listArray);

                HttpClient httpClient = new HttpClient();
                // Any exception while building or posting leaves data null.
                data = httpClient.post(request.toString(), ApiConfig.ORDER_ACTION_PATH, ApiConfig.ORDER_SERVER_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        protected void parseJsonData(String json) {
            try {
                parseSubmitV2Response(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseSubmitV2Response(String json) throws Exception {
            // The dialog shown at submit is closed first, on either outcome.
            hideProgressDialog();
            SubmitV2Response response = JsonUtils.fromJson(json, SubmitV2Response.class);
            // Success needs Code "0000". The PayActivity intent carries pay_price as text, the
            // three order ids from the response and total_score as a long.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                Intent intent = new Intent();
                intent.putExtra("totalPrice", String.valueOf(pay_price));
                intent.putExtra("orderId", response.Data.orderId);
                intent.putExtra("orderNo", response.Data.orderNo);
                intent.putExtra("pay_orderId", response.Data.pay_orderId);
                intent.putExtra("UserEntity", userEntity);
                intent.putExtra("AddressEntity", addressEntity);
                intent.putExtra("totalScore", (long) total_score);
                intent.putExtra("distinguish", "com.juhuahui.meifanbar.ACTION_ORDEROTHERRETURN");
                intent.setClass(getApplicationContext(), PayActivity.class);
                startActivity(intent);
                // The screen is finished right after PayActivity starts; the service start,
                // broadcast and toast below still run within this callback.
                finish();
                startService(new Intent(SubmitActivity.this, SellerBasicInfoService.class));
                //从购物车提交时发送广播
                if (istrolley) {
                    // Only cart submissions broadcast the submitted payList, serialised into the
                    // "list" extra.
                    sendBroadcast(new Intent("com.juhuahui.meifanbar.ACTION_ISDEL_ORDER_SUBMIT_FINISH").putExtra("list", (Serializable) payList));
                }
                showToastCustom("订单提交成功");
            } else {
                // On failure this shows the server's Message if there is one, otherwise the
                // generic error, and the screen stays open with every choice intact.
                if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        }
    }
}
