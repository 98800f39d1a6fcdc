/*
 * Runs the account settings screen with two rows, change password and bind telephone, each opening
 * a full-width dialog. The password dialog checks the new password locally, then updatePwd sends a
 * GET request, parses the reply with DataLogic.loginLogic and, on success, logs in to
 * EMChatManager with credentials derived from the user id. Only after that chat login succeeds are
 * the user info and new password saved and three broadcasts sent. The bind-telephone dialog just
 * closes on either button. A progress HUD kept in a field is shown while the request runs and
 * dismissed when a reply or an error arrives.
 */
package com.privevel.mobile.hisports.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.activity.base.BaseActivity;
import com.privevel.mobile.hisports.app.AppApplication;
import com.privevel.mobile.hisports.bean.UserInfo;
import com.privevel.mobile.hisports.logic.DataLogic;
import com.privevel.mobile.hisports.tool.Constants;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.HttpRequestDialogUtils;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.privevel.mobile.hisports.view.TopToastView;
import com.mani.volleydemo.toolbox.MyJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** 系统设置 - 账号管理界面 **/
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and as the Volley request tag cancelled in onDestroy.
     */
    private static final String TAG = AccountManagerActivity.class.getSimpleName();

    /**
     * Holds the latest password-update request; each updatePwd call replaces it.
     */
    private Request<JSONObject> jsonObjRequest;
    private RequestQueue mVolleyQueue;
    /**
     * Progress overlay shown by updatePwd; several callbacks dismiss it, each behind a null check.
     */
    private ProgressHUD _pdPUD;

    /**
     * Set to this activity at construction; onClick casts it to FragmentActivity and the toast
     * calls cast it to Activity, so both casts depend on the class hierarchy of this activity.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_manager);
        // Created with the activity as context; onDestroy cancels and stops it.
        mVolleyQueue = Volley.newRequestQueue(mContext);

        initTitle();
        initViews();

    }

    /**
     * Both rows route to this activity's onClick, which switches on the view id.
     */
    private void initViews() {
        RelativeLayout rl_moidfy_pwd = (RelativeLayout) findViewById(R.id.rl_moidfy_pwd);
        rl_moidfy_pwd.setOnClickListener(this);

        RelativeLayout rl_bind_telephone = (RelativeLayout) findViewById(R.id.rl_bind_telephone);
        rl_bind_telephone.setOnClickListener(this);

    }

    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_left_menu_account_manager_title));

    }

    @Override
    public void onClick(View v) {
        // Any other id falls to default and does nothing.
        switch (v.getId()) {
        case R.id.rl_moidfy_pwd:
            showModifyPwdDialog((FragmentActivity) mContext);
            break;
        case R.id.rl_bind_telephone:
            showBindTelephoneDialog((FragmentActivity) mContext);
            break;

        default:
            break;
        }

    }

    public void showModifyPwdDialog(FragmentActivity context) {
        // The window is widened to MATCH_PARENT and its decor padding cleared so the dialog spans
        // the screen width; the layout is inflated with a null parent because the dialog supplies
        // it.
        final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_system_setting_account_manage_modify_pwd, null);
        final EditText et_old_pwd = (EditText) v.findViewById(R.id.et_old_pwd);
        final EditText et_new_pwd = (EditText) v.findViewById(R.id.et_new_pwd);
        final EditText et_re_new_pwd = (EditText) v.findViewById(R.id.et_re_new_pwd);

        Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so after a failed check the user has to
                // reopen it to try again.
                dialog.dismiss();
                String oldpwd = et_old_pwd.getText().toString().trim();
                String newpwd = et_new_pwd.getText().toString().trim();
                String renewpwd = et_re_new_pwd.getText().toString().trim();
                // Only the new and repeated passwords are tested for emptiness; an empty old
                // password is sent to the server as is.
                if ("".equalsIgnoreCase(newpwd) || "".equalsIgnoreCase(renewpwd)) {
                    Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison ignores case, so "Abc" and "abc" count as matching.
                if (!newpwd.equalsIgnoreCase(renewpwd)) {
                    Toast.makeText(mContext, "密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                updatePwd(oldpwd, newpwd);
            }
        });
        Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
        bt_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    public void showBindTelephoneDialog(FragmentActivity context) {
        // Same window setup as the password dialog; both buttons only dismiss and no request is
        // sent.
        final Dialog dialog = new Dialog(context, R.style.CustomAlertDialog);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        View v = context.getLayoutInflater().inflate(R.layout.layout_system_setting_account_manage_bind_telephone, null);
        Button bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button bt_cacel = (Button) v.findViewById(R.id.bt_cacel);
        bt_cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    public void updatePwd(String oldpwd, String newpwd) {
        _pdPUD = ProgressHUD.show(mContext, "", true, true, null);

        // Both passwords pass through Uri.encode so reserved characters keep the query intact, for
        // example "a b&c" becomes a%20b%26c; userid is inserted as is.
        String url = String.format("https://webapi.appserver.example/%s", "api/User/UpdatePwd?userid=" + userInfo.userid + "&oldpwd=" + Uri.encode(oldpwd) + "&newpwd=" + Uri.encode(newpwd));
        Log.d(TAG, "updatePwd userid:" + userInfo.userid);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        jsonObjRequest = new MyJsonRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The HUD is dismissed first, before any branch, on every reply that reaches this
                // listener.
                if (_pdPUD != null) _pdPUD.dismiss();
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    try {
                        // A false "result" whose "data" is "relogin" opens the conflict dialog and
                        // stops here; if "result" is missing, getBoolean throws, the exception is
                        // printed and processing goes on to the parse below.
                        if (!response.getBoolean("result")) {
                            if ("relogin".equals(response.get("data"))) {
                                HttpRequestDialogUtils.showConflictDialog(AccountManagerActivity.this);
                                return;
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String json = response.toString();
                    Log.d(TAG, "json:" + json);
                    // The reply is parsed like a login reply; success means resultInfo.errorCode
                    // is exactly the string "true".
                    final UserInfo result = DataLogic.loginLogic(json);
                    if (result != null && "true".equals(result.resultInfo.errorCode)) {
                        Toast.makeText(mContext, "更新密码成功", Toast.LENGTH_SHORT).show();
                        // Chat credentials are derived, not stored: the id is StringUtil.getMD5 of
                        // "u" plus the user id, and the password is getMD5 of that id, so user 42
                        // hashes "u42" first.
                        String emuserid = StringUtil.getMD5("u" + result.userid);
                        String emuserpass = StringUtil.getMD5(emuserid);
                        // UI work inside these callbacks is posted with runOnUiThread.
                        EMChatManager.getInstance().login(emuserid, emuserpass, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                ConstantsYpy.IS_Contact_GetData = true;
                                processContactsAndGroups();// 加载所有会话
                                // trim throws if AppApplication.currentUserNick is null; a failed
                                // nick update is only logged.
                                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(AppApplication.currentUserNick.trim());
                                if (!updatenick) {
                                    Log.e("LoginActivity", "update current user nick fail");
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (_pdPUD != null) _pdPUD.dismiss();
                                    }
                                });
                                // Reached only when the chat login succeeds, so onError leaves the
                                // stored user info and password as they were.
                                sps.setObject("userinfo", result);
                                sps.saveStringPref("password", newpwd);
                                //关闭引导页
                                Intent intent_guide = new Intent();
                                // Three broadcasts follow in order: GUIDE_CLOSE, USER_AUTH_ACTION
                                // and MAIN_USER_AUTH_ACTION.
                                intent_guide.setAction(Constants.GUIDE_CLOSE);
                                sendBroadcast(intent_guide);

                                Intent intent_user = new Intent();
                                intent_user.setAction(Constants.USER_AUTH_ACTION);
                                sendBroadcast(intent_user);

                                sendBroadcast(new Intent(Constants.MAIN_USER_AUTH_ACTION));
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                Log.e("LoginHX", "IM服务器连接失败");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (_pdPUD != null) _pdPUD.dismiss();
                                        TopToastView.showToast((Activity) mContext, "IM服务器连接失败!");
                                    }
                                });
                            }
                        });

                    } else {
                        // The message falls back to "登录失败" when result is null or its errorMessge
                        // is empty; otherwise the server's message is shown.
                        if (_pdPUD != null) _pdPUD.dismiss();
                        if (result == null)
                            TopToastView.showToast((Activity) mContext, "登录失败");
                        else if ("".equals(result.resultInfo.errorMessge)) {
                            TopToastView.showToast((Activity) mContext, "登录失败");
                        } else {
                            TopToastView.showToast((Activity) mContext, result.resultInfo.errorMessge);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show the generic data-error toast and dismiss the HUD.
                Toast.makeText(mContext, getString(R.string.st_message_data_error), Toast.LENGTH_SHORT).show();
                if (_pdPUD != null) _pdPUD.dismiss();
            }
        });
        // Each attempt times out after 5 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Called after chat login succeeds to load the chat SDK's conversations.
     */
    public void processContactsAndGroups() {
        // 加载所有会话
        EMChatManager.getInstance().loadAllConversations();
    }

    @Override
    protected void onDestroy() {
        // Requests tagged TAG are cancelled and the queue stopped before super.onDestroy runs.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG);
            mVolleyQueue.stop();
        }
        super.onDestroy();
    }
}
