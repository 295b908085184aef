/*
 * Builds two popups inside a container supplied by the caller: a WeChat login prompt and a payment
 * confirmation. Each show call does nothing when the container already has a child, so only one
 * popup appears at a time. Closing hides the container and removes all its children, which allows
 * the next show. The login flow requires the agreement checkbox and an installed WeChat client,
 * then sends an auth request; the result arrives later through the callback stored on
 * IndexActivity. The pay popup only reports the confirm press through IOnBtnClick and leaves the
 * payment itself to the caller.
 */
package com.lz.localgamegscw.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.bean.ClickBean;
import com.lz.localgamegscw.interfac.IOnBtnClick;
import com.lz.localgamegscw.interfac.IOnWxLoginOrBind;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatShowUtil {
    /**
     * 微信登录弹窗
     */
    public static void showWxLoginFloat(Context context, ViewGroup parent, IOnWxLoginOrBind iOnWxLoginOrBind) {
        // A null context or container makes the call a no-op.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {//已经存在view了就不必增加了
            return;
        }
        // The container is made visible here. The close handler hides it again and empties it, so
        // this method can run again afterwards.
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_float_wx_login, null);
        parent.addView(inflate);
        ImageView ivCheckBox = inflate.findViewById(R.id.iv_check_box);
        ivCheckBox.setImageResource(R.mipmap.float_login_unselect);
        // The tag mirrors the checkbox state for the login handler. Starting it at false means the
        // boolean cast there never sees null.
        ivCheckBox.setTag(false);
        ivCheckBox.setOnClickListener(new View.OnClickListener() {
            // The checkbox state lives in this listener's field, and each tap flips the image, the
            // field and the tag together.
            boolean check;

            @Override
            public void onClick(View v) {
                if (check) {
                    ivCheckBox.setImageResource(R.mipmap.float_login_unselect);
                } else {
                    ivCheckBox.setImageResource(R.mipmap.float_login_selected);
                }
                check = !check;
                ivCheckBox.setTag(check);
            }
        });

        //隐私政策
        TextView tvYinsi = inflate.findViewById(R.id.tv_yinsi);
        tvYinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    // Opens the bundled page through ClickUtil's WebViewWithoutParams branch with
                    // a config of the form {"url": ...}. The URL decoding there leaves this string
                    // unchanged.
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yinsizhengce.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //用户协议
        TextView tvXieyi = inflate.findViewById(R.id.tv_xieyi);
        // Follows the same route as the privacy link, but with the user agreement page.
        tvXieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClickBean clickBean = new ClickBean();
                    JSONObject jsonObject = new JSONObject();
                    clickBean.setMethod("WebViewWithoutParams");
                    jsonObject.put("url", "file:///android_asset/yonghuxieyi.html");
                    clickBean.setConfig(jsonObject.toString());
                    ClickUtil.click(context, clickBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //点击登录
        TextView tvLogin = inflate.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: the agreement is ticked, the WeChat package is
                // present, then the SDK's own installed check passes. Each failure shows a toast
                // and stops before any request is sent.
                Object tag = ivCheckBox.getTag();
                boolean isCheck = (boolean) tag;
                String wxPackageName = "com.tencent.mm";
                if (!isCheck) {
                    ToastUtils.showShortToast(context, "请先勾选同意用户协议与隐私政策");
                    return;
                }
                boolean apkinstall = ApkFile.isAPKinstall(context, wxPackageName);
                if (!apkinstall) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }

                // The callback is stored on IndexActivity only when AppManager currently tracks
                // that activity. Otherwise the request still goes out, but no callback is
                // registered here.
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity indexActivity = (IndexActivity) activity;
                    indexActivity.setiOnWxLoginOrBind(iOnWxLoginOrBind);//将回调传入，在返回的时候可以回调登录结果
                }
                //微信登录
                final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
                // The app is registered with the SDK before installation is checked and the auth
                // request is sent.
                api.registerApp("YOUR_WX_APP_ID");
                boolean wxInstalled = api.isWXAppInstalled();
                if (!wxInstalled) {
                    ToastUtils.showShortToast(context, "您的设备未安装微信客户端");
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // Requests user-info scope; the SDK returns the state value together with the
                // response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                api.sendReq(req);
            }
        });
        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides and empties the container, which resets the child-count guard so
                // the popup can be shown again.
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        // A tap on the outer root area closes the popup through the same handler.
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.performClick();
            }
        });

        LinearLayout llFloat = inflate.findViewById(R.id.ll_float);
        //添加动画
        Animation translationAnim = AnimationUtils.loadAnimation(context, R.anim.main_in);
        llFloat.startAnimation(translationAnim);
    }

    /**
     * 确认支付弹窗
     *
     * @param context
     * @param parent
     * @param price          支付金额
     * @param des
     * @param iOnBtnClick
     */
    public static void showConfirmPayFloat(Context context, ViewGroup parent, String price, String des, IOnBtnClick iOnBtnClick) {
        // Requires a context, an empty container and a non-empty price and description; if any one
        // is missing, the call is a no-op.
        if (context == null || parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {//已经存在view了就不必增加了
            return;
        }
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(des)) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        View inflate = View.inflate(context, R.layout.view_confirm_pay_float, null);
        parent.addView(inflate);

        //设置float背景图为圆角
        LinearLayout llFloat = inflate.findViewById(R.id.ll_float);
        GradientDrawable gdFloat = new GradientDrawable();
        gdFloat.setColor(Color.parseColor("#ffffff"));
        int floatRadius = ScreenUtils.getFitScreenSizeDp2Px(context, 10);
        // GradientDrawable takes x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top two corners are rounded.
        gdFloat.setCornerRadii(new float[]{floatRadius, floatRadius, floatRadius, floatRadius, 0, 0, 0, 0});
        llFloat.setBackground(gdFloat);


        TextView tvPayTitle = inflate.findViewById(R.id.tv_pay_title);
        LayoutParamsUtil.setFrameLayoutParams(tvPayTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 23), 0, 0});

        //点击空白部分关闭弹窗
        FrameLayout flRoot = inflate.findViewById(R.id.fl_root);
        //点击关闭弹窗
        ImageView ivClose = inflate.findViewById(R.id.iv_close);
        ivClose.setPadding(ScreenUtils.getFitScreenSizeDp2Px(context, 17), ScreenUtils.getFitScreenSizeDp2Px(context, 24),
                ScreenUtils.getFitScreenSizeDp2Px(context, 17), ScreenUtils.getFitScreenSizeDp2Px(context, 24));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.setVisibility(View.GONE);
                parent.removeAllViews();
            }
        });

        LinearLayout llPrice = inflate.findViewById(R.id.ll_price);
        LayoutParamsUtil.setLinearLayoutParams(llPrice, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 8), 0, 0});
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.performClick();
            }
        });
        TextView tvMoney = inflate.findViewById(R.id.tv_money);
        // Price and description are shown exactly as passed, with no formatting.
        tvMoney.setText(price);
        TextView tvDes = inflate.findViewById(R.id.tv_des);
        LayoutParamsUtil.setLinearLayoutParams(tvDes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                new int[]{0, ScreenUtils.getFitScreenSizeDp2Px(context, 10), 0, 0});
        tvDes.setText(des);

        TextView tvConfirm = inflate.findViewById(R.id.tv_confirm);
        LayoutParamsUtil.setLinearLayoutParams(tvConfirm, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getFitScreenSizeDp2Px(context, 43),
                new int[]{ScreenUtils.getFitScreenSizeDp2Px(context, 15), ScreenUtils.getFitScreenSizeDp2Px(context, 42),
                        ScreenUtils.getFitScreenSizeDp2Px(context, 15), ScreenUtils.getFitScreenSizeDp2Px(context, 15)});
        //背景
        GradientDrawable gdConfirm = new GradientDrawable();
        gdConfirm.setColor(Color.parseColor("#34ad4d"));
        gdConfirm.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(context, 5));
        tvConfirm.setBackground(gdConfirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the callback runs, so a callback that reopens this popup
                // finds an empty container. onClick is called with no arguments, which passes an
                // empty varargs array.
                ivClose.performClick();
                if (iOnBtnClick != null) {
                    iOnBtnClick.onClick();
                }
            }
        });
    }
}
