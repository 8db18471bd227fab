/*
 * Shows the saved account to log in with plus a drop-down list of stored accounts that can be
 * picked or deleted. Accounts load from Seference preferences, or else from the UserInfo file, and
 * are sorted newest first; getLastLoginUser then picks the header account. This load runs on first
 * creation and each time the fragment is shown again. The enter button calls SdkManager.login with
 * the chosen account's saved name and password, and the handler either finishes the activity or
 * switches to fragment type 7. Deletions rewrite the users preference with the shortened list.
 */
package com.zenlavio.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.adapter.UserListAdapter;
import com.zenlavio.common.IFragmentCleanData;
import com.zenlavio.common.SdkManager;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.model.LoginUser;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.StringUtil;
import com.zenlavio.utils.UserInfo;
import com.zenlavio.view.HfNormalDialog;
import com.zenlavio.view.widget.ListBottomView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HfHistoryLoginFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {

    private FrameLayout mBackBtn, mOpenList;
    private ImageView mIvIcon;
    private TextView mTvPhoneNum, mTvLoginTime, mTvLastTag, mTvToPhone;
    private Button mBtnEnter;
    private ListView mListView;
    private LinearLayout mLlList;
    private View mView;

    private List<LoginUser> userList;
    private LoginUser mLoginUser;
    private UserListAdapter mUserListAdapter;
    private HfNormalDialog mHfNormalDialog;
    /**
     * Login reply; wrapaLoginInfo is called before the hasExist check, so it runs even when the
     * page is already gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.LOGIN_SUCCESS:
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    wrapaLoginInfo("success", loginMessage.getMsg(), loginMessage.getUname(), loginMessage.getUid(), loginMessage.getTime(), loginMessage.getGametoken(), AppConfig.Sessid,
                            loginMessage.isRealName());
                    // A reply that comes after the screen was closed has no page left to change.
                    if (!hasExist()) {
                        break;
                    }
                    // A non-empty authentication value switches the host activity to fragment type
                    // 7 instead of closing it.
                    if (!TextUtils.isEmpty(loginMessage.getAuthentication())) {
                        ((YmLoginActivity) (mActivity)).showFragmentWithType(7);
                    } else {
                        getActivity().finish();
                    }
                    break;
                case AppConfig.FLAG_FAIL:
                    String error = (String) msg.obj;
                    showMsg(error);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "hfsdk_fragment_normal_login", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mView is available for every lookup.
        initDataAndView();
    }

    /**
     * 初始化控件和账号数据
     */
    private void initDataAndView() {
        mBackBtn = mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mBackBtn.setOnClickListener(this);
        mIvIcon = mView.findViewById(AppConfig.resourceId(mActivity, "iv_phone", "id"));
        mTvPhoneNum = mView.findViewById(AppConfig.resourceId(mActivity, "tv_login_phone", "id"));
        mTvLoginTime = mView.findViewById(AppConfig.resourceId(mActivity, "tv_last_login_time", "id"));
        mTvLastTag = mView.findViewById(AppConfig.resourceId(mActivity, "tv_last_tag", "id"));
        mTvToPhone = mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_login_phone", "id"));
        mTvToPhone.setOnClickListener(this);
        mBtnEnter = mView.findViewById(AppConfig.resourceId(mActivity, "btn_enter_game", "id"));
        mBtnEnter.setOnClickListener(this);
        mOpenList = mView.findViewById(AppConfig.resourceId(mActivity, "jz_open_userlist", "id"));
        mOpenList.setOnClickListener(this);
        mListView = mView.findViewById(AppConfig.resourceId(mActivity, "poplist", "id"));
        mLlList = mView.findViewById(AppConfig.resourceId(mActivity, "ll_list", "id"));

        ListBottomView listBottomView = mView.findViewById(AppConfig.resourceId(mActivity, "lbv_bottom", "id"));
        // The list footer switches the adapter between browse and delete mode; onAdd hides the
        // list and switches to fragment type 6, the same target as the phone-login link.
        listBottomView.setOnHandleListener(new ListBottomView.clickListener() {
            @Override
            public void onComplete() {
                mUserListAdapter.setDeleteStatus(false);
                mUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete() {
                mUserListAdapter.setDeleteStatus(true);
                mUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdd() {
                mLlList.setVisibility(View.GONE);
                ((YmLoginActivity) (getActivity())).showFragmentWithType(6);
            }
        });
        // Order matters: getLoginUser fills userList and mLoginUser, initListView binds a new
        // adapter to that list, and setUserStatus paints the header from mLoginUser.
        getLoginUser();
        initListView();
        setUserStatus(mLoginUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads from storage and rebuilds the adapter, so it reflects
        // changes made on other screens; hiding it calls cleanData.
        if (!hidden) {
            getLoginUser();
            initListView();
            setUserStatus(mLoginUser);
        } else {
            cleanData();
        }
    }

    /**
     * 账号状态UI
     */
    private void setUserStatus(LoginUser loginUser) {
        // A null account leaves the header showing whatever it showed before.
        if (loginUser != null) {
            // The name is masked by StringUtil.hidePhoneNum, and the formatted time fills the
            // hf_last_login_time string resource.
            mTvPhoneNum.setText(StringUtil.hidePhoneNum(loginUser.getUserName()));
            mTvLoginTime.setText(getString(AppConfig.resourceId(mActivity, "hf_last_login_time", "string"), StringUtil.formatTime(loginUser.getTime())));
            // Type "1" hides the last-login tag; getLastLoginUser sets type "2" on the stored last
            // user, so that account shows the tag.
            if ("1".equals(loginUser.getType())){
                mTvLastTag.setVisibility(View.GONE);
            } else {
                mTvLastTag.setVisibility(View.VISIBLE);
            }
            // The icon shows a phone for phone logins and the normal login icon otherwise.
            if (loginUser.isPhoneLogin) {
                mIvIcon.setImageDrawable(mActivity.getResources().getDrawable(AppConfig.resourceId(mActivity, "hf_icon_login_item_phone", "drawable")));
            } else {
                mIvIcon.setImageDrawable(mActivity.getResources().getDrawable(AppConfig.resourceId(mActivity, "jz_login_type_normal", "drawable")));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!hasExist()) {
            return;
        }
        if (v.getId() == AppConfig.resourceId(mActivity, "jz_close", "id")) {
            mActivity.onBackPressed();
        } else if (v.getId() == AppConfig.resourceId(mActivity, "tv_to_login_phone", "id")) {
            //手机登录
            ((YmLoginActivity) (getActivity())).showFragmentWithType(6);
        } else if (v.getId() == AppConfig.resourceId(mActivity, "btn_enter_game", "id")) {
            //进入游戏
            if (mLoginUser != null) {
                // Logs in with the saved password of the selected account; the reply arrives in
                // handler.
                SdkManager.getInstance().login(mActivity, handler, mLoginUser.getUserName(), mLoginUser.getPwd());
            } else {
                showMsg("亲,快点登陆吧!");
            }
        } else if (v.getId() == AppConfig.resourceId(mActivity, "jz_open_userlist", "id")) {
            if (userList != null) {
                // Toggles the list and rotates the arrow 180 degrees over 200ms, clockwise or back
                // depending on the state the list is entering.
                if (mLlList.getVisibility() == View.GONE) {
                    mLlList.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(mOpenList, "rotation", new float[]{0F, -180F})
                            .setDuration(200)
                            .start();
                } else if (mLlList.getVisibility() == View.VISIBLE) {
                    mLlList.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(mOpenList, "rotation", new float[]{-180F, 0F})
                            .setDuration(200)
                            .start();
                }
            } else {
                showMsg("亲,快点登陆吧!");
            }
        }
    }

    /**
     * 账号列表
     */
    private void initListView() {
        // A new adapter is built on each load, so it always wraps the userList that getLoginUser
        // just made.
        mUserListAdapter = new UserListAdapter(mActivity, userList, new UserListAdapter.ItemClickListener() {
            @Override
            public void onNameClick(int position) {
                // Picking a row makes it the selected account, repaints the header, sets
                // AppConfig.uid, and closes the list with the closing rotation.
                mLoginUser = userList.get(position);
                setUserStatus(mLoginUser);
                AppConfig.uid = mLoginUser.getUid();
                mLlList.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(mOpenList, "rotation", new float[]{-180F, 0F})
                        .setDuration(200)
                        .start();
            }

            @Override
            public void onDelete(int position) {
                // The button with id dialog_cancel is the one that deletes; dialog_exit only
                // dismisses.
                mHfNormalDialog = new HfNormalDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"), new HfNormalDialog.Exitdialoglistener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == AppConfig.resourceId(mActivity, "dialog_exit", "id")) {
                            mHfNormalDialog.dismiss();
                        } else if (view.getId() == AppConfig.resourceId(mActivity, "dialog_cancel", "id")) {
                            // position is captured when the row's delete is tapped and indexes
                            // userList as it stood then.
                            deleteUser(position);
                            mHfNormalDialog.dismiss();
                        }
                    }
                });
                mHfNormalDialog.setDialogText("是否删除该账号的登录记录？", "取消", "删除");
                mHfNormalDialog.show();
            }
        });
        mListView.setAdapter(mUserListAdapter);
    }

    private void getLoginUser() {
        // Starts from an empty list, so with no stored data the sort and getLastLoginUser see zero
        // accounts.
        userList = new ArrayList<>();
        String userJson = "";
        // Preference data wins; the UserInfo file is read only when preferences report no data.
        if (mSeference.isExitData()) {
            userJson = mSeference.getPreferenceData("jzaccount_file_name_new", "users");
        } else if (mUserinfo.isFile(mActivity)) {
            if (TextUtils.isEmpty(userJson)) {
                userJson = mUserinfo.readUserInfo();
            }
        }
        if (!TextUtils.isEmpty(userJson)) {
            userList = UserInfo.json2UserList(userJson);
        }
        //根据时间来排序
        Collections.sort(userList, new Comparator<LoginUser>() {
            @Override
            public int compare(LoginUser o1, LoginUser o2) {
                // Times are parsed and divided by 1000 before comparing, newest first:
                // 1700000000000 and 1600000000000 become 1700000000 and 1600000000, compare
                // returns a positive value, and the first account sorts after the second; a
                // non-numeric time makes Long.parseLong throw out of the sort.
                long time1 = Long.parseLong(o1.getTime()) / 1000;
                long time2 = Long.parseLong(o2.getTime()) / 1000;
                return (int) time2 - (int) time1;
            }
        });
        getLastLoginUser();

    }

    /**
     * 获取上次登录的账号
     */
    private void getLastLoginUser() {
        // A stored last user takes priority over the newest list entry; with neither, the method
        // returns early and mLoginUser keeps its previous value.
        LoginUser lastLoginUser = mSeference.getLastUser();
        if (lastLoginUser == null) {
            if (userList == null || userList.size() == 0) {
                return;
            } else {
                mLoginUser = userList.get(0);
            }
        } else {
            lastLoginUser.setType("2");
            mLoginUser = lastLoginUser;
        }
    }

    /**
     * 删除用户
     */
    private void deleteUser(int position) {
        // Deleting the top row clears the stored "last" preference, and index 1, which becomes the
        // top after removal, is painted in the header ahead of time.
        if (position == 0) {
            Seference seference = new Seference(mActivity);
            seference.savePreferenceData("jzaccount_file_name_new", "last", "");
            if (userList.size() > 1) {
                setUserStatus(userList.get(1));
            }
        }
        LoginUser deleted = userList.remove(position);
        mUserListAdapter.notifyDataSetChanged();
        // Deleting the top entry, which the header then shows, or the chosen account selects the
        // newest remaining account, or null when the list is empty; deleting another keeps the
        // choice. The trimmed list is written back to preferences.
        if (position == 0 || deleted.getUserName().equals(mLoginUser.getUserName())) {
            mLoginUser = userList.isEmpty() ? null : userList.get(0);
            setUserStatus(mLoginUser);
        }
        // Only the preference store is rewritten here; the UserInfo file is left as it was.
        String userListJson = UserInfo.userList2Json(userList);
        Seference seference = new Seference(mActivity);
        seference.savePreferenceData("jzaccount_file_name_new", "users", userListJson);
    }

    @Override
    public void cleanData() {
    }
}
