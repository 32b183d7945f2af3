/*
 * Loads, edits and saves the signed-in user's profile: avatar, nickname and phone. On creation it
 * fetches the profile and fills the views. Tapping the avatar opens a picture dialog whose
 * callbacks preview the image and upload it, and a successful upload stores the returned URL in
 * fileId. Saving posts the nickname, plus fileId when set. On success it sets result 500,
 * finishes, and chains a RongYun token request that connects RongIM, installs a user-info provider
 * and swaps the default extension module. Every request shows the loading dialog while the screen
 * is open, posts asynchronously, dismisses it in onError or onResponse, and branches on status
 * "200", "100" or anything else.
 */
package com.belrimex.eatinginchangzhou_business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrimex.base.ApiConfig;
import com.belrimex.base.BaseActivity;
import com.belrimex.model.DataResult;
import com.belrimex.model.GetRongYunTokenBean;
import com.belrimex.model.UserInfo;
import com.belrimex.okHttpUtils.OkHttpClientManager;
import com.belrimex.util.CameraDialogFragment;
import com.belrimex.util.CustomToast;
import com.belrimex.util.MyExtensionMoudle;
import com.belrimex.util.PermissionUtil;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.RoundImageView;
import com.squareup.okhttp.Request;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 */
public class PersonInfoActivity extends BaseActivity {
    private RoundImageView riv_person_image;
    private EditText et_person_nickName;
    private TextView tv_person_phone, tv_person_save;
    /**
     * Created lazily on the first avatar tap and then reused, so its callbacks are registered only
     * once; onActivityResult forwards camera and gallery results to it.
     */
    CameraDialogFragment cameraDialogFragment;
    /**
     * Empty until an upload succeeds; the save handler passes it through, and
     * UserUpdateUserInfoTask only adds a "logo" field when it is non-empty.
     */
    String fileId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        initView();
        // Runs after initView because its response callback writes straight into the views that
        // initView looks up.
        GetUserInfoTask();//获取个人资料
    }

    private void initView() {
        setTitle("个人信息");
        setBack();
        riv_person_image = (RoundImageView) findViewById(R.id.riv_person_image);//头像
        et_person_nickName = (EditText) findViewById(R.id.et_person_nickName);//昵称
        tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);//电话
        tv_person_save = (TextView) findViewById(R.id.tv_person_save);//保存

        tv_person_save.setOnClickListener(new View.OnClickListener() {//保存
            @Override
            public void onClick(View view) {
                // Leaves the handler before anything else when checkLogin returns false, so no
                // request is sent.
                if (!checkLogin()) return;//登录验证
                tv_person_save.setClickable(false);//保存按钮设置点击不可点
                String nickName = et_person_nickName.getText().toString().trim();
                et_person_nickName.setSelection(nickName.length());
                // The nickname is trimmed first, so input made only of spaces counts as empty and
                // is refused here.
                if (nickName.isEmpty()) {
                    CustomToast.show("昵称不可为空！");
                    tv_person_save.setClickable(true);
                } else {//提交资料
                    // fileId is read at tap time, so it only carries a new avatar URL if the
                    // upload response has already arrived; the address argument is passed as an
                    // empty string.
                    UserUpdateUserInfoTask(fileId, nickName, "");
                }
            }
        });
        riv_person_image.setOnClickListener(new View.OnClickListener() {//头像
            @Override
            public void onClick(View view) {
                // The storage permission request is issued on every avatar tap, before the dialog
                // is created or shown.
                PermissionUtil.requestPermissionWithCheck(PersonInfoActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", 0, "1");
                if (cameraDialogFragment == null) {
                    cameraDialogFragment = CameraDialogFragment.getInstance(0, "head.jpg");
                    // Both callbacks do the same work: preview the picked file into the round
                    // image with Glide, then upload it; which one fires is up to the dialog.
                    cameraDialogFragment.setCallback(new CameraDialogFragment.ICallBack() {
                        @Override
                        public void handleBitmap(String path) {
                            Glide.with(PersonInfoActivity.this).load(path).asBitmap().into(riv_person_image);
                            //上传图片
                            try {
                                FileUploadTask(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    cameraDialogFragment.setCallBackPath(new CameraDialogFragment.ICallBackPath() {
                        @Override
                        public void handleBitmapAndPath(Bitmap bitmap, String path) {
                            try {
                                Glide.with(PersonInfoActivity.this).load(path).asBitmap().into(riv_person_image);
                                FileUploadTask(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                cameraDialogFragment.show(getSupportFragmentManager(), "");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1, 2 and 3 are passed to the dialog fragment; any other result is
        // ignored here, and so is a picture that returns to a recreated screen, which has no
        // dialog fragment.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                if (cameraDialogFragment != null) {
                    cameraDialogFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * 文件上传接口
     */
    private void FileUploadTask(String str) {
        // Uploads the file at the given path as multipart field "file" to ApiConfig.SiteUpload;
        // the dialog shown here is dismissed by either callback.
        getlDialog().show();
        try {
            File file = new File(str);
            Log.d("头像", "file===>" + str + ",new File(file)===> " + file);
            // The IOException catch compiles only because this postAsyn overload declares it, so a
            // failure to start the upload is logged and no callback runs.
            OkHttpClientManager.postAsyn(ApiConfig.SiteUpload, new OkHttpClientManager.ResultCallback<DataResult<String>>() {
                @Override
                public void onBefore(Request request) {
                }

                @Override
                public void onError(Request request, Exception e) {
                    getlDialog().dismiss();
                }

                @Override
                public void onResponse(DataResult<String> response) {
                    getlDialog().dismiss();
                    if (response == null) {
                        CustomToast.show(getString(R.string.no_network));
                        return;
                    } else if (response.getStatus().equals("200")) {
                        // The only place fileId is set; a later failed upload leaves the previous
                        // URL in place.
                        fileId = response.getRes_url();
                    } else if (response.getStatus().equals("100")) {
                        CustomToast.show(response.getMessage());
                        //重新登录
                        PreferencesUtils.setStringPreferences("token", "token", "");
                    } else {
                        CustomToast.show(response.getMessage());
                    }
                }

                @Override
                public void onAfter(String s) {
                }
            }, file, "file");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取个人资料方法
     */
    private void GetUserInfoTask() {
        // Posts only the current token; the response fills the avatar, nickname and registration
        // phone.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        Log.d("接口", "获取个人资料接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetUserInfo), new OkHttpClientManager.ResultCallback<DataResult<UserInfo>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<UserInfo> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                } else if (response.getStatus().equals("200")) {
                    //加载头像
                    if (response.getData() == null) {
                        // When the call succeeds but carries no data, an empty URL is given to
                        // imageLoader so optionHead decides what the avatar shows, and the text
                        // fields stay as they are.
                        imageLoader.displayImage("", riv_person_image, optionHead);
                    } else {
                        imageLoader.displayImage(response.getData().getLogo(), riv_person_image, optionHead);
                        et_person_nickName.setText(response.getData().getNickname());//昵称
                        // Puts the cursor after the loaded nickname, so typing continues from its
                        // end.
                        et_person_nickName.setSelection(response.getData().getNickname().length());
                        tv_person_phone.setText(response.getData().getLinkphone() + "   ");//注册电话
                    }
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    //重新登录
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String s) {
            }
        }, params);
    }

    /**
     * 修改个人资料方法
     */
    private void UserUpdateUserInfoTask(String url, final String nickname, String address) {
        // Sends token and nickname, and "logo" only when url is non-empty; for example, with url
        // "" the map holds just token and nickname.
        getlDialog().show();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", getToken());
        if (!url.isEmpty()) {
            params.put("logo", url);
        }
        params.put("nickname", nickname);
        Log.d("接口", "修改个人资料===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.UserUpdateUserInfo), new OkHttpClientManager.ResultCallback<DataResult<String>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
                tv_person_save.setClickable(true);
            }

            @Override
            public void onResponse(DataResult<String> response) {
                getlDialog().dismiss();
                tv_person_save.setClickable(true);
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                } else if (response.getStatus().equals("200")) {
                    CustomToast.show(response.getMessage());
                    // Result code 500 tells the calling activity the profile was saved.
                    setResult(500);
                    PersonInfoActivity.this.finish();
                    // The RongYun token is fetched only after a successful save, and the nickname
                    // and logo used for chat come from that later response.
                    GetRongYunTokenTask(getToken());//获取融云token
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    //重新登录
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String s) {
            }
        }, params);
    }

    /**
     * 获取融云token方法
     */
    private void GetRongYunTokenTask(String token) {
        // Posts the token given by the caller; on "200" the response data supplies the RongYun
        // token, nickname and logo that connect uses. The screen that saved the profile has
        // finished already, so no loading dialog is shown on it.
        if (!isFinishing()) {
            getlDialog().show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        Log.d("接口", "获取融云token接口===>" + params);
        OkHttpClientManager.postAsyn(ApiConfig.getApiPostUrl(ApiConfig.GetRongYunToken), new OkHttpClientManager.ResultCallback<DataResult<GetRongYunTokenBean>>() {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onError(Request request, Exception e) {
                getlDialog().dismiss();
            }

            @Override
            public void onResponse(DataResult<GetRongYunTokenBean> response) {
                getlDialog().dismiss();
                if (response == null) {
                    CustomToast.show(getString(R.string.no_network));
                    return;
                } else if (response.getStatus().equals("200")) {
                    //融云token
                    String token = response.getData().getRongyun_token();
                    String nickname = response.getData().getNickname();
                    String logo = response.getData().getLogo();
                    connect(token, nickname, logo);
                } else if (response.getStatus().equals("100")) {
                    CustomToast.show(response.getMessage());
                    //重新登录
                    PreferencesUtils.setStringPreferences("token", "token", "");
                } else {
                    CustomToast.show(response.getMessage());
                }
            }

            @Override
            public void onAfter(String s) {
            }
        }, params);
    }

    /**
     *  融云登录
     */
    private void connect(String token, final String nickName, final String logo) {

        // Connects only when the current process name equals the package name, i.e. in the app's
        // main process; calls from any other process do nothing.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(final String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // The provider and extension module are set up only while a local token is
                    // still stored.
                    if (!getToken().isEmpty()) {
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public io.rong.imlib.model.UserInfo getUserInfo(String s) {
                                // Returns the same user id, nickname and logo for whatever id s is
                                // asked for; "&original=0" is appended to logo, so logo is
                                // expected to already contain a query part.
                                return new io.rong.imlib.model.UserInfo(userid, nickName, Uri.parse(logo + "&original=0"));
                            }
                        }, true);

                        registerExtensionModule();
                    }
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "融云-ErrorCode===>" + errorCode);
                }
            });
        }
    }

    /**
     * Finds the first DefaultExtensionModule, unregisters it and registers MyExtensionMoudle in
     * its place; if the list is null or has no default module, nothing is registered.
     */
    private void registerExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionMoudle());
            }
        }
    }

}
