package com.zenlavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.example.game.Player;
import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.common.ApiListenerInfo;
import com.zenlavio.common.InitListener;
import com.zenlavio.common.SdkManager;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.LoginMessageinfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The game as the SDK sees it: an activity that inits the SDK against the stand-in server and opens its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /** Started before com.zenlavio.config.WebApi loads, which reads the server's address once. */
    static final StandInServer SERVER = StandInServer.shared();
    static final int APP_ID = 7001;
    /** A second game, with anti-addiction on: its logins ask for real-name. */
    static final int APP_ID_REAL_NAME = 7002;
    static final String APP_KEY = "screens-key";
    /**
     * Index is screen number minus 1: screen 4 is "screenShot".
     */
    static final String[] TAGS = {"type1", "type2", "type3", "screenShot", "code", "type6", "type7"};

    static {
        // Registered once, when the class loads. The server is shared by every test.
        SERVER.platform.registerGame(String.valueOf(APP_ID), APP_KEY);
        SERVER.platform.registerGame(String.valueOf(APP_ID_REAL_NAME), APP_KEY);
        SERVER.platform.setAntiAddiction(String.valueOf(APP_ID_REAL_NAME), true);
    }

    Activity game;
    /**
     * A new list for each test, as JUnit builds a new instance for each test.
     */
    final List<LoginMessageinfo> logins = new ArrayList<>();
    int antiAddiction;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** initInterface with the consent given earlier, waiting for init to finish. */
    void initSdk(int appId) {
        // Consent is stored before init. commit writes it before initInterface reads it.
        game.getSharedPreferences("game", 0).edit().putBoolean("agreementStatus", true).commit();
        // A one-element array, because the listener can only change a field of an effectively
        // final local.
        final boolean[] done = {false};
        YmApi.initInterface(game, appId, APP_KEY, new InitListener() {
            @Override
            public void Success(String str) {
                done[0] = true;
            }

            @Override
            public void fail(String str) {
            }
        });
        await(() -> done[0]);
    }

    /** YmApi.login as the game calls it, and the login screen it starts. */
    YmLoginActivity openLogin() {
        return startLogin().get();
    }

    /** As openLogin, with the controller that can close the screen. */
    ActivityController<YmLoginActivity> startLogin() {
        // Uses the appId from the last initSdk, so initSdk must run first.
        YmApi.login(game, AppConfig.appId, APP_KEY, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object object) {
                logins.add((LoginMessageinfo) object);
            }

            @Override
            public void onAntiAddiction() {
                antiAddiction++;
            }
        });
        return Player.open(YmLoginActivity.class);
    }

    /** A new account registered through the SDK, which also saves it on the device. */
    String account(String password) {
        String name = unique("ac");
        final int[] what = {0};
        SdkManager.getInstance().register(game, new Handler(Looper.getMainLooper(), msg -> {
            what[0] = msg.what;
            return true;
        }), name, password, "", "", "");
        // Any nonzero what ends the wait. Anything other than 4 then fails.
        await(() -> what[0] != 0);
        assertEquals(4, what[0]);
        return name;
    }

    static Fragment screen(Activity login, int type) {
        return login.getFragmentManager().findFragmentByTag(TAGS[type - 1]);
    }

    static boolean showing(Activity login, int type) {
        // The screen's fragment must exist, or this throws a NullPointerException.
        return !screen(login, type).isHidden();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View root, String idName) {
        // Ids are looked up by name at run time.
        return (T) root.findViewById(AppConfig.resourceId(root.getContext(), idName, "id"));
    }

    static <T extends View> T view(Activity login, int type, String idName) {
        return view(screen(login, type).getView(), idName);
    }

    static void click(Activity login, int type, String idName) {
        view(login, type, idName).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for the replies of the stand-in server. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before idling, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets a request that should not have been sent come back, if it was. */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        // await serves as a 300 ms wait that keeps the looper running.
        await(() -> System.currentTimeMillis() >= end);
    }

    static String unique(String prefix) {
        // nanoTime modulo 10^8 in base 36, at most 6 characters. A nanoTime of 100000035 leaves
        // 35, which gives "acz".
        return prefix + Long.toString(System.nanoTime() % 100_000_000L, 36);
    }
}
