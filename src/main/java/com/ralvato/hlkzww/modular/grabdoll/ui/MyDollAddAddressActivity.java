/*
 * Collects a contact name, phone number, province/city/county and detailed address, then submits
 * them as a new shipping address. The three text watchers, the area picker's close button and its
 * county pick all call initTextBackground. That method sets the save button's drawable and the
 * isclick flag, and save does nothing until isclick is true. The area picker dialog steps from
 * province to city to county lists, keeping the picks in mProvince, mCity, mCounty and
 * mProvincePosition. Picking a county writes the joined area text and closes the dialog.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.base.BaseActivity;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.listener.OnItemClickListener;
import com.ralvato.hlkzww.common.web.api.ServerCallBack;
import com.ralvato.hlkzww.common.widget.recyclerview.FullLinearLayoutManager;
import com.ralvato.hlkzww.common.widget.toast.Toaster;
import com.ralvato.hlkzww.modular.grabdoll.adapter.MyDollCityAdapter;
import com.ralvato.hlkzww.modular.grabdoll.adapter.MyDollCountyAdapter;
import com.ralvato.hlkzww.modular.grabdoll.adapter.MyDollProvinceAdapter;
import com.ralvato.hlkzww.modular.grabdoll.api.GrabDollServerAPI;
import com.ralvato.hlkzww.modular.grabdoll.bean.AreasEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.CityEntity;
import com.ralvato.hlkzww.modular.grabdoll.bean.ProvinceEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.AddressParseController;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.ValidatorUtil;

public class MyDollAddAddressActivity extends BaseActivity {

    private EditText et_contact;
    private EditText et_phone;
    private EditText et_detailed_address;
    private TextView tv_area;
    private TextView tv_save;
    /**
     * Replaced by a new dialog on every tap of the area field; the delayed close after a county
     * pick checks that it is still showing before cancelling it.
     */
    private Dialog mSSQDialog;
    private MyDollProvinceAdapter mProvinceAdapter;
    private MyDollCityAdapter mCityAdapter;
    private MyDollCountyAdapter mCountyAdapter;
    /**
     * Index of the picked province in AddressParseController's province list; the city click
     * handler uses it to reach that province's cityList, so it relies on the province adapter
     * showing that list in the same order.
     */
    private int mProvincePosition;
    /**
     * Null until the first pick; picking a province again resets mCity (and mCounty, if the county
     * tab is showing) to empty strings.
     */
    private String mProvince;
    private String mCity;
    private String mCounty;
    /**
     * Kept in step with the save button's look: true only when initTextBackground last saw all
     * four fields non-empty.
     */
    private boolean isclick = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_add_address);
    }

    @Override
    protected void initViews() {
        super.initViews();
        et_contact = findViewById(R.id.et_contact);
        et_phone = findViewById(R.id.et_phone);
        tv_area = findViewById(R.id.tv_area);
        et_detailed_address = findViewById(R.id.et_detailed_address);
        tv_save = findViewById(R.id.tv_save);

        tv_area.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Clearing the area before opening the picker means that closing it without a
                // county pick leaves the area empty, so the close handler's recheck disables
                // saving.
                tv_area.setText("");
                showSSQDialog();
            }
        });
        et_contact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit rechecks all four fields, not just this one; the other two watchers
                // do the same.
                initTextBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initTextBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_detailed_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                initTextBackground();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_save.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Taps while isclick is false are ignored with no message, so the grey button is
                // the only feedback.
                if (isclick){
                    String etcontact=  et_contact.getText().toString().trim();
                    String Etphone=  et_phone.getText().toString().trim();
                    String Etdetailedaddress=  et_detailed_address.getText().toString().trim();
                    // The other fields are known only to be non-empty, through isclick; the area
                    // label must still show the current picks, and the phone gets a format check.
                    if (!tv_area.getText().toString().trim().equals((mProvince + "  " + mCity + "  " + mCounty).trim())) {
                        Toaster.toast("请重新选择所在地区！");
                        return;
                    }
                    if (!  ValidatorUtil.isMobile(Etphone)) {
                        Toaster.toast("编写正确的手机号码！");
                        return;
                    }
                    // On success the screen finishes; on error the server message is toasted and
                    // the form stays filled for another try.
                    GrabDollServerAPI.editUserAddress(MyDollAddAddressActivity.this, "", etcontact, Etphone, mProvince, mCity, mCounty, Etdetailedaddress,"","", new ServerCallBack<String>() {
                        @Override
                        public void onSucceed(Context context, String result) {
                            Toaster.toast("收货地址保存成功！");
                            finish();
                        }
                        @Override
                        public void onError(Context context, String code, String errorMsg) {
                            Toaster.toast(errorMsg);
                        }
                        @Override
                        public void onFinished(Context context) {
                        }
                    });
                }

            }
        });
    }

    /**
     * 传入的值均不能为空
     * 修改按钮背景
     */
    private void initTextBackground() {
        // tv_area has text only after a county was picked in the dialog, since opening the picker
        // clears it.
        String etcontact= et_contact.getText().toString().trim();
        String etphone=et_phone.getText().toString().trim();
        String tvarea = tv_area.getText().toString().trim();
        String etdetailedaddress = et_detailed_address.getText().toString().trim();

        // All four must be non-empty after trimming; for example, a contact of "  " counts as
        // empty, so the button turns grey and isclick becomes false.
        if (!etcontact.isEmpty() && !etphone.isEmpty() && !tvarea.isEmpty() && !etdetailedaddress.isEmpty()){
            tv_save.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_ffd74d_shadow));
            isclick=true;
        }else {
            tv_save.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_c6c8cb_shadow));
            isclick=false;
        }




    }

    /**
     * 省市区Dialog
     */
    private void showSSQDialog() {
        // A new dialog and new adapters are built on each open, so the dialog starts again at the
        // province level; mProvince, mCity and mCounty keep their old values until a new pick
        // overwrites them.
        mSSQDialog = DialogUtils.SSQDialog(this);
        ImageView iv_close = mSSQDialog.findViewById(R.id.iv_close);
        RadioGroup rg_address = mSSQDialog.findViewById(R.id.rg_address);
        RadioButton rb_province = mSSQDialog.findViewById(R.id.rb_province);
        RadioButton rb_city = mSSQDialog.findViewById(R.id.rb_city);
        RadioButton rb_county = mSSQDialog.findViewById(R.id.rb_county);
        RecyclerView recycler_province = mSSQDialog.findViewById(R.id.recycler_province);
        RecyclerView recycler_city = mSSQDialog.findViewById(R.id.recycler_city);
        RecyclerView recycler_county = mSSQDialog.findViewById(R.id.recycler_county);

        // INVISIBLE keeps room for the city and county tabs in the row, while GONE hides their
        // lists entirely.
        rb_city.setVisibility(View.INVISIBLE);
        rb_county.setVisibility(View.INVISIBLE);
        recycler_city.setVisibility(View.GONE);
        recycler_county.setVisibility(View.GONE);

        // The first tab is checked before the change listener below is attached, so this does not
        // run the visibility switch.
        RadioButton radioButton = (RadioButton) rg_address.getChildAt(0);
        radioButton.setChecked(true);

        iv_close.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The dialog is cancelled before the recheck, which sees an empty area unless a
                // county pick rewrote it.
                mSSQDialog.cancel();
                String tvarea = tv_area.getText().toString().trim();
                initTextBackground();

            }
        });
        // Each tab shows only its own list and hides the other two.
        rg_address.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_province:
                        recycler_province.setVisibility(View.VISIBLE);
                        recycler_city.setVisibility(View.GONE);
                        recycler_county.setVisibility(View.GONE);
                        break;
                    case R.id.rb_city:
                        recycler_province.setVisibility(View.GONE);
                        recycler_city.setVisibility(View.VISIBLE);
                        recycler_county.setVisibility(View.GONE);
                        break;
                    case R.id.rb_county:
                        recycler_province.setVisibility(View.GONE);
                        recycler_city.setVisibility(View.GONE);
                        recycler_county.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        FullLinearLayoutManager manager_province = new FullLinearLayoutManager(this);
        mProvinceAdapter = new MyDollProvinceAdapter();
        recycler_province.setLayoutManager(manager_province);
        recycler_province.setNestedScrollingEnabled(false);
        recycler_province.setAdapter(mProvinceAdapter);
        mProvinceAdapter.setmOnItemClickListener(new OnItemClickListener<ProvinceEntity>() {
            @Override
            public void onItemClick(ProvinceEntity info, View view, int position) {
                mProvincePosition = position;
                rb_province.setText(info.provinceName);
                mProvince = info.provinceName;
                // Loads the cities from the same index in the parsed data, so this position must
                // match that data's order.
                mCityAdapter.reFreshData(AddressParseController.getInstance().getProvinceEntityList().get(position).cityList);
                // On the first province pick, the city tab appears and is selected after 300 ms.
                // On a later pick, the city tab resets to "请选择" and mCity is cleared, and a
                // visible county tab is hidden and cleared, so a new city and county must be
                // picked.
                if (rb_city.getVisibility() != View.VISIBLE) {
                    rb_province.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rb_city.setVisibility(View.VISIBLE);
                            RadioButton radioButton = (RadioButton) rg_address.getChildAt(1);
                            radioButton.setChecked(true);
                        }
                    }, 300);
                } else {
                    rb_city.setText("请选择");
                    mCity = "";
                    if (rb_county.getVisibility() == View.VISIBLE) {
                        rb_county.setVisibility(View.INVISIBLE);
                        rb_county.setText("请选择");
                        mCounty = "";
                    }
                }
            }
        });

        FullLinearLayoutManager manager_city = new FullLinearLayoutManager(MyDollAddAddressActivity.this);
        mCityAdapter = new MyDollCityAdapter();
        recycler_city.setLayoutManager(manager_city);
        recycler_city.setNestedScrollingEnabled(false);
        recycler_city.setAdapter(mCityAdapter);
        mCityAdapter.setmOnItemClickListener(new OnItemClickListener<CityEntity>() {
            @Override
            public void onItemClick(CityEntity info, View view, int position) {
                rb_city.setText(info.cityName);
                mCity = info.cityName;
                // Reaches the counties through both mProvincePosition and this city position, so
                // it relies on a province having been picked first.
                mCountyAdapter.reFreshData(AddressParseController.getInstance().getProvinceEntityList().get(mProvincePosition).cityList.get(position).areasList);
                // On the first city pick the county tab appears and is selected after 300 ms; on a
                // later pick only the county label and mCounty are reset.
                if (rb_county.getVisibility() != View.VISIBLE) {
                    rb_city.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rb_county.setVisibility(View.VISIBLE);
                            RadioButton radioButton = (RadioButton) rg_address.getChildAt(2);
                            radioButton.setChecked(true);
                        }
                    }, 300);
                } else {
                    rb_county.setText("请选择");
                    mCounty = "";
                }
            }
        });

        FullLinearLayoutManager manager_county = new FullLinearLayoutManager(MyDollAddAddressActivity.this);
        mCountyAdapter = new MyDollCountyAdapter();
        recycler_county.setLayoutManager(manager_county);
        recycler_county.setNestedScrollingEnabled(false);
        recycler_county.setAdapter(mCountyAdapter);
        mCountyAdapter.setmOnItemClickListener(new OnItemClickListener<AreasEntity>() {
            @Override
            public void onItemClick(AreasEntity info, View view, int position) {
                rb_county.setText(info.areasName);
                mCounty = info.areasName;
                // Joined with two spaces, e.g. "A", "B" and "C" become "A  B  C"; this text is
                // what makes the area field count as filled.
                tv_area.setText(mProvince + "  " + mCity + "  " + mCounty);
                // The 300 ms delay shows the county choice briefly before closing; the isShowing
                // check skips the close and recheck if the dialog was already dismissed.
                rb_county.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSSQDialog != null && mSSQDialog.isShowing()) {
                            mSSQDialog.cancel();
                            initTextBackground();
                        }
                    }
                }, 300);
            }
        });
        // The province list is filled only after all three adapters and their listeners exist,
        // because a province tap immediately uses mCityAdapter.
        mProvinceAdapter.reFreshData(AddressParseController.getInstance().getProvinceEntityList());

        mSSQDialog.show();
    }
}
