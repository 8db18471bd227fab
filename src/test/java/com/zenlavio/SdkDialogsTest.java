/*
 * Exercises the SDK's dialogs through ScreenTestBase's game activity: the consent dialog of
 * initInterface, the welcome banner after a history login, the loading dialog, and the exit
 * dialog. Each dialog is taken from ShadowDialog.getLatestDialog right after the action that shows
 * it. Its views are found by id name in its decor view. The tests check visibility, texts and
 * listener calls, and await calls that the server answers.
 */
package com.zenlavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenlavio.common.ExitListener;
import com.zenlavio.common.InitListener;
import com.zenlavio.common.YmApi;
import com.zenlavio.utils.LoadingDialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The consent dialog of initInterface, the welcome banner of a login, the loading dialog and the exit dialog of exit. */
public class SdkDialogsTest extends ScreenTestBase {

    private static View view(Dialog dialog, String idName) {
        return ScreenTestBase.view(dialog.getWindow().getDecorView(), idName);
    }

    private static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    @Test
    public void consentDialogAgreeGoesOnDeclineAsksAgain() {
        final List<String> inits = new ArrayList<>();
        // No agreementStatus is stored yet, so initInterface shows the consent dialog first and
        // holds back the Success call.
        YmApi.initInterface(game, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void Success(String str) {
                inits.add(str);
            }

            @Override
            public void fail(String str) {
            }
        });
        idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(text(consent, "tv_agreement_rule").contains("《隐私政策》"));
        // Declining opens a second dialog that asks again. Its dialog_cancel closes only that
        // dialog, leaves consent showing and gives no init.
        view(consent, "next_button_updata").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(consent, ask);
        assertEquals("不同意授权将无法进行游戏。是否确认取消并退出游戏？", text(ask, "tv_content"));
        view(ask, "dialog_cancel").performClick();
        idle();
        assertFalse(ask.isShowing());
        assertTrue(consent.isShowing());
        assertTrue(inits.isEmpty());

        // Agreeing closes consent and stores agreementStatus true in the "game" preferences. Init
        // then completes asynchronously.
        view(consent, "button_updata").performClick();
        assertFalse(consent.isShowing());
        assertTrue(game.getSharedPreferences("game", 0).getBoolean("agreementStatus", false));
        await(() -> !inits.isEmpty());
    }

    /** The saved account logged in from the login screen; the dialog shown last. */
    private Dialog historyLogin() {
        // Needs a saved account so the login opens on the history screen. The dialog shown last
        // after the screen finishes is the banner.
        Activity login = openLogin();
        click(login, 2, "btn_enter_game");
        await(login::isFinishing);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void welcomeBannerShowsOnTheGamesCurrentActivity() {
        initSdk(APP_ID);
        account("secret1");
        // The banner is built on the game activity passed to initSdk, not on the login screen.
        assertSame(game, view(historyLogin(), "tv_username").getContext());
        // the game comes back with a new activity and inits the SDK on it
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(APP_ID);
        Dialog banner = historyLogin();
        assertTrue(banner.isShowing());
        // After re-init with a new activity, the banner uses that new activity.
        assertSame(game, view(banner, "tv_username").getContext());
    }

    @Test
    public void loadingShownTwiceIsHiddenByOneHide() {
        initSdk(APP_ID);
        Activity login = openLogin();
        LoadingDialogManager.getInstance().showLoading(login);
        LoadingDialogManager.getInstance().showLoading(login);
        LoadingDialogManager.getInstance().hideDialog();
        // After two showLoading calls, one hideDialog leaves every dialog shown so far hidden.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void exitDialogCancelsOrLogsOutAndExits() {
        initSdk(APP_ID);
        final List<String> results = new ArrayList<>();
        ExitListener listener = new ExitListener() {
            @Override
            public void ExitSuccess(String str) {
                results.add("exit " + str);
            }

            @Override
            public void fail(String str) {
                results.add("fail " + str);
            }
        };
        YmApi.exit(game, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", text(dialog, "tv_content"));
        view(dialog, "dialog_cancel").performClick();
        assertFalse(dialog.isShowing());
        // Cancelling closes the dialog and calls fail with "fail".
        assertEquals("fail fail", results.get(0));

        YmApi.exit(game, listener);
        // Confirming calls ExitSuccess with "exit" only after asynchronous work, so the result is
        // awaited.
        view(ShadowDialog.getLatestDialog(), "dialog_exit").performClick();
        await(() -> results.size() == 2);
        assertEquals("exit exit", results.get(1));
    }
}
