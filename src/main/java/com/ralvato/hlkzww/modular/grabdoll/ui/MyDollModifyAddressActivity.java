/*
 * Lets the user edit their saved shipping address. initViews binds the form and asks the server
 * for the user's address list, and the first entry fills the form and seeds mProvince, mCity and
 * mCounty. Tapping the area label opens a dialog of three cascading lists (province, then city,
 * then county), built from AddressParseController. Each pick overwrites those fields and the area
 * text. Saving checks the inputs and sends them with mEntity's id, so nothing is sent until the
 * address list has loaded.
 */
package com.ralvato.hlkzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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
import com.ralvato.hlkzww.modular.grabdoll.bean.UserAddressListEntity;
import com.ralvato.hlkzww.modular.grabdoll.utils.AddressParseController;
import com.ralvato.hlkzww.modular.grabdoll.utils.DialogUtils;
import com.ralvato.hlkzww.modular.grabdoll.utils.ValidatorUtil;

import java.util.List;

/**
 * Description：编辑收货地址
 */
public class MyDollModifyAddressActivity extends BaseActivity {
    /**
     * Recreated on every showSSQDialog call, so each one only lives as long as the dialog that
     * made it.
     */
    private MyDollProvinceAdapter mProvinceAdapter;
    private MyDollCityAdapter mCityAdapter;
    private MyDollCountyAdapter mCountyAdapter;

    /**
     * Holds the most recent dialog, so both the close button and the delayed close after a county
     * pick act on the dialog that is currently showing.
     */
    private Dialog mSSQDialog;

