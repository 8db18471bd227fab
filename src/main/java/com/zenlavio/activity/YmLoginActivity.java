package com.zenlavio.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.zenlavio.config.AppConfig;
import com.zenlavio.fragment.HfAccountRegisterFragment;
import com.zenlavio.fragment.HfAuthenticationFragment;
import com.zenlavio.fragment.HfHistoryLoginFragment;
import com.zenlavio.fragment.HfPhoneLoginFragment;
import com.zenlavio.fragment.HfUserLoginFragment;
import com.zenlavio.fragment.HfVerifyCodeFragment;
import com.zenlavio.fragment.ScreenshotFragment;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.UserInfo;

/**
 * 登录界面: holds the seven login screens, all added hidden, and shows one at a time.
 * Types: 1 register, 2 history, 3 account login, 4 screenshot, 5 SMS code, 6 phone login, 7 real-name.
 */
public class YmLoginActivity extends HfBaseActivity {
    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "hfsdk_activity_login", "layout"));
        int container = AppConfig.resourceId(this, "fl_login_container", "id");
        // The order of this array fixes the type numbers, so it has to stay in step with tags and
        // the class comment.
        mFragments = new Fragment[]{new HfAccountRegisterFragment(), new HfHistoryLoginFragment(), new HfUserLoginFragment(),
                new ScreenshotFragment(), new HfVerifyCodeFragment(), new HfPhoneLoginFragment(), new HfAuthenticationFragment()};
        // the phone screen finds the code screen by "code" and the register screen the screenshot by "screenShot"
        String[] tags = {"type1", "type2", "type3", "screenShot", "code", "type6", "type7"};
        for (int i = 0; i < mFragments.length; i++) {
            // Every screen is added up front, so switching only shows and hides and never
            // recreates a screen.
            addFragmentToActivity(getFragmentManager(), mFragments[i], container, tags[i]);
        }
        boolean hasAccounts = new Seference(this).isExitData() || new UserInfo(UserInfo.FILE_NAME).isFile(this);
        // Saved accounts open the history screen (2), and otherwise the phone login screen (6)
        // opens.
        showFragmentWithType(hasAccounts ? 2 : 6);
    }

    /**
     * Shows screen type and hides the others in one transaction; the screens refresh and clear
     * themselves in onHiddenChanged. State loss is allowed because network replies call this.
     */
    public void showFragmentWithType(int type) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // type is 1-based, so type 3 shows index 2, and a type outside 1..7 hides every
            // screen.
            if (i == type - 1) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
