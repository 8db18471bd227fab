/*
 * Walks YmLoginActivity's screens, each a fragment looked up by its number through
 * ScreenTestBase's TAGS. The flows covered are registration, account login, phone login with an
 * SMS code, history login, deleting saved accounts and real-name checks. Each test first runs
 * initSdk, and saved accounts come from account(). The helpers type, tick and text find a view by
 * id name inside one screen's fragment. click also idles the main looper so screen switches take
 * effect. Outcomes are read from the logins list the game's listener fills, from toasts, from
 * which screen is showing and from isFinishing. settle gives a request that should not exist time
 * to answer before a check.
 */
package com.zenlavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginUser;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.StringUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens of YmLoginActivity: 1 register, 2 history, 3 account, 4 screenshot, 5 SMS code, 6 phone, 7 real-name. */
public class LoginScreensTest extends ScreenTestBase {

    private static void type(Activity login, int type, String idName, String text) {
        // setText bypasses key events but still runs the field's text watchers, so phone fields
        // get formatted as they would when typed.
        ScreenTestBase.<TextView>view(login, type, idName).setText(text);
    }

    private static void tick(Activity login, int type) {
        // Every screen names its agreement checkbox cb_register_phone; the screen number picks
        // which fragment's box is ticked.
        ScreenTestBase.<CheckBox>view(login, type, "cb_register_phone").setChecked(true);
    }

    private static String text(Activity login, int type, String idName) {
        return ScreenTestBase.<TextView>view(login, type, idName).getText().toString();
    }

    /** From the history screen (accounts saved) to the account-and-password screen. */
    private Activity openAccountLogin() {
        // Only called after account(...) has saved an account, so the login opens on screen 2.
        // From there, screen 6 then screen 3 is the path to account login.
        Activity login = openLogin();
        click(login, 2, "tv_to_login_phone");
        click(login, 6, "tv_to_user_login");
        assertTrue(showing(login, 3));
        return login;
    }

