/*
 * Shows a newly issued account name and password, saves a screenshot of them to the gallery, and
 * continues the login when the user taps the enter button. setUserInfo fills both labels with
 * colored values, schedules the capture 500 ms later on mHandler, and binds the button. The button
 * hands the LoginMessage to sendData together with mHandler. mHandler reacts to FLAG_CLOSE_SHOT by
 * opening fragment type 7 when authentication is non-empty and by finishing the activity
 * otherwise. setUserInfo depends on views bound in onActivityCreated.
 */
package com.zenlavio.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.utils.SaveScreenshotUtils;

/**
 * 截屏界面
 */
public class ScreenshotFragment extends BaseFragment {
    private TextView mTvTitle;
    private TextView mTvName;
    private TextView mTvPwd;
    private Button mBtnEnter;

    /**
     * Message code that only mHandler checks for.
     */
    private final int FLAG_CLOSE_SHOT = 66;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(AppConfig.resourceId(mActivity, "hfsdk_screenshot", "layout"), viewGroup, false);
        view.setClickable(true);// 防止点击穿透
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView(){
        // Uses getView(), so this lookup only works after onCreateView has returned a view.
        mTvTitle = (TextView) getView().findViewById(
                AppConfig.resourceId(mActivity,"tv_save_title","id"));
        mTvName = (TextView) getView().findViewById(
                AppConfig.resourceId(mActivity,"tv_save_username","id"));
        mTvPwd = (TextView) getView().findViewById(
                AppConfig.resourceId(mActivity,"tv_save_pwd","id"));
        mBtnEnter = (Button) getView().findViewById(
                AppConfig.resourceId(mActivity,"btn_enter_game","id"));
    }

    public void setUserInfo(final LoginMessage message){
        String nameString = String.format("帐号：%s",message.getUname());
        String passString = String.format("密码：%s",message.getPwd());
        // One span instance colors the value part of both labels.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#140999"));

        SpannableString nameSpanString = new SpannableString(nameString);
        // Colors only the username after the fixed prefix: for the name "abc", "帐号：abc" gives a
        // span from index 3 to 6.
        nameSpanString.setSpan(colorSpan, nameString.indexOf(message.getUname()),
                nameString.indexOf(message.getUname()) + message.getUname().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableString passSpanString = new SpannableString(passString);
        passSpanString.setSpan(colorSpan, passString.indexOf(message.getPwd()),
                passString.indexOf(message.getPwd()) + message.getPwd().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvName.setText(nameSpanString);
        mTvPwd.setText(passSpanString);

        // 延时截屏保存
        mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = SaveScreenshotUtils.captureScreen(mActivity);
                        // If the capture returns null, nothing is saved.
                        if (bitmap != null) {
                            SaveScreenshotUtils.saveImageToGallery(mActivity, bitmap, 0);
                        }
                    }
                }, 500);


        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message given here is the one mHandler later reads back as msg.obj.
                sendData(FLAG_CLOSE_SHOT, message, mHandler);
            }
        });
    }


    /**
     * Used both for the delayed capture and for the enter button's FLAG_CLOSE_SHOT message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLAG_CLOSE_SHOT){
                LoginMessage loginMessage = (LoginMessage) msg.obj;
                // Same branch as after SMS registration: a non-empty authentication value opens
                // fragment type 7, and an empty one finishes the activity.
                if (!TextUtils.isEmpty(loginMessage.getAuthentication())) {
                    ((YmLoginActivity) mActivity).showFragmentWithType(7);
                } else {
                    getActivity().finish();
                }
            }
        }
    };
}
