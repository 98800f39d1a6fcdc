/*
 * Shows a team's members in an alphabetically grouped expandable list and lets the user hand the
 * team over to one of them. Members come from the "member" intent extra, or from a GET request
 * when that extra is null or empty and the device is online. The adapter reports the tapped member
 * through the getMyid callback into memberId. The confirm button then sends a transfer request
 * from leaderid to memberId. A letter side bar scrolls the list to the matching group and shows
 * the touched letter in a small popup. init must run before setOnClickListener and processLogic,
 * because both use the views it looks up.
 */
package com.privevel.mobile.hisports.activity.sportgroup;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.privevel.mobile.hisports.R;
import com.privevel.mobile.hisports.adapter.MemberAdapter;
import com.privevel.mobile.hisports.bean.sportgroup.ContactInfoBase;
import com.privevel.mobile.hisports.engin.EventAction;
import com.privevel.mobile.hisports.tool.ConstantsYpy;
import com.privevel.mobile.hisports.utils.PhoneDeviceData;
import com.privevel.mobile.hisports.utils.StringUtil;
import com.privevel.mobile.hisports.utils.ToastUtils;
import com.privevel.mobile.hisports.utils.alphasort.AssortView;
import com.privevel.mobile.hisports.utils.alphasort.ListviewofHeight;
import com.privevel.mobile.hisports.view.ProgressHUD;
import com.mani.volleydemo.toolbox.MyJsonRequest;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTransferMain extends BaseYpyActivity {
    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context or listener,
     * where a bare this would refer to the inner object.
     */
    GroupTransferMain CTGFM = this;
    private TextView group_transfer_main_back, group_transfer_main_title, group_transfer_main_srue;
    private ExpandableListView group_transfer_main_list;
    private AssortView assortView;
    private MemberAdapter memberadapter;
    private ArrayList<ContactInfoBase> members;
    /**
     * Read from the "leaderid" intent extra; it stays 0 when the extra is missing.
     */
    private int leaderid = 0;
    /**
     * Zero means no member has been chosen yet; the adapter callback overwrites it on each
     * selection.
     */
    private int memberId = 0;

    @Override
    protected void setConentView() {
        super.setConentView();
        setContentView(R.layout.activity_group_transfer_main);
    }

    @Override
    protected void init() {
        super.init();
        assortView = (AssortView) findViewById(R.id.group_transfer_main_assort);
        group_transfer_main_list = (ExpandableListView) findViewById(R.id.group_transfer_main_list);
        group_transfer_main_back = (TextView) findViewById(R.id.group_transfer_main_back);
        group_transfer_main_title = (TextView) findViewById(R.id.group_transfer_main_title);
        group_transfer_main_srue = (TextView) findViewById(R.id.group_transfer_main_srue);
        TextView group_fragmain_title1 = (TextView) findViewById(R.id.group_fragmain_title1);
        TextView group_fragmain_title2 = (TextView) findViewById(R.id.group_fragmain_title2);
        group_fragmain_title2.setText("球队成员");
        group_fragmain_title1.setVisibility(View.GONE);
        assortView.setBackgroundColor(getResources().getColor(R.color.transparent));
        group_transfer_main_title.setText("转让球队");
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        group_transfer_main_back.setOnClickListener(CTGFM);
        group_transfer_main_srue.setOnClickListener(CTGFM);
        // Depends on assortView, which init has already found; calling this before init would
        // dereference a null view.
        setAssortViewOnTouch();
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        eventbus = EventBus.getDefault();
        // Registers this activity so that onEventMainThread receives EventAction posts from the
        // default bus, which is also handed to the adapter.
        eventbus.register(CTGFM);
        leaderid = getIntent().getIntExtra("leaderid", 0);
        // Unchecked cast; a missing extra yields null and falls through to the network branch.
        members = (ArrayList<ContactInfoBase>) getIntent().getSerializableExtra("member");
        if (members != null && members.size() > 0) {
            // The callback stores whichever member id the adapter reports, so the last tap wins.
            memberadapter = new MemberAdapter(CTGFM, members, imageOptions, eventbus, new getMyid() {
                @Override
                public void setmyid(int myid) {
                    memberId = myid;
                }
            });
            group_transfer_main_list.setAdapter(memberadapter);
            int length = memberadapter.getGroupCount();
            // Expands every letter group so all members are visible at once rather than only the
            // headers.
            for (int t = 0; t < length; t++) {
                group_transfer_main_list.expandGroup(t);
            }
            // Builds the side bar's letter list from the members, so the bar offers only letters
            // this team uses.
            String[] assort = StringUtil.sortrims1(members);
            assortView.setAssort(assort);
            assortView.invalidate(); //重绘
            // Sizes the list from the member count so it can lay out fully inside its parent.
            ListviewofHeight.setListViewHeightBasedOnChildren(group_transfer_main_list, members.size());
        } else {
            // Offline with no members passed in, nothing is requested and the list stays empty
            // with no message.
            if (PhoneDeviceData.isConnNET(CTGFM)) {
                getMemberData(ConstantsYpy.Team_ID);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.group_transfer_main_back:
                appm.finishActivity();
                break;
            case R.id.group_transfer_main_srue:
                // Transfers only when a member is chosen and differs from the leader. With
                // leaderid 5, memberId 0 gives the "choose a member" toast, memberId 5 gives the
                // "cannot pick the old leader" toast, and memberId 7 sends the request.
                if (! (leaderid == memberId) && memberId != 0) {
                    getTransferTeam(ConstantsYpy.Team_ID);
                } else {
                    if (memberId == 0) {
                        Toast.makeText(CTGFM, "请选择成员", Toast.LENGTH_SHORT).show();
                    } else if (leaderid == memberId) {
                        Toast.makeText(CTGFM, "不能选择原队长，请选择球队其他成员", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives events on the main thread; the body is empty, so posted EventActions cause no
     * change here.
     */
    public void onEventMainThread(EventAction action) {
    }

    private void getMemberData(int teamid){
        // Reuses a dialog that is already showing instead of stacking a second one; show() is then
        // called either way.
        if (dialogPUD == null || ! dialogPUD.isShowing()) {
            dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);
        }
        dialogPUD.show();
        // The team id is appended as the only query parameter.
        Uri.Builder builder = Uri.parse("http://webapi.teamapp.example/api/Team/GetTeamMember?teamid=" + teamid).buildUpon();
        Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    boolean result = false;
                    String rows = null;
                    // If either key is missing or mistyped, result stays false or rows stays null,
                    // so the current list is left untouched.
                    try {
                        result = response.getBoolean("result");
                        rows = response.getString("rows");
                    } catch (Exception e) {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                    }
                    if (result) {
                        // Replaces the members field with the server list, then rebuilds the
                        // adapter, expansion and side bar exactly as processLogic does for intent
                        // data.
                        members = (ArrayList<ContactInfoBase>) JSON.parseArray(rows, ContactInfoBase.class);
                        if (members != null && members.size() > 0) {
                            memberadapter = new MemberAdapter(CTGFM, members, imageOptions, eventbus, new getMyid() {
                                @Override
                                public void setmyid(int myid) {
                                    memberId = myid;
                                }
                            });
                            group_transfer_main_list.setAdapter(memberadapter);
                            int length = memberadapter.getGroupCount();
                            for (int t = 0; t < length; t++) {
                                group_transfer_main_list.expandGroup(t);
                            }
                            String[] assort = StringUtil.sortrims1(members);
                            assortView.setAssort(assort);
                            assortView.invalidate(); //重绘
                            ListviewofHeight.setListViewHeightBasedOnChildren(group_transfer_main_list, members.size());
                        }
                    }
                    if (dialogPUD != null) {
                        dialogPUD.dismiss();
                    }
                } else {
                    if (dialogPUD != null) {
                        dialogPUD.dismiss();
                    }
                }
                if (dialogPUD != null) {
                    dialogPUD.dismiss();
                }
            }
        };
        // A network failure only hides the progress dialog; the list keeps whatever it showed
        // before.
        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (dialogPUD != null) {
                    dialogPUD.dismiss();
                }
            }
        };
        JsonObjectRequest jsonnet = new MyJsonRequest(MyJsonRequest.Method.GET, builder.toString(), null, requestlisten, errorlisten);
        // The request is queued through que together with this activity.
        que.addTask(CTGFM, jsonnet);
    }

    private void getTransferTeam(int teamid){
        if (dialogPUD == null || ! dialogPUD.isShowing()) {
            dialogPUD = ProgressHUD.show(CTGFM, "", true, true, null);
        }
        dialogPUD.show();
        // Uses leaderid as the source user and memberId as the target. For example, team 3, leader
        // 5 and member 7 give teamid=3&fromuserid=5&touserid=7.
        Uri.Builder builder = Uri.parse("http://webapi.teamapp.example/api/Team/TransferTeam?teamid=" +teamid +"&fromuserid=" +leaderid + "&touserid=" +memberId).buildUpon();
        Response.Listener<JSONObject> requestlisten = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    boolean result = false;
                    try {
                        result = response.getBoolean("result");
                        // Reads rows only as a check. Because result is assigned first, a missing
                        // rows key still leaves a true result counted as success.
                        response.getString("rows");
                    } catch (Exception e) {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                    }
                    if (result) {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                        ToastUtils.getNormalToast(CTGFM, "转让球队成功！");
                        // Sets a static flag that stays true after this activity finishes, where
                        // other code can read it.
                        ConstantsYpy.is_Update_Group = true;
                        // Closes the screen only on success; on failure the user stays here and
                        // can try again.
                        appm.finishActivity();
                    } else {
                        if (dialogPUD != null) {
                            dialogPUD.dismiss();
                        }
                        ToastUtils.getNormalToast(CTGFM, "转让球队失败，请重试！");
                    }
                    if (dialogPUD != null) {
                        dialogPUD.dismiss();
                    }
                } else {
                    if (dialogPUD != null) {
                        dialogPUD.dismiss();
                    }
                }
                if (dialogPUD != null) {
                    dialogPUD.dismiss();
                }
            }
        };
        Response.ErrorListener errorlisten = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (dialogPUD != null) {
                    dialogPUD.dismiss();
                }
            }
        };
        JsonObjectRequest jsonnet = new MyJsonRequest(MyJsonRequest.Method.GET, builder.toString(), null, requestlisten, errorlisten);
        que.addTask(CTGFM, jsonnet);
    }

    /**
     * Callback through which MemberAdapter hands the selected member's id back to this activity.
     */
    public interface getMyid {
        void setmyid(int myid);
    }

    /**
     * Request Obj转JsonObject
     */
    private JSONObject requestBeanToJson(Object obj) {
        // Returns null when obj is null or when the fastjson output cannot be parsed by org.json;
        // the conversion serializes with fastjson and then re-parses into an org.json object.
        JSONObject jsonRequest = null;
        if (obj != null) {
            try {
                jsonRequest = new JSONObject(JSON.toJSON(obj).toString());
            } catch (JSONException e) {
            }
        }
        return jsonRequest;
    }

    /**
     * 设置字母滑动栏的点击监听
     */
    private void setAssortViewOnTouch() {
        // The popup view is inflated once with the listener and reused for every letter touched.
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            View dialogView = LayoutInflater.from(CTGFM).inflate(R.layout.dialog_contact_search_main, null);
            TextView text = (TextView) dialogView.findViewById(R.id.dialog_contact_text);
            PopupWindow popupWindow;

            @Override
            public void onTouchAssortUP() {
                // Dismissing and clearing the popup on release makes the next touch create a fresh
                // one.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }

            @Override
            public void onTouchAssortListener(String str) {
                // indexOfKey returns -1 when the touched letter has no group, so the list position
                // is left unchanged.
                int index = memberadapter.getAssort().getHashList().indexOfKey(str);
                if (index != -1) {
                    group_transfer_main_list.setSelectedGroup(index);
                }
                if (popupWindow != null) {
                    text.setText(str);
                } else {
                    // Creates an 85 by 95 pixel popup that does not take focus, centered over the
                    // whole window.
                    popupWindow = new PopupWindow(dialogView, 85, 95, false);
                    // 显示在Gravity.CENTER位置
                    popupWindow.showAtLocation(CTGFM.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                // Runs in both branches, so a newly created popup also shows the current letter.
                text.setText(str);
            }
        });
    }

    /**
     * Groups the same three ids that the transfer query sends: team, source user and target user.
     */
    private class TransGroup{
        public int teamid;
        public int fromuserid;
        public int touserid;

        /**
         * Stores the three ids as given, without any checks.
         */
        public TransGroup(int teamid, int fromuserid, int touserid) {
            this.teamid = teamid;
            this.fromuserid = fromuserid;
            this.touserid = touserid;
        }
    }
}
