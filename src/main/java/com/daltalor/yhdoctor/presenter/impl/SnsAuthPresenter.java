/*
 * Runs social login for QQ, WeChat and Sina Weibo through the UMeng share SDK and turns each
 * platform's profile into an SnsModel for the attached view. The public entry points call
 * checkAuth. checkAuth starts OAuth through authListener when the platform is not yet authorized,
 * or goes straight to getPlatformInfo when it is. authListener then chains into the same profile
 * fetch, and getInfoListener maps the returned map to an SnsModel per platform. When the profile
 * fetch fails, or yields no name or id, the authorization is deleted with isAuthAfterDel set.
 * delAuthListener then runs checkAuth again, so the user goes through a fresh OAuth.
 */
package com.daltalor.yhdoctor.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.daltalor.yhdoctor.model.SnsModel;
import com.daltalor.yhdoctor.presenter.AbsPresenter;
import com.daltalor.yhdoctor.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsAuthPresenter extends AbsPresenter {
    /**
     * Overwritten by every delAuth call and read only when a deletion completes, so the most
     * recent delAuth decides whether re-authorization follows.
     */
    private boolean isAuthAfterDel = false;

    /**
     * Handles the OAuth step. Success moves on to fetching the user profile through
     * getInfoListener, while errors and cancels only show a toast.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            Log.d(TAG, "authListener onComplete:"+share_media.toString());
            showToast("授权成功");
            UMShareAPI.get(activity).getPlatformInfo(activity, share_media, getInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Log.d(TAG, "authListener onError:"+share_media.toString()+",code:"+action+",error:"+throwable.getMessage());
            showToast("授权失败:"+throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Log.d(TAG, "authListener onCancel:"+share_media.toString());
            showToast("取消授权");
        }
    };

    /**
     * Handles authorization deletion. After a successful delete it re-runs checkAuth only when the
     * deletion came from a failed profile fetch (isAuthAfterDel true). User-initiated deletes just
     * show a toast.
     */
    private UMAuthListener delAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            Log.d(TAG, "delAuthListener onComplete:"+share_media.toString());
            showToast("删除授权成功");

            if(isAuthAfterDel) {
                checkAuth(share_media);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Log.d(TAG, "delAuthListener onError:"+share_media.toString());
            showToast("删除授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Log.d(TAG, "delAuthListener onCancel:"+share_media.toString());
            showToast("删除授权取消");
        }
    };

    /**
     * Receives the platform profile, logs it, converts it to an SnsModel and hands it to the view,
     * or forces re-authorization when the profile is unusable.
     */
    private UMAuthListener getInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            Log.d(TAG, "getInfoListener onComplete:"+share_media.toString());
            if(map != null) {
                SnsModel snsModel = null;
                // Every entry is logged, but values whose key contains "token" in any case are
                // masked, e.g. "access_token" is written as "access_token:***".
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    // 不把授权令牌写入日志
                    if (key != null && key.toLowerCase().contains("token")) {
                        LogUtils.writeLog(key + ":***");
                    } else {
                        LogUtils.writeLog(key + ":" + entry.getValue());
                    }
                }

                // Platforms other than QQ, WEIXIN and SINA leave snsModel null, so nothing reaches
                // the view and no re-authorization happens.
                switch (share_media) {
                    case QQ:
                        snsModel = getQQUserInfo(map);
                        break;
                    case WEIXIN:
                        snsModel = getWXUserInfo(map);
                        break;
                    case SINA:
                        snsModel = getWBUserInfo(map);
                        break;
                    default:
                        break;
                }
                if(snsModel != null) {
                    // A profile lacking a name or id triggers delete-then-reauthorize rather than
                    // updating the view with partial data.
                    if(TextUtils.isEmpty(snsModel.userName) || TextUtils.isEmpty(snsModel.userId)) {
                        delAuth(share_media, true);
                    }else {
                        // The view is null when no view is attached, in which case the result is
                        // dropped.
                        if(view != null) {
                            view.updateView(snsModel);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Log.d(TAG, "getInfoListener onError:"+share_media.toString());

            // A failed profile fetch is handled like an incomplete one: the authorization is
            // deleted and OAuth starts again.
            delAuth(share_media, true);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Log.d(TAG, "getInfoListener onCancel:"+share_media.toString());
        }
    };

    /**
     * QQ returns flat keys, with the id under "openid", the name under "screen_name" and the
     * avatar under "profile_image_url".
     */
    private SnsModel getQQUserInfo(Map<String, String> map) {
        SnsModel model = new SnsModel();
        model.platform = "qq";
        model.userId = map.get("openid");
        model.userName = map.get("screen_name");
        model.userAvatar = map.get("profile_image_url");
        return model;
    }

    /**
     * WeChat also uses "openid" for the id, but takes the name from "nickname" and the avatar from
     * "headimgurl".
     */
    private SnsModel getWXUserInfo(Map<String, String> map) {
        SnsModel model = new SnsModel();
        model.platform = "weixin";
        model.userId = map.get("openid");
        model.userName = map.get("nickname");
        model.userAvatar = map.get("headimgurl");
        return model;
    }

    /**
     * Weibo delivers its profile as a JSON string under "result". A missing key or malformed JSON
     * returns null, so the listener does nothing. optString yields "" for absent fields, so a
     * missing "idstr" gives an empty userId, which triggers re-authorization.
     */
    private SnsModel getWBUserInfo(Map<String, String> map) {
        SnsModel model = null;
        if(map.containsKey("result")) {
            try {
                JSONObject jsonObject = new JSONObject(map.get("result"));
                model = new SnsModel();
                model.platform = "sina";
                model.userId = jsonObject.optString("idstr");
                model.userName = jsonObject.optString("title");
                model.userAvatar = jsonObject.optString("avatar_hd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public void qqAuth() {
        checkAuth(SHARE_MEDIA.QQ);
    }

    /**
     * If the WeChat client is not installed the call silently does nothing: no OAuth and no toast.
     */
    public void wxAuth() {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        //仅在已安装微信客户端时进行授权
        boolean installed = mShareAPI.isInstall(activity, platform);
        if(installed == true) {
            checkAuth(platform);
        }
    }

    /**
     * Shows the loading indicator, then picks OAuth or a direct profile fetch depending on whether
     * the SDK already holds an authorization for the platform.
     */
    private void checkAuth(SHARE_MEDIA platform) {
        showLoading();
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        if(!mShareAPI.isAuthorize(activity, platform)) {
            mShareAPI.doOauthVerify(activity, platform, authListener);
        }else {
            mShareAPI.getPlatformInfo(activity, platform, getInfoListener);
        }
    }

    /**
     * User-initiated deletes pass false, so they never chain into a new authorization.
     */
    public void delQQAuth() {
        delAuth(SHARE_MEDIA.QQ,false);
    }

    public void delWXAuth() {
        delAuth(SHARE_MEDIA.WEIXIN, false);
    }

    public void delWBAuth() {
        delAuth(SHARE_MEDIA.SINA, false);
    }

    /**
     * The flag must be stored before deleteOauth, because delAuthListener reads it when the
     * deletion completes.
     */
    private void delAuth(SHARE_MEDIA platform, boolean isReAuth) {
        isAuthAfterDel = isReAuth;
        UMShareAPI.get(activity).deleteOauth(activity, platform, delAuthListener);
    }
}