    /**
     * Region names sent on save; setInfo seeds them from the server record, so saving without
     * opening the picker resends the original region.
     */
    private String mProvince;
    private String mCity;
    private String mCounty;
    /**
     * Index of the picked province in AddressParseController's list; the city listener uses it to
     * find that city's area list, which relies on the province adapter keeping the list's order.
     */
    private int mProvincePosition;
    private TextView tv_area;
    private TextView tv_modify_save;
    private EditText et_detailed_address;
    private EditText et_name;
    private EditText et_phone;
    private UserAddressListEntity mEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_modify_address);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_area = (TextView)findViewById(R.id.tv_area);
        tv_modify_save = (TextView)findViewById(R.id.tv_modify_save);
        et_detailed_address = (EditText)findViewById(R.id.et_detailed_address);
        et_name = (EditText)findViewById(R.id.et_name);
        et_phone = (EditText)findViewById(R.id.et_phone);

        tv_modify_save.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                doSaveAddress();
            }
        });

        tv_area.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                showSSQDialog();
            }
        });
        // Runs after every view is bound, because the callback writes into the form fields.
        getListUserAddress();
    }
    private void showSSQDialog() {
        mSSQDialog = DialogUtils.SSQDialog(this);

        ImageView iv_close = mSSQDialog.findViewById(R.id.iv_close);

        final RadioGroup rg_address = mSSQDialog.findViewById(R.id.rg_address);
        final RadioButton rb_province = mSSQDialog.findViewById(R.id.rb_province);
        final RadioButton rb_city = mSSQDialog.findViewById(R.id.rb_city);
        final RadioButton rb_county = mSSQDialog.findViewById(R.id.rb_county);

        final RecyclerView recycler_province = mSSQDialog.findViewById(R.id.recycler_province);
        final RecyclerView recycler_city = mSSQDialog.findViewById(R.id.recycler_city);
        final RecyclerView recycler_county = mSSQDialog.findViewById(R.id.recycler_county);
        // Starting state shows only the province tab, checked. City and county tabs are INVISIBLE
        // so they keep their place in the row, while their lists are GONE.
        rb_city.setVisibility(View.INVISIBLE);
        rb_county.setVisibility(View.INVISIBLE);
        recycler_city.setVisibility(View.GONE);
        recycler_county.setVisibility(View.GONE);
        ((RadioButton)rg_address.getChildAt(0)).setChecked(true);



        iv_close.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                mSSQDialog.cancel();
            }
        });

        // Exactly one of the three lists is visible at a time; the tab picks which one, and this
        // listener also fires when code calls setChecked.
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
                    default:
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
            public void onItemClick(final ProvinceEntity info, View view, final int position) {
                mProvincePosition = position;
                rb_province.setText(info.provinceName);
                mProvince = info.provinceName ;

                // Loads the picked province's cities by position from the same list the province
                // adapter was given.
                mCityAdapter.reFreshData(AddressParseController.getInstance().
                        getProvinceEntityList().get(position).cityList);

                // On the first province pick, the city tab appears and is checked after 300 ms,
                // which switches to the city list through the checked-change listener. On a later
                // pick, the city choice and label are cleared and the county tab is hidden, but
                // the tab does not change: picking province B after province A has a city keeps
                // the province list on screen.
                if(rb_city.getVisibility() != View.VISIBLE) {
                    rb_province.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rb_city.setVisibility(View.VISIBLE);
                            ((RadioButton)rg_address.getChildAt(1)).setChecked(true);
                        }
                    },300);
                }else{
                    rb_city.setText("请选择");
                    mCity = "";
                    if(rb_county.getVisibility() == View.VISIBLE) {
                        rb_county.setVisibility(View.INVISIBLE);
                        rb_county.setText("请选择");
                        mCounty = "";
                    }
                }
            }
        });
        FullLinearLayoutManager manager_city = new FullLinearLayoutManager(this);
        mCityAdapter = new MyDollCityAdapter();
        recycler_city.setLayoutManager(manager_city);
        recycler_city.setNestedScrollingEnabled(false);
        recycler_city.setAdapter(mCityAdapter);
        mCityAdapter.setmOnItemClickListener(new OnItemClickListener<CityEntity>() {
            @Override
            public void onItemClick(final CityEntity info, View view, final int position) {
                rb_city.setText(info.cityName);
                mCity = info.cityName;
                // Areas come from province mProvincePosition and city position. For example,
                // province index 2 and city index 0 read
                // getProvinceEntityList().get(2).cityList.get(0).areasList.
                mCountyAdapter.reFreshData(AddressParseController.getInstance().
                        getProvinceEntityList().get(mProvincePosition).cityList.get(position).areasList);
                // Same reveal-or-reset pattern as the province listener, one level down;
                // re-picking a city clears only the county.
                if(rb_county.getVisibility() != View.VISIBLE) {
                    rb_city.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rb_county.setVisibility(View.VISIBLE);
                            ((RadioButton)rg_address.getChildAt(2)).setChecked(true);
                        }
                    },300);
                }else{
                    rb_county.setText("请选择");
                    mCounty = "";
                }
            }
        });

        FullLinearLayoutManager manager_county = new FullLinearLayoutManager(this);
        mCountyAdapter = new MyDollCountyAdapter();
        recycler_county.setLayoutManager(manager_county);
        recycler_county.setNestedScrollingEnabled(false);
        recycler_county.setAdapter(mCountyAdapter);
        mCountyAdapter.setmOnItemClickListener(new OnItemClickListener<AreasEntity>() {
            @Override
            public void onItemClick(AreasEntity info, View view, int position) {
                rb_county.setText(info.areasName);
                mCounty = info.areasName ;

                // The area label changes only when a county is picked, using the same two-space
                // format as setInfo. Closing the dialog earlier leaves the old label in place
                // while mProvince, mCity or mCounty may already differ, so saving asks for the
                // area again.
                tv_area.setText(mProvince+"  "+mCity+"  "+mCounty);
                // Closes after 300 ms so the picked county can be seen first. The isShowing check
                // covers a dialog the user has already closed.
                rb_county.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mSSQDialog && mSSQDialog.isShowing()) {
                            mSSQDialog.cancel();
                        }
                    }
                },300);
            }
        });

        // Data is loaded only after all three adapters exist, because the province listener refers
        // to mCityAdapter and the city listener to mCountyAdapter.
        mProvinceAdapter.reFreshData(AddressParseController.getInstance().getProvinceEntityList());

        mSSQDialog.show();
    }

    /**
     * 获取收货地址
     */
    private void getListUserAddress(){
        // Only the first address in the result is used. An empty result or an error leaves mEntity
        // null, so the save button does nothing; an error shows its message.
        GrabDollServerAPI.getUserAddressList(this ,new ServerCallBack<List<UserAddressListEntity>>() {
            @Override
            public void onSucceed(Context context, List<UserAddressListEntity> result) {
                if (null != result && result.size() > 0) {
                    setInfo(result.get(0));
                }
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
    /**
     * Fills the form from one server record and keeps it as mEntity, whose id the save request
     * needs.
     */
    private void setInfo(UserAddressListEntity info){
        mEntity = info;
        et_name.setText(info.truename);
        et_phone.setText(info.mobile);
        et_detailed_address.setText(info.address);
        tv_area.setText(info.province+"  "+info.city+"  "+info.county);
        // Moves the cursor to the end of the name; it is skipped for a null or empty name so
        // length() is never read on null.
        if(info.truename != null && !info.truename.isEmpty()) {
            et_name.setSelection(info.truename.length());
        }
        mProvince = info.province;
        mCity = info.city ;
        mCounty = info.county ;
    }

    /**
     * 校验并保存收货地址
     */
    private void doSaveAddress(){
        // Without a loaded record there is no id to edit, so the tap is ignored silently.
        if (null == mEntity) {
            return;
        }
        String Etname = et_name.getText().toString().trim();
        String Etphone = et_phone.getText().toString().trim();
        String Tvarea = tv_area.getText().toString().trim();
        String Etdetailedaddress = et_detailed_address.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure, so a blank name hides every
        // later problem. The phone format is checked only after all fields are non-empty.
        if(Etname.isEmpty()){
            Toaster.toast("请输入联系人！");
        }else if(Etphone.isEmpty()){
            Toaster.toast("请输入手机号！");
        }else if(Etdetailedaddress.isEmpty()){
            Toaster.toast("请输入详细地址！");
        }else if(Tvarea.isEmpty() || !Tvarea.equals((mProvince+"  "+mCity+"  "+mCounty).trim())){
            Toaster.toast("请重新选择所在地区！");
        }else if(!ValidatorUtil.isMobile(Etphone)){
            Toaster.toast("编写正确的手机号码！");
        }else {
            // Region values come from mProvince, mCity and mCounty rather than from parsing the
            // area label's text.
            GrabDollServerAPI.editUserAddress(this, mEntity.id, Etname, Etphone, mProvince, mCity, mCounty, Etdetailedaddress, "", "", new ServerCallBack<String>() {
                @Override
                public void onSucceed(Context context, String result) {
                    Toaster.toast("收货地址保存成功！");
                    // The screen closes only on success; on error the server's message is shown
                    // and the form stays open for another try.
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
}
