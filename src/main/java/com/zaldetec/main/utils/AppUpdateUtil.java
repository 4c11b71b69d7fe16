/*
 * Checks the server config at startup-time callers' request and drives the in-app update flow.
 * checkVersion() stores robot video fields in shared preferences, shows a maintenance notice when
 * the switch is 1, and opens the update popup when the version is not the latest and updates are
 * enabled. showUpdatePop() downloads the APK to a fixed file while showing progress, then calls
 * installApp(). installApp() builds the install intent for the running Android level and, on
 * Android 8 and up, first asks for the unknown-sources permission if it is missing.
 */
package com.zaldetec.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zaldetec.common.CommonAppConfig;
import com.zaldetec.common.bean.ConfigBean;
import com.zaldetec.common.interfaces.CommonCallback;
import com.zaldetec.common.utils.DialogUitl;
import com.zaldetec.common.utils.DownloadUtil;
import com.zaldetec.common.utils.SpUtil;
import com.zaldetec.common.utils.ToastUtil;
import com.zaldetec.common.utils.VersionUtil;
import com.zaldetec.common.utils.WordUtil;
import com.zaldetec.main.R;
import com.socks.library.KLog;

import java.io.File;

/**
 * APP更新工具类
 */

public class AppUpdateUtil {

    /**
     * 版本检测
     */
    public static void checkVersion(Context mContext) {
        // All work happens in the config callback; a null bean skips storing, the notice and the
        // version check alike.
        CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                if (bean != null) {
                    //存储机器人数据
                    SpUtil.getInstance().setStringValue("robotUrl", bean.getRobot_video());
                    SpUtil.getInstance().setStringValue("robotImg", bean.getRobot_video_img());
                    SpUtil.getInstance().setStringValue("robotIco", bean.getRobot_video_avatar());
                    SpUtil.getInstance().setStringValue("robotName", bean.getRobot_video_user_nickname());
                    // The maintenance notice is independent of the version check; both can appear.
                    if (bean.getMaintainSwitch() == 1) {
                        DialogUitl.showSimpleTipDialog(mContext, WordUtil.getString(R.string
                                .main_maintain_notice), bean.getMaintainTips());
                    }
                    //版本检测
                    if (!VersionUtil.isLatest(bean.getVersion())) {
                        KLog.w("版本号不一致,是否开启更新：" + bean.getIs_open_update().equals("1"));
                        // The popup needs both an outdated version and is_open_update equal to
                        // "1"; is_update equal to "1" makes it a forced update.
                        if (bean.getIs_open_update().equals("1")) {
                            showUpdatePop(mContext,bean.getUpdateDes(), bean.getDownloadApkUrl(), bean
                                    .getIs_update().equals("1"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 应用更新提示弹窗
     *
     * @param updateDes   更新内容
     * @param apkUrl      下载地址
     * @param isForceUpdate 是否强制更新
     */
    public static void showUpdatePop(Context mContext,String updateDes, final String apkUrl, boolean isForceUpdate) {
        KLog.e("showUpdatePop");
        View updataView = LayoutInflater.from(mContext).inflate(R.layout.pop_updata, null, false);
        // The popup fills the screen and starts focusable; focus is switched off again before it
        // is shown.
        final PopupWindow updataWindow = new PopupWindow(updataView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, true);

        TextView updateText = updataView.findViewById(R.id.tv_update_hint_pop);
        updateText.setText(updateDes);

        // 版本检测开启强制更新，隐藏更新关闭按钮
        if (isForceUpdate) {
            // In a forced update the close area is hidden, so the popup offers no way to dismiss
            // it.
            updataView.findViewById(R.id.relative_update_close_pop).setVisibility(View.GONE);
        } else {
            updataView.findViewById(R.id.relative_update_close_pop).setVisibility(View.VISIBLE);
        }
        //下载更新
        updataView.findViewById(R.id.tv_update_update_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL never starts a download; it only shows the download-URL error.
                if (!TextUtils.isEmpty(apkUrl)) {
                    try {
                        KLog.e("apkUrl = " + apkUrl);
                        ToastUtil.show("开始下载");
                        // The download button is swapped for the progress bar so the download
                        // cannot be started twice at once.
                        updataView.findViewById(R.id.tv_update_update_pop).setVisibility(View.GONE);
                        updataView.findViewById(R.id.pb_update).setVisibility(View.VISIBLE);
                        DownloadUtil downloadUtil = new DownloadUtil();
                        // The file always goes to DOWN_APP_PATH/update.apk under the "AppUpdate"
                        // tag.
                        downloadUtil.download("AppUpdate", CommonAppConfig.DOWN_APP_PATH, "update.apk", apkUrl, new DownloadUtil.Callback() {

                            @Override
                            public void onSuccess(final File file) {
                                ToastUtil.show("下载完成");
                                // Install starts right away on success, and the install button is
                                // revealed so the user can start it again, for example after
                                // granting install permission.
                                updataView.findViewById(R.id.tv_update_install_pop).setVisibility(View.VISIBLE);
                                installApp(mContext, file, apkUrl);
                                updataView.findViewById(R.id.tv_update_install_pop).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        installApp(mContext, file, apkUrl);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress) {
                                // The progress value is passed to the bar unchanged.
                                ProgressBar progressBar = updataView.findViewById(R.id.pb_update);
                                progressBar.setProgress(progress);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the download button comes back and the bar is hidden,
                                // so the user can retry.
                                updataView.findViewById(R.id.tv_update_update_pop).setVisibility(View.VISIBLE);
                                updataView.findViewById(R.id.pb_update).setVisibility(View.GONE);
                                ToastUtil.show("下载失败，请重试!");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("下载异常，请重试!");
                    }
                } else {
                    ToastUtil.show(R.string.version_download_url_error);
                }
            }
        });
        //关闭弹窗
        updataView.findViewById(R.id.relative_update_close_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataWindow.dismiss();
            }
        });
        // The empty listener makes the parent clickable, so taps on it are consumed and do
        // nothing.
        updataView.findViewById(R.id.relative_update_parent_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        updataWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updataWindow.setTouchable(true);
        updataWindow.setClippingEnabled(false);
        // Touches outside the popup do not dismiss it.
        updataWindow.setOutsideTouchable(false);
        updataWindow.setFocusable(false);
        //设置在底部显示

        updataWindow.showAtLocation(updataView, Gravity.BOTTOM, 0, DensityUtil.getNavigationBarHeight(mContext));
    }

    /**
     * 安装APP
     */
    public static void installApp(Context mContext, File file, String apkUrl) {
        // A missing, null or zero-length file stops here with a toast instead of launching the
        // installer.
        if (file == null || !file.exists() || file.length() == 0) {
            ToastUtil.show("文件不存在或者已被删除");
            return;
        }
        KLog.e("安装方法执行：" + file.getAbsolutePath());
        // 跳转到新版本应用安装页面
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // From Android 7 on, the file is shared as a content URI from the FileProvider whose
        // authority is the package name plus ".fileProvider", with read permission granted; older
        // versions use a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // From Android 8 on, the installer is started only when this app may request package
        // installs; otherwise a dialog asks the user to allow it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mContext.getPackageManager().canRequestPackageInstalls()) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addDataScheme("package");
            } else {
                new DialogUitl.Builder(mContext)
                        .setContent("检测到您未开启安装权限,请打开安装权限")
                        .setCancelable(false)
                        .setBackgroundDimEnabled(true)
                        .setCancelString("取消")
                        .setConfrimString("去打开").setClickCallback(
                        new DialogUitl.SimpleCallback2() {

                            @Override
                            public void onCancelClick() {
                                // The cancel button is a fallback that opens the APK URL with
                                // whatever app handles it; if that fails, the URL error is shown.
                                try {
                                    Intent browserIntent = new Intent();
                                    browserIntent.setAction(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse(apkUrl));
                                    mContext.startActivity(browserIntent);
                                } catch (Exception e) {
                                    ToastUtil.show(R.string.version_download_url_error);
                                }
                            }

                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                // Confirm opens the unknown-app-sources settings screen; the
                                // install is not retried automatically, so the user taps install
                                // again afterwards.
                                Intent intentSetting = new Intent(android.provider
                                        .Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intentSetting);
                            }
                        }

                )

                        .build().

                        show();
            }
        } else {
            // Below Android 8 no install permission is checked, so the installer is started
            // directly.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
        }
    }

}
