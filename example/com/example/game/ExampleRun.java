/*
 * The start: plays the example game under Robolectric against the stand-in server, as a player would - agree,
 * log in by phone, open the float menu, report the role, pay, switch account, exit - printing each result the
 * game gets and saving each screen under target/example-screens/; the analytics panel (devtools) starts with the
 * app as Android starts it, and its floating ball opens the events the SDK reported. Not part of the default test run:
 *   mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.example.game;

import static com.example.game.Player.id;
import static com.example.game.Player.open;
import static com.example.game.Player.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ProviderInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.devtools.EventAdapter;
import com.bytedance.applog.devtools.FloatingEntryView;
import com.bytedance.applog.devtools.LogEvent;
import com.bytedance.applog.devtools.R;
import com.bytedance.applog.devtools.provider.AppLifeCycleProvider;
import com.bytedance.applog.devtools.ui.EventFragment;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.activity.YmPaywebActivity;
import com.zenlavio.activity.YmUserinfoActivity;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.utils.FloatManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Runs under Robolectric with native graphics, so that drawing views into bitmaps in snap gives
 * real pixels. The whole play is one test method, and each step relies on the state the steps
 * before it left behind.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi") // a phone's screen: the devtools ball sits 500 px above the bottom
public class ExampleRun {
    /**
     * Counts saved screens. It is raised before each save, so the files sort in play order:
     * 01-consent.png, 02-game-after-init.png, and so on. A number is used up even when its save
     * fails.
     */
    private int shots;
    /**
     * Hands snap to Player.phoneLogin as a Player.Snapper, so the login screens it saves share the
     * same numbering.
     */
    private final Player.Snapper snap = this::snap;

    @Test
    public void play() throws Exception {
        // listFiles returns null when the folder does not exist yet, as on a first run, so an
        // empty array stands in for it.
        File[] old = new File("target/example-screens").listFiles();
        for (File file : old == null ? new File[0] : old) file.delete();
        StandInServer server = Player.server();
        say("stand-in server at " + server.baseUrl());
        // Android creates the manifest's providers at process start, with the Application as their context;
        // Robolectric creates one only when its authority is asked for.
        ProviderInfo devtools = new ProviderInfo();
        devtools.authority = "com.zenlavio.applog.devtools";
        // Creates the provider before GameActivity is built, so what it sets up is already in
        // place when the game starts.
        new AppLifeCycleProvider().attachInfo(RuntimeEnvironment.getApplication(), devtools);

        say("== init: the game starts, the SDK asks for consent first");
        // setup() runs create, start and resume. GameActivity.onCreate ends in IninSDK, which
        // shows the consent dialog captured next.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        snap(Player.latestDialog(), "consent");
        Player.agree();
        // Runs the main looper until GameActivity.onResult has recorded the init result.
        waitFor("init result", () -> !game.get().results.isEmpty());
        snap(game.get(), "game-after-init");

        say("== login: phone and SMS code on the SDK's login screen");
        game.get().login();
        // Pauses and stops the game as the login screen would cover it. The later
        // restart().resume() brings it back, and the user plug-in's onResume shows the float menu.
        game.pause().stop();
        // open waits for the intent that the SDK started for YmLoginActivity, takes it off the
        // queue and builds that activity.
        Player.phoneLogin(server, open(YmLoginActivity.class).get(), "13800138000", snap);
        snap(Player.latestDialog(), "welcome");
        say("framework login: uid=" + PrileLorConfig.sUid + " user=" + PrileLorConfig.sUserName + " token=" + PrileLorConfig.sToken);
        game.restart().resume();

        say("== float menu: shown on resume after login");
        // Fails with a NullPointerException on the next line if FloatManager has not created its
        // view.
        View floatView = floatView();
        say("float view visible: " + (floatView.getVisibility() == View.VISIBLE));
        snap(floatView, "float");
        // Each item starts a YmUserinfoActivity. Every page is opened, which takes its intent off
        // the queue, and then destroyed, so the next open waits for the intent that the next click
        // starts.
        for (String item : new String[]{"tv_account", "tv_float_realName", "tv_float_kefu"}) {
            floatMenu(floatView, item);
            ActivityController<YmUserinfoActivity> page = open(YmUserinfoActivity.class);
            say("float " + item + " opens YmUserinfoActivity url=" + page.getIntent().getStringExtra("url"));
            snap(page.get(), "float-" + item);
            page.pause().stop().destroy();
        }

        say("== role: createRole, enterGame, roleUpLevel");
        DcRoleParam role = new DcRoleParam();
        role.setRoleId("r-1");
        role.setRoleName("Hero");
        role.setRoleLevel(1);
        role.setServerId("s1");
        role.setServerName("Server One");
        // The create time is in seconds since the epoch, and the level time reuses it.
        role.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        role.setRoleLevelTime(role.getRoleCreateTime());
        game.get().createRole(role);
        game.get().enterGame(role);
        role.setRoleLevel(2);
        game.get().roleUpLevel(role);
        // Expects one Roleinfo report for each of the three calls above. They reach the server
        // over HTTP, so this waits rather than reading at once.
        waitFor("Roleinfo", () -> server.platform.reports("Roleinfo").size() >= 3);
        for (Map<String, String> r : server.platform.reports("Roleinfo")) {
            say("server Roleinfo sceneId=" + r.get("sceneId") + " role=" + r.get("rolename") + " level=" + r.get("rolelevel"));
        }

        say("== pay: 6 yuan for 60 gems");
        DcPayParam pay = new DcPayParam();
        pay.setProductId("gems_60");
        pay.setProductName("60 gems");
        pay.setProductDesc("60 gems");
        pay.setPrice(6);
        pay.setRoleId("r-1");
        pay.setRoleName("Hero");
        pay.setRoleLevel(2);
        pay.setServerId("s1");
        pay.setExtension("order-ext-1");
        game.get().pay(pay);
        // The game is paused and stopped because the pay page covers it.
        game.pause().stop();
        ActivityController<YmPaywebActivity> payPage = open(YmPaywebActivity.class);
        say("framework order id " + pay.getOrderID() + "; pay page " + payPage.getIntent().getStringExtra("url"));
        snap(payPage.get(), "pay-page");
        // Fetches the pay URL over HTTP and prints only its text.
        say("the pay page the WebView loads: " + page(payPage.getIntent().getStringExtra("url")));
        payPage.get().finish();
        payPage.pause().stop().destroy();
        // Waits for the log line the game's pay listener writes when the pay page closes, under
        // the tag read again below.
        waitFor("pay page closed", () -> ShadowLog.getLogsForTag("JinKe-9130").stream().anyMatch(l -> l.msg.startsWith("充值界面关闭")));
        say("game's pay listener: " + ShadowLog.getLogsForTag("JinKe-9130").stream().filter(l -> l.msg.startsWith("充值界面关闭"))
                .findFirst().get().msg);
        game.restart().resume();
        for (Map<String, String> o : server.platform.orders()) {
            say("server order " + o.get("order_id") + " billno(framework)=" + o.get("billno") + " amount=" + o.get("amount") + " paid=" + o.get("paid"));
        }
        // Moves the main looper's clock 10 seconds so that the SDK's delayed order check runs. The
        // check is counted in YmApi.checkPay_num.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor("the SDK's order check", () -> YmApi.checkPay_num > 0);
        say("verifyOrder 10 s after resume: unpaid, the SDK keeps the pending order " + AppConfig.billno);
        // Marking the order paid only after the first check makes that check see it unpaid, so
        // both outcomes are shown.
        server.platform.markPaid(AppConfig.billno, "alipay");
        say("the stand-in marks it paid (as the payment provider would)");
        // Three more minutes of looper time reach the next check, which finds the order paid and
        // empties AppConfig.billno.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        waitFor("the SDK's next order check", () -> TextUtils.isEmpty(AppConfig.billno));
        say("verifyOrder 3 min later: paid, the SDK drops the pending order");

        say("== devtools: the analytics panel's floating ball on the game");
        View ball = null;
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // Scans the content view's children for the devtools ball, and the last match wins. If
        // none is found, ball stays null and the touch below throws.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingEntryView) ball = content.getChildAt(i);
        }
        say("devtools ball on GameActivity's content view: " + (ball != null));
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point (30, 30), 50 ms apart and sharing one down time, read
        // as a tap on the ball.
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 30, 30, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 30, 30, 0));
        // Gives the panel a second of looper time to open before it is saved.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = game.get().getWindow().getDecorView();
        snap(game.get(), "devtools-panel");
        decor.findViewById(R.id.nav_event).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> names = new ArrayList<>();
        // Reads the events straight from the event list's adapter and keeps their names.
        for (LogEvent event : ((EventAdapter) ((EventFragment) decor.findViewById(R.id.eventFragment)).getContent().getAdapter()).getEvents()) {
            names.add(event.getEventName());
        }
        say("devtools events for app " + ((TextView) decor.findViewById(R.id.app_id_text)).getText() + ": " + names);
        snap(game.get(), "devtools-events");
        decor.findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Null means the panel's root view has left the window.
        say("关闭 closes the panel: " + (decor.findViewById(R.id.box_root) == null));

        say("== switch account: float menu, then another phone");
        floatMenu(floatView(), "tv_float_switch");
        // Results are stored as "code json", so the prefix "7 " matches code 7 only. For example
        // "7 {}" matches, while "70 {}" and "17 {}" do not.
        waitFor("logout result", () -> game.get().results.stream().anyMatch(r -> r.startsWith("7 ")));
        game.pause().stop();
        // After an earlier login the login screen opens on its history view (fragment type2), and
        // tv_to_login_phone switches it to phone login.
        YmLoginActivity login = open(YmLoginActivity.class).get();
        snap(login, "login-history");
        Player.screen(login, "type2", "tv_to_login_phone").performClick();
        Player.phoneLogin(server, login, "13900139000", snap);
        say("framework login: uid=" + PrileLorConfig.sUid + " user=" + PrileLorConfig.sUserName);
        game.restart().resume();

        say("== exit: back on the game, the SDK's exit dialog");
        // The user plug-in takes the back press and shows its exit dialog, so the activity does
        // not finish.
        game.get().onBackPressed();
        Dialog exit = Player.latestDialog();
        snap(exit, "exit");
        Player.click(exit, "dialog_cancel");
        say("cancel keeps the game running: " + !game.get().isFinishing());
        game.get().onBackPressed();
        // confirmExit removes the reply message from YmApi.handler before it is handled, so the
        // JVM is not ended and the lines below still print.
        int code = Player.confirmExit(Player.latestDialog());
        say("server Loginout requests: " + server.platform.reports("Loginout").size() + "; reply on YmApi.handler what " + code
                + ", which the SDK's ExitListener ends with System.exit(0): the run stops here");
        say("results the game got: " + game.get().results);
    }

    private static void say(String line) {
        System.out.println(line);
    }

    /**
     * Reads the whole body as UTF-8, turns every tag into a space and collapses runs of
     * whitespace. For example "<p>Pay</p>\n<b>6</b>" gives "Pay 6".
     */
    private static String page(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
        }
    }

    private static View floatView() throws Exception {
        // Reads FloatManager's private static float view by reflection, hence get(null).
        Field field = FloatManager.class.getDeclaredField("mFloatView");
        field.setAccessible(true);
        return (View) field.get(null);
    }

    /**
     * Opens the menu first, by clicking the float view's first child, when ll_menu is hidden. The
     * menu is saved only for tv_account, the first item the play uses. Idling afterwards runs
     * whatever the click posted.
     */
    private void floatMenu(View floatView, String item) {
        View menu = floatView.findViewById(id("ll_menu"));
        if (menu.getVisibility() != View.VISIBLE) ((android.view.ViewGroup) floatView).getChildAt(0).performClick();
        if (item.equals("tv_account")) snap(floatView, "float-menu");
        floatView.findViewById(id(item)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void snap(Object owner, String name) {
        // The owner must be an Activity, a Dialog or a View. Activities are drawn at full screen
        // size, and anything else at its own size.
        View root = owner instanceof Activity ? ((Activity) owner).getWindow().getDecorView()
                : owner instanceof Dialog ? ((Dialog) owner).getWindow().getDecorView() : (View) owner;
        try {
            File file = Player.png(root, owner instanceof Activity, new File("target/example-screens", String.format("%02d-%s.png", ++shots, name)));
            say("screen " + file);
        } catch (Exception e) {
            // A failed save is printed, not thrown, so the play carries on.
            say("screen " + name + " not saved: " + e);
        }
    }
}
