/*
 * Sells the VIP upgrade. It shows the price and description strings, and the buy button either
 * asks for Wx login first or confirms the order and starts a PayClient payment. A completed
 * payment marks the user as VIP in SharedPreferencesUtil before the result is returned.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.FloatShowUtil;

import billing.PayClient;

/**
 * 开通VIP. On a paid order it returns RESULT_OK with "paysuccess" = true.
 */
public class CzVipActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFrameFloat;
    /**
     * Price and description are read once in onCreate and reused both for display and for the pay
     * call, so the two always match.
     */
    private String mStringPrice;
    private String mStringDes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czvip);
        mStringPrice = getString(R.string.vip_price);
        mStringDes = getString(R.string.vip_des);
        TextView tvPrice = findViewById(R.id.tv_vip_price);
        tvPrice.setText(mStringPrice);
        TextView tvDes = findViewById(R.id.tv_vip_des);
        tvDes.setText(mStringDes);
        mFrameFloat = findViewById(R.id.fl_float);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy:
                // Without a stored Wx login the buy tap only shows the login float. The login
                // callback stores the flag and empties the float, and the user must tap buy again
                // to pay.
                if (!SharedPreferencesUtil.getInstance(this).getIsWxLogin()) {
                    FloatShowUtil.showWxLoginFloat(this, mFrameFloat, accountBean -> {
                        SharedPreferencesUtil.getInstance(this).setIsWxLogin(true);
                        mFrameFloat.setVisibility(View.GONE);
                        mFrameFloat.removeAllViews();
                    });
                } else {
                    FloatShowUtil.showConfirmPayFloat(this, mFrameFloat, mStringPrice, mStringDes,
                            object -> PayClient.getInstance().pay(this, mStringPrice, mStringDes, () -> {
                                SharedPreferencesUtil.getInstance(this).setIsVip(true);
                                setResult(RESULT_OK, new Intent().putExtra("paysuccess", true));
                                finish();
                            }));
                }
                break;
        }
    }
}
