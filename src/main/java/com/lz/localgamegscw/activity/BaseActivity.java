/*
 * Base activity for screens that take part in the app update flow. It registers each instance with
 * AppManager in onCreate and removes it in finish. It also creates the AntiShake and Gson
 * instances that subclasses use. versionCheck posts to the version service and may show the shared
 * update dialog. The install path is stored with setmStringInstallPath and later read by
 * onActivityResult and onRequestPermissionsResult under REQUEST_INSTALL, so it must be set before
 * those callbacks arrive. REQUEST_SDCARD denials lead either to a toast or to a dialog that offers
 * the app settings.
 */
package com.lz.localgamegscw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lz.localgamegscw.bean.VersionCheckBean;
import com.lz.localgamegscw.utils.ApkFile;
import com.lz.localgamegscw.utils.AppManager;
import com.lz.localgamegscw.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamegscw.utils.DialogUtil;
import com.lz.localgamegscw.utils.HTTPUtils.HttpUtil;
import com.lz.localgamegscw.utils.RequestFailStausUtil;
import com.lz.localgamegscw.utils.ShakeUtils.AntiShake;
import com.lz.localgamegscw.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity{

    /**
     * This request code is checked in both onActivityResult and onRequestPermissionsResult.
     */
    public static final int REQUEST_INSTALL = 101;
    public static final int REQUEST_SDCARD = 102;

    /**
     * An empty path means nothing is pending, and both install branches then do nothing.
     */
    private String mStringInstallPath="";
    /**
     * Public so that subclasses can filter repeated clicks; it is created in onCreate and is null
     * before that.
     */
    public AntiShake mAntiShake;
    public Gson mGson=new Gson();
    /**
     * 设置安装包路径
     * @param path
     */
    public void setmStringInstallPath(String path){
        this.mStringInstallPath=path;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQUEST_INSTALL:
                // Installs only when the returning screen reports RESULT_OK and a path was stored
                // beforehand.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(mStringInstallPath)) {
                    ApkFile.install(BaseActivity.this,new File(mStringInstallPath));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            // This branch does not read grantResults. It launches the package installer for the
            // stored path whenever one is set.
            case REQUEST_INSTALL: {
                try{
                    if (TextUtils.isEmpty(mStringInstallPath)) {
                        return;
                    }
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                        //7.0+
                        //注意这里的getProviderAuthor和manifest中配置的一直，否则会报错
                        Uri uri = FileProvider.getUriForFile(this, ApkFile.getProviderAuthor(this), new File(mStringInstallPath));
                        //授予读取该文件Uri的权限
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
                    }else{
                        installIntent.setDataAndType(Uri.fromFile(new File(mStringInstallPath)), "application/vnd.android.package-archive");
                    }
                    startActivity(installIntent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
            case REQUEST_SDCARD:
                // The request counts as refused when there are no results or the first result is
                // not granted. Only index 0 is checked.
                if (grantResults == null || grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (permissions != null && permissions.length > 0) {
                        // A false rationale result means the system will not show the prompt
                        // again, so the user is sent to the settings dialog instead of a toast.
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                        if (showRationale) {
                            //给予相应的提示
                            ToastUtils.showShortToast(this,"请先允许权限再下载！");
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle("温馨提示");
                            dialog.setMessage("请在设置界面打开储存权限！");
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("任然拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The negative button is the one that leads to this app's settings
                            // page; the positive button only closes the dialog.
                            dialog.setNegativeButton("去设置界面", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ApkFile.toSelfSetting(BaseActivity.this);
                                }
                            });
                            dialog.create().show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        mAntiShake=new AntiShake();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared singleton dialog only when this activity owns it. This is done
        // before super.onDestroy so that the dialog window does not outlive its activity.
        if(DialogUtil.getInstance().getMyDialog()!=null&&DialogUtil.getInstance().getMyDialog().getOwnerActivity()!=null&&DialogUtil.getInstance().getMyDialog().getOwnerActivity()==this){
            //消失  防止窗体泄露
            DialogUtil.getInstance().getMyDialog().dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        try {
            AppManager.getInstance().removeActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 版本升级
     */
    public void versionCheck() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action","versionCheck");
        // Network failures are ignored, so a failed check shows nothing.
        HttpUtil.getInstance().postFormRequest(this,
                "https://service.example//webservice/base/VersionCheck.ashx",
                params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }
            @Override
            public void requestSuccess(String result) throws Exception {
                if(!TextUtils.isEmpty(result)){
                    VersionCheckBean versionCheckBean=mGson.fromJson(result,VersionCheckBean.class);
                    if(versionCheckBean!=null){
                        int status=versionCheckBean.getStatus();
                        if(status==0){
                            String versionname=versionCheckBean.getVersionname();
                            String forceupdate=versionCheckBean.getForceupdate();
                            String note=versionCheckBean.getNote();
                            String url=versionCheckBean.getUrl();
                            String dloadtype=versionCheckBean.getDloadtype();
                            // A non-numeric forceupdate makes Integer.valueOf throw
                            // NumberFormatException, which propagates out of requestSuccess.
                            int updata= Integer.valueOf(forceupdate);
                            // Value 1 is an optional update, shown only when the server version
                            // name differs from the one stored by getNewVerison. Value 2 is always
                            // shown. Any other value shows nothing.
                            if(updata==1){//提示更新
                                if(!versionname.equals(SharedPreferencesUtil.getInstance(BaseActivity.this).getNewVerison())){
                                    DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this,forceupdate,versionname,note,url,dloadtype);
                                }
                            }else if(updata==2){//强制更新
                                DialogUtil.getInstance().showUpdataVersionDialog(BaseActivity.this,forceupdate,versionname,note,url,dloadtype);
                            }
                        }else{
                            // Any status other than 0 is passed, with the raw body, to the shared
                            // error handler.
                            RequestFailStausUtil.handlerRequestErrorStatus(BaseActivity.this,result);
                        }
                    }
                }
            }
        });
    }
}
