/*
 * The start: acts on the SDK's screens as a player would, under Robolectric (which neither launches the activities
 * that code starts nor runs the main looper by itself), and saves a screen as a PNG. Used by ExampleRun and the tests.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dcproxy.framework.PrileLorConfig;
import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Static helpers only; there are no instances.
 */
public final class Player {
    private Player() {
    }

    /** The stand-in server with the example game registered, the settings pointed at it. */
    public static StandInServer server() {
        StandInServer server = StandInServer.shared();
        server.platform.registerGame(GameActivity.APP_ID, GameActivity.APP_KEY);
        return server;
    }

    /** Runs the main looper (50 ms of its clock a turn) until the condition holds; 20 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, true);
    }

    /** As waitFor; without running the main looper when idle is false (real HTTP still goes on). */
    public static void waitFor(String what, BooleanSupplier condition, boolean idle) {
        // The 20 s limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each turn moves the looper clock 50 ms, so a long wait covers far more looper time
            // than wall time.
            if (idle) ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            try {
                // The short sleep lets HTTP on other threads progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static int id(String name) {
        return AppConfig.resourceId(RuntimeEnvironment.getApplication(), name, "id");
    }

    /** A view of one login screen (its fragment tag: type1..type7, code, screenShot). */
    public static View screen(YmLoginActivity login, String tag, String id) {
        // Throws when no fragment has that tag or its view is not created yet.
        return login.getFragmentManager().findFragmentByTag(tag).getView().findViewById(id(id));
    }

    public static void click(Dialog dialog, String id) {
        dialog.findViewById(id(id)).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Agrees to the consent dialog that init and login show first, when it shows. */
    public static void agree() {
        Dialog consent = latestDialog();
        // Does nothing when no consent dialog is showing, so callers may call it either way.
        if (consent != null && consent.isShowing() && consent.findViewById(id("button_updata")) != null) {
            click(consent, "button_updata");
        }
    }

    /** Whether code has started an activity of that class (not yet opened). */
    public static boolean started(Class<? extends Activity> cls) {
        // peek leaves the intent queued; open takes it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Expects an explicit intent; an intent without a component would throw.
        return intent != null && cls.getName().equals(intent.getComponent().getClassName());
    }

    /** Opens the activity that code started, as Android would; waits for it first. */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        waitFor(cls.getSimpleName() + " started", () -> started(cls));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** A first login on the login screen: asks for an SMS code for the phone and enters it. */
    public static void phoneLogin(StandInServer server, YmLoginActivity login, String phone, Snapper snap) {
        snap.screen(login, "login-phone");
        ((EditText) screen(login, "type6", "et_phone_login")).setText(phone);
        ((CheckBox) screen(login, "type6", "cb_register_phone")).setChecked(true);
        screen(login, "type6", "btn_phone_login_verify_code").performClick();
        waitFor("SMS code", () -> server.platform.smsCode(phone) != null);
        waitFor("code screen", () -> login.getFragmentManager().findFragmentByTag("code").isVisible());
        snap.screen(login, "login-code");
        ((EditText) screen(login, "code", "et_code")).setText(server.platform.smsCode(phone));
        waitFor("framework token check", () -> PrileLorConfig.getInstance().isLogin());
    }

    /**
     * Confirms the exit dialog and runs the main looper only until the Loginout reply has reached YmApi.handler;
     * returns that message's code (11 done, 20 failed) and takes it off the queue: either one would make the
     * SDK's ExitListener end the JVM with System.exit(0).
     */
    public static int confirmExit(Dialog exit) {
        exit.findViewById(id("dialog_exit")).performClick();
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        waitFor("the Loginout reply", () -> {
            // Runs one task at a time and stops once message 11 or 20 is queued, so neither is
            // ever handled.
            if (!YmApi.handler.hasMessages(11) && !YmApi.handler.hasMessages(20) && !main.getNextScheduledTaskTime().isZero()) {
                main.runOneTask();
            }
            return YmApi.handler.hasMessages(11) || YmApi.handler.hasMessages(20);
        }, false);
        // 20 unless 11 is queued.
        int code = YmApi.handler.hasMessages(11) ? 11 : 20;
        YmApi.handler.removeMessages(code);
        return code;
    }

    /** Saves pictures of screens; NONE saves nothing. */
    public interface Snapper {
        Snapper NONE = (activity, name) -> { };

        void screen(Object windowOwner, String name);
    }

    /** Draws a view tree into a PNG: at the screen's size when fill, else at its own size (within the screen). */
    public static File png(View root, boolean fill, File file) throws IOException {
        DisplayMetrics screen = root.getResources().getDisplayMetrics();
        // EXACTLY forces the screen size; AT_MOST lets the view be smaller.
        int mode = fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, mode),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, mode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // At least 1 × 1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Dark gray shows up the parts the view leaves transparent.
        canvas.drawColor(Color.DKGRAY);
        root.draw(canvas);
        // Creates target/example-screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