    @Test
    public void accountRegisterShowsTheScreenshotScreenWithTheNewAccount() {
        initSdk(APP_ID);
        Activity login = openLogin();
        // With no saved account, the login opens on the phone screen (6).
        assertTrue("no saved account: phone login", showing(login, 6));
        click(login, 6, "tv_to_user_register");
        assertTrue(showing(login, 1));
        // The register screen fills in a name and password itself. The test reads them so it can
        // compare them with the screenshot screen.
        String name = text(login, 1, "et_user_name");
        String password = text(login, 1, "et_user_pwd");
        tick(login, 1);
        click(login, 1, "btn_enter_game");
        // The screenshot screen appears only after the server's reply, so this awaits it rather
        // than idling once.
        await(() -> showing(login, 4));
        assertEquals("帐号：" + name, text(login, 4, "tv_save_username"));
        assertEquals("密码：" + password, text(login, 4, "tv_save_pwd"));
        // Registering also logs the game in: logins holds the new name before the screenshot
        // screen is dismissed.
        assertEquals(name, logins.get(0).getUserName());
        click(login, 4, "btn_enter_game");
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginLogsTheGameIn() {
        initSdk(APP_ID);
        String name = account("secret1");
        Activity login = openAccountLogin();
        click(login, 3, "iv_showPwd");
        click(login, 3, "iv_showPwd");
        // After two toggles the password field is back to the visible-text input type it has when
        // the screen opens.
        assertEquals("shown again as text", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ScreenTestBase.<EditText>view(login, 3, "et_user_pwd").getInputType());
        type(login, 3, "et_user_name", name);
        type(login, 3, "et_user_pwd", "secret1");
        click(login, 3, "btn_enter_game");
        await(login::isFinishing);
        assertEquals(name, logins.get(0).getUserName());
        // The uid in the game's login info matches the one the SDK keeps in AppConfig.uid.
        assertEquals(AppConfig.uid, logins.get(0).getUid());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndShowsTheServersMessage() {
        initSdk(APP_ID);
        String name = account("secret1");
        Activity login = openAccountLogin();
        click(login, 3, "btn_enter_game");
        // Empty fields are refused locally with a toast and no request: first the name, then the
        // password.
        assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, 3, "et_user_name", name);
        click(login, 3, "btn_enter_game");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // settle waits 300 ms for any reply; a sent request would have shown a third toast.
        settle();
        assertEquals("no request, no reply", 2, ShadowToast.shownToastCount());

        type(login, 3, "et_user_pwd", "wrong-1");
        click(login, 3, "btn_enter_game");
        // The wrong password reaches the server, and its message is the third toast. The screen
        // stays open and no login is reported.
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(login, 3));
        assertFalse(login.isFinishing());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void customerServiceDialogShowsTheQqFromInit() {
        // The contact number is set on the server before initSdk, because the dialog shows the
        // value received at init.
        SERVER.platform.setServiceQq(String.valueOf(APP_ID), "800123456");
        initSdk(APP_ID);
        account("secret1");
        Activity login = openAccountLogin();
        click(login, 3, "fl_login_question");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tips = view(dialog.getWindow().getDecorView(), "tv_question_content");
        // The expected text is the string resource with the number formatted into it.
        assertEquals(login.getString(AppConfig.resourceId(login, "hf_login_question_contact_qq", "string"), "800123456"), tips.getText().toString());
    }

    @Test
    public void phoneLoginWithTheSmsCodeTypedIn() {
        initSdk(APP_ID);
        Activity login = openLogin();
        type(login, 6, "et_phone_login", "13812345678");
        // The phone field groups the digits 3-4-4 with spaces as they are entered.
        assertEquals("138 1234 5678", text(login, 6, "et_phone_login"));
        tick(login, 6);
        click(login, 6, "btn_phone_login_verify_code");
        await(() -> showing(login, 5));
        assertTrue(text(login, 5, "tv_phone_num").contains(StringUtil.hidePhoneNum("13812345678")));
        // Filling in the code submits it with no click. The code is read back from the server for
        // that number.
        ScreenTestBase.<TextView>view(login, 5, "et_code").setText(SERVER.platform.smsCode("13812345678"));
        await(login::isFinishing);
        assertEquals("13812345678", logins.get(0).getUserName());
    }

    @Test
    public void phoneNumberFieldDropsATypedSpace() {
        initSdk(APP_ID);
        EditText phone = view(openLogin(), 6, "et_phone_login");
        phone.append(" ");
        // A space as the first character is dropped.
        assertEquals("", phone.getText().toString());
        phone.append("13812");
        phone.append(" ");
        // After "13812" the field already reads "138 12", so the typed space is dropped and the
        // cursor stays at the end, index 6.
        assertEquals("138 12", phone.getText().toString());
        assertEquals(6, phone.getSelectionStart());
    }

    @Test
    public void phoneLoginRefusesAnUntickedAgreementAndABadNumber() {
        initSdk(APP_ID);
        Activity login = openLogin();
        type(login, 6, "et_phone_login", "13900001111");
        click(login, 6, "btn_phone_login_verify_code");
        // With the agreement unticked, the request is refused with the agreement toast before the
        // number is checked.
        assertEquals("请阅读并勾选用户协议、隐私协议和认证服务协议", ShadowToast.getTextOfLatestToast());
        tick(login, 6);
        // A number starting "12" is refused as invalid even with the agreement ticked.
        type(login, 6, "et_phone_login", "12345678901");
        click(login, 6, "btn_phone_login_verify_code");
        assertEquals("输入的手机号码无效", ShadowToast.getTextOfLatestToast());
        settle();
        // After settle, the server holds no SMS code for either number, so neither refusal sent a
        // request.
        assertNull(SERVER.platform.smsCode("13900001111"));
        assertNull(SERVER.platform.smsCode("12345678901"));
        assertTrue(showing(login, 6));
    }

    @Test
    public void historyLoginOfASavedAccount() {
        initSdk(APP_ID);
        String name = account("secret2");
        Activity login = openLogin();
        assertTrue("saved account: history", showing(login, 2));
        // The history screen shows the saved name masked by StringUtil.hidePhoneNum.
        assertEquals(StringUtil.hidePhoneNum(name), text(login, 2, "tv_login_phone"));
        click(login, 2, "btn_enter_game");
        await(login::isFinishing);
        assertEquals(name, logins.get(0).getUserName());
    }

    /** Deletes the saved account in that row of the history list, confirmed; its name. */
    private static String delete(Activity login, int row) {
        // Opens the account list and switches it into delete mode before a row's delete icon is
        // used.
        click(login, 2, "jz_open_userlist");
        click(login, 2, "ll_delete_user");
        ListView list = view(login, 2, "poplist");
        String deleted = ((LoginUser) list.getAdapter().getItem(row)).getUserName();
        // getView builds a fresh row view for that position, and clicking its delete icon acts on
        // the same row.
        view(list.getAdapter().getView(row, null, list), "iv_item_delete").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this confirm dialog, the dialog_cancel button carries out the deletion, as the
        // callers' checks show.
        view(confirm.getWindow().getDecorView(), "dialog_cancel").performClick();
        idle();
        return deleted;
    }

    @Test
    public void deletingASavedAccountKeepsTheChosenOne() {
        initSdk(APP_ID);
        account("secret3");
        account("secret4");
        account("secret6");
        Activity login = openLogin();
        ListView list = view(login, 2, "poplist");
        assertEquals(3, list.getAdapter().getCount());
        String chosen = ((LoginUser) list.getAdapter().getItem(2)).getUserName();
        // Clicking row 2's name makes that account the chosen one before row 1 is deleted.
        view(list.getAdapter().getView(2, null, list), "tv_item_name").performClick();
        String deleted = delete(login, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertNotEquals(deleted, ((LoginUser) list.getAdapter().getItem(0)).getUserName());
        assertNotEquals(deleted, ((LoginUser) list.getAdapter().getItem(1)).getUserName());
        // Saved accounts live in the "jzaccount_file_name_new" preferences under "users". The
        // deleted name must be gone from that stored string.
        assertFalse(new Seference(game).getPreferenceData("jzaccount_file_name_new", "users").contains(deleted));
        // Deleting another row leaves the chosen account on the history screen and in the login
        // that follows.
        assertEquals(StringUtil.hidePhoneNum(chosen), text(login, 2, "tv_login_phone"));
        click(login, 2, "btn_enter_game");
        await(login::isFinishing);
        assertEquals(chosen, logins.get(0).getUserName());
    }

    @Test
    public void enterWithTheLastSavedAccountDeletedAsksForALogin() {
        initSdk(APP_ID);
        account("secret7");
        Activity login = openLogin();
        delete(login, 0);
        click(login, 2, "btn_enter_game");
        // After the only saved account is deleted, entering the game gives a toast and the history
        // screen stays, with no login.
        assertEquals("亲,快点登陆吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(showing(login, 2));
    }

    @Test
    public void loginRepliesAfterTheScreenIsClosedStillReachTheGame() {
        initSdk(APP_ID);
        String name = account("secret8");
        ActivityController<YmLoginActivity> screen = startLogin();
        view(screen.get(), 2, "btn_enter_game").performClick();
        close(screen);
        await(() -> logins.size() == 1);

        screen = startLogin();
        Activity login = screen.get();
        click(login, 2, "tv_to_login_phone");
        click(login, 6, "tv_to_user_login");
        type(login, 3, "et_user_name", name);
        type(login, 3, "et_user_pwd", "secret8");
        view(login, 3, "btn_enter_game").performClick();
        close(screen);
        await(() -> logins.size() == 2);
        assertEquals(name, logins.get(1).getUserName());

        screen = startLogin();
        login = screen.get();
        click(login, 2, "tv_to_login_phone");
        type(login, 6, "et_phone_login", "13712345678");
        tick(login, 6);
        view(login, 6, "btn_phone_login_verify_code").performClick();
        close(screen);
        // The code request made before the close still reaches the server. settle then lets its
        // reply land with no screen.
        await(() -> SERVER.platform.smsCode("13712345678") != null);
        settle();

        screen = startLogin();
        Activity code = screen.get();
        click(code, 2, "tv_to_login_phone");
        type(code, 6, "et_phone_login", "13712345678");
        tick(code, 6);
        click(code, 6, "btn_phone_login_verify_code");
        await(() -> showing(code, 5));
        ScreenTestBase.<TextView>view(code, 5, "et_code").setText(SERVER.platform.smsCode("13712345678"));
        close(screen);
        await(() -> logins.size() == 3);
        assertEquals("13712345678", logins.get(2).getUserName());
    }

    /** The player closes the login screen, which Android then destroys. */
    private static void close(ActivityController<YmLoginActivity> screen) {
        // The back press comes first, as a player's would; the controller then drives the
        // lifecycle to destroyed.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    @Test
    public void realNameFormReachesTheGame() {
        // This game has anti-addiction on, so a history login shows the real-name screen (7)
        // instead of finishing.
        initSdk(APP_ID_REAL_NAME);
        account("secret5");
        Activity login = openLogin();
        click(login, 2, "btn_enter_game");
        await(() -> showing(login, 7));
        type(login, 7, "et_real_name", "张三");
        type(login, 7, "et_identity_card", "11010519491231002X");
        tick(login, 7);
        click(login, 7, "btn_do_verify");
        // A verified real-name form calls the listener's onAntiAddiction once, shows a success
        // toast and closes the login.
        await(() -> antiAddiction == 1);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }
}
