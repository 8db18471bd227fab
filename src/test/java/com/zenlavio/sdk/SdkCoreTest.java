package com.zenlavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.log.EventBus;
import com.zenlavio.activity.WebActivity;
import com.zenlavio.common.ApiListenerInfo;
import com.zenlavio.common.InitListener;
import com.zenlavio.common.SdkManager;
import com.zenlavio.common.YmApi;
import com.zenlavio.config.AppConfig;
import com.zenlavio.model.CodeMsg;
import com.zenlavio.model.LoginMessage;
import com.zenlavio.model.LoginUser;
import com.zenlavio.model.Msg;
import com.zenlavio.model.PaymentInfo;
import com.zenlavio.model.RealNameBean;
import com.zenlavio.utils.AntiAddictHelper;
import com.zenlavio.utils.JsInterface;
import com.zenlavio.utils.Seference;
import com.zenlavio.utils.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PlatformService;
import standin.StandInServer;

/**
 * The SDK's own requests (init, account, SMS, real-name, role report, order check, exit) against the stand-in server,
 * its anti-addiction limits and the bridge of its web page.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private static final int APP_ID = 7003;
    private static final String APP_KEY = "zen-core-key";
    private static PlatformService platform;

    private Activity activity;
    private final Recorder recorder = new Recorder();

    @BeforeClass
    public static void startServer() {
        // The server is shared by every test class, so the game is registered with its key once
        // per class.
        platform = StandInServer.shared().platform;
        platform.registerGame(String.valueOf(APP_ID), APP_KEY);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppConfig holds static fields that outlive a test in the same JVM, so the session from
        // one test is cleared before the next.
        AppConfig.IS_INIT_SUCCESS = false;
        AppConfig.Sessid = "";
        AppConfig.Token = "";
        AppConfig.billno = "";
        AppConfig.openAntiAddiction = false;
    }

    @Test
    public void initFillsTheSessionAndEndsInSuccess() {
        assertEquals("Success:success", init(APP_KEY));
        assertTrue(AppConfig.IS_INIT_SUCCESS);
        assertFalse(AppConfig.Token.isEmpty());
        Seference prefs = new Seference(activity);
        assertEquals(AppConfig.Sessid, prefs.getPreferenceData("game", "sessid"));
        assertEquals(AppConfig.Token, prefs.getPreferenceData("game", "token"));
    }

    @Test
    public void initWithARefusedSignFails() {
        // A key the platform does not hold for this app makes the sign fail, and init ends in
        // fail.
        assertEquals("fail:fail", init("not-the-key"));
        assertFalse(AppConfig.IS_INIT_SUCCESS);
    }

    @Test
    public void updateCheckWithNoAnswerFailsTheInit() {
        // An empty answer to the update check alone is enough to fail the whole init.
        platform.replyNext("SdkUpdate", "");
        assertEquals("fail:fail", init(APP_KEY));
    }

    @Test
    public void accountRegisterAndLoginSaveTheAccount() {
        init(APP_KEY);
        // The nanoTime suffix keeps names distinct across runs against the shared server, for
        // example "zen12345678" with at most 8 digits.
        String name = "zen" + System.nanoTime() % 100000000;
        SdkManager.getInstance().register(activity, recorder, name, "pw1234", "", "", "");
        // Register answers with what 4 and login with what 5.
        LoginMessage registered = (LoginMessage) recorder.next(4);
        assertTrue(registered.isRegister);
        assertEquals(name, registered.getUname());

        SdkManager.getInstance().login(activity, recorder, name, "pw1234");
        LoginMessage login = (LoginMessage) recorder.next(5);
        assertFalse(login.isRegister);
        assertEquals(registered.getUid(), AppConfig.uid);
        assertEquals(login, AppConfig.currUser);
        LoginUser last = new Seference(activity).getLastUser();
        assertEquals(name, last.getUserName());
        assertEquals("pw1234", last.getPwd());
        UserInfo file = new UserInfo(UserInfo.FILE_NAME);
        // isFile is called ahead of readUserInfo here and in the next test; its result is checked
        // only here.
        assertTrue(file.isFile(activity));
        assertEquals(name, UserInfo.json2UserList(file.readUserInfo()).get(0).getUserName());
    }

    @Test
    public void passwordSavedByTheWebPageKeepsItsLoginTime() {
        // The saved entry must get type "1" and a positive time.
        new JsInterface(activity).JavaScriptSavepassword("webacc", "pw9999", "10009");
        UserInfo file = new UserInfo(UserInfo.FILE_NAME);
        file.isFile(activity);
        LoginUser saved = UserInfo.json2UserList(file.readUserInfo()).get(0);
        assertEquals("1", saved.getType());
        assertTrue(Long.parseLong(saved.getTime()) > 0);
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        init(APP_KEY);
        String name = "zen" + System.nanoTime() % 100000000;
        SdkManager.getInstance().register(activity, recorder, name, "pw1234", "", "", "");
        recorder.next(4);
        SdkManager.getInstance().login(activity, recorder, name, "wrong1");
        // Failures come as what 20 with the server's message as obj.
        assertEquals("密码错误", recorder.next(20));
    }

    @Test
    public void smsCodeRegistersThePhone() {
        init(APP_KEY);
        // The number is padded to 8 digits, so nanoTime % 100000000 = 4521 gives "13900004521".
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        SdkManager.getInstance().getCode(activity, recorder, phone);
        assertTrue(((CodeMsg) recorder.next(3)).getResult());
        // The code is the one the platform issued for this phone.
        SdkManager.getInstance().register(activity, recorder, phone, "", platform.smsCode(phone), "", "");
        assertEquals(phone, ((LoginMessage) recorder.next(4)).getUname());
        assertTrue(new Seference(activity).getLastUser().isPhoneLogin);
    }

    @Test
    public void realNameOfAMinorStartsTheMinorsLimits() {
        login();
        SdkManager.getInstance().doAuth(activity, recorder, "张三", "11010120150101002X");
        RealNameBean bean = (RealNameBean) recorder.next(27);
        assertEquals("1", bean.getAgeType());
        // A fresh listener, and flags reset to not verified and age type 0, so the checks below
        // can pass only by the handler reading the bean.
        YmApi.apiListenerInfo = new ApiListenerInfo();
        AppConfig.openAntiAddiction = true;
        AppConfig.isRealName = false;
        AppConfig.ageType = 0;
        YmApi.handler.obtainMessage(24, bean).sendToTarget();
        // The message is handled only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppConfig.ageType);
        assertTrue(AppConfig.isRealName);
    }

    @Test
    public void dailyLimitStopsAMinorButNotAVerifiedAdult() {
        login();
        AppConfig.currUser.setRealName(true);
        AppConfig.ageType = 0;
        // The stored play time is already at the daily limit. serverTime is in seconds and the
        // stamp in milliseconds, so 1000 s becomes 1000000.
        activity.getSharedPreferences("game_time_second", 0).edit().putInt(AppConfig.uid, AppConfig.limitLoginTime)
                .putLong(AppConfig.uid + "_time", AppConfig.serverTime * 1000).commit();
        AntiAddictHelper adult = new AntiAddictHelper(activity);
        adult.startTask();
        adult.stopTask();
        // A verified adult with the same stored time gets no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        AppConfig.ageType = 1;
        new AntiAddictHelper(activity).startTask();
        assertEquals("你当日游戏时间已达上限，无法继续游戏", limitDialogText());
    }

    @Test
    public void playWindowStopsAMinorOnlyOutsideIt() {
        login();
        AppConfig.currUser.setRealName(true);
        AppConfig.ageType = 1;
        AppConfig.validBeginTime = AppConfig.serverTime - 3600;
        AppConfig.validEndTime = AppConfig.serverTime + 3600;
        // Inside the window from an hour before to an hour after serverTime, the check reports no
        // limit and shows nothing.
        assertFalse(new AntiAddictHelper(activity).checkLimitTime(0));
        assertNull(ShadowDialog.getLatestDialog());

        AppConfig.validBeginTime = AppConfig.serverTime + 3600;
        AppConfig.validEndTime = AppConfig.serverTime + 7200;
        // A window that starts an hour ahead stops a minor and shows the dialog.
        assertTrue(new AntiAddictHelper(activity).checkLimitTime(0));
        assertTrue(limitDialogText().endsWith("无法游戏"));
    }

    @Test
    public void webPageBridgeAnswersTheSdksOwnPagesOnly() throws Exception {
        // The bridge is tested on one of the SDK's own pages, the user agreement.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", AppConfig.AGREE_USER)).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(AppConfig.resourceId(page, "fl_content", "id"))).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        Method closeAuthentication = bridge.getClass().getMethod("JavaScriptCloseAuthentication", String.class);
        // getMethod finds public methods only, but invoking one through a class that is not public
        // needs setAccessible.
        closeAuthentication.setAccessible(true);
        closeAuthentication.invoke(bridge, "2001-02-03");
        // The birthday is read only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-02-03", AppConfig.BIRTHDAY);

        // a link on the page led to another site
        web.loadUrl("https://news.example/today.html");
        // Once the page has left for another site, the same call must leave the birthday
        // unchanged.
        closeAuthentication.invoke(bridge, "1990-01-01");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2001-02-03", AppConfig.BIRTHDAY);
    }

    @Test
    public void roleReportReachesTheServerWithTheScene() {
        login();
        YmApi.setExtData(activity, AppConfig.Scene.ENTER_SERVER, "r1", "Hero", "12", "s1", "Server 1", "0", "0", null, "100", "200");
        // Reports are filtered by uid because other tests report roles to the same server.
        waitFor(() -> !reports(AppConfig.uid).isEmpty());
        Map<String, String> report = reports(AppConfig.uid).get(0);
        assertEquals("2", report.get("sceneId"));
        assertEquals("r1", report.get("roleid"));
        assertEquals("Server 1", report.get("servername"));
        assertEquals("12", report.get("rolelevel"));
    }

    @Test
    public void orderCheckReportsThePurchaseOnlyOncePaid() {
        login();
        // Events can be published from other threads than the test's, so the list is synchronized.
        List<JSONObject> purchases = Collections.synchronizedList(new ArrayList<>());
        EventBus.subscribe("event_collected", e -> {
            if ("purchase".equals(((JSONObject) e).optString("event"))) purchases.add(((JSONObject) e).optJSONObject("params"));
        });
        PaymentInfo info = new PaymentInfo();
        info.setAppid(APP_ID);
        info.setAppKey(APP_KEY);
        info.setAmount("6");
        // A billno unique per run, also sent as extrainfo.
        info.setBillno("host-" + System.nanoTime());
        info.setExtrainfo(info.getBillno());
        info.setSubject("60 gems");
        info.setServerid("s1");
        YmApi.payment(activity, info, new ApiListenerInfo());
        // The payment sets AppConfig.billno once the order is created.
        waitFor(() -> !AppConfig.billno.isEmpty());
        String billno = AppConfig.billno;

        // The check counters are static, so they are reset before onResume starts the checks.
        YmApi.checkPay_num = 0;
        YmApi.ischeckPay = false;
        YmApi.onResume(activity);
        // Ten seconds of main-looper time allow exactly one check while the order is still unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> YmApi.checkPay_num == 1);
        assertEquals(billno, AppConfig.billno);
        // An unpaid order keeps its billno and reports no purchase.
        assertTrue(purchases.isEmpty());

        platform.markPaid(billno, "alipay");
        // After the platform marks the order paid, the next check clears billno and reports the
        // purchase exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> AppConfig.billno.isEmpty());
        assertEquals(1, purchases.size());
        // "alipay" is reported under its Chinese channel name, with the amount 6 as a number.
        assertEquals("支付宝支付", purchases.get(0).optString("payment_channel"));
        assertEquals(6, purchases.get(0).optInt("currency_amount"));
    }

    @Test
    public void exitLogsOutAndForgetsTheSession() {
        login();
        // The token is kept before exit because exit clears it.
        String token = AppConfig.Token;
        Loginout.ExitLoginout(activity, recorder);
        assertTrue(((Msg) recorder.next(11)).getResult());
        assertEquals("", new Seference(activity).getPreferenceData("game", "token"));
        boolean reported = false;
        for (Map<String, String> r : platform.reports("Loginout")) reported |= token.equals(r.get("token"));
        assertTrue(reported);
    }

    @Test
    public void droppedConnectionGives20() throws IOException {
        init(APP_KEY);
        ProxySelector before = ProxySelector.getDefault();
        // Every connection to this socket is accepted and closed at once, so a request gets no
        // answer.
        try (ServerSocket dropper = new ServerSocket(0)) {
            Thread t = new Thread(() -> {
                try {
                    while (true) dropper.accept().close();
                } catch (IOException closed) {
                    // the test is over
                }
            });
            t.setDaemon(true);
            t.start();
            // Every URI goes through the closing socket as an HTTP proxy.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, dropper.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                }
            });
            SdkManager.getInstance().login(activity, recorder, "anyone", "pw1234");
            // A dropped connection gives the failure message with "-1" at the end.
            assertEquals("网络连接失败，请检查您的网络连接!-1", recorder.next(20));
        } finally {
            // The default selector is put back even on failure, so later tests connect directly.
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void unreadableRepliesGive20() {
        init(APP_KEY);
        // A page in place of a JSON answer gives the same message as a dropped connection, without
        // the "-1".
        String page = "<html><body>502 Bad Gateway</body></html>";
        String failed = "网络连接失败，请检查您的网络连接!";
        platform.replyNext("Login", page);
        SdkManager.getInstance().login(activity, recorder, "anyone", "pw1234");
        assertEquals(failed, recorder.next(20));
        platform.replyNext("Register", page);
        SdkManager.getInstance().register(activity, recorder, "anyone", "pw1234", "", "", "");
        assertEquals(failed, recorder.next(20));
        platform.replyNext("RequestSMS", page);
        SdkManager.getInstance().getCode(activity, recorder, "13900000000");
        assertEquals(failed, recorder.next(20));
        platform.replyNext("AuthCheck", page);
        SdkManager.getInstance().doAuth(activity, recorder, "张三", "11010120150101002X");
        assertEquals(failed, recorder.next(20));
    }

    // ---- helpers ----

    /** Runs YmApi's init with the consent already given; "Success:msg" or "fail:msg". */
    private String init(String appKey) {
        // With the consent already stored, init shows no consent dialog and goes straight on.
        activity.getSharedPreferences("game", 0).edit().putBoolean("agreementStatus", true).commit();
        // A one-element array lets the listener set the result from the anonymous class.
        String[] result = new String[1];
        YmApi.initInterface(activity, APP_ID, appKey, new InitListener() {
            @Override
            public void Success(String s) {
                result[0] = "Success:" + s;
            }

            @Override
            public void fail(String s) {
                result[0] = "fail:" + s;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** A new account, logged in after init. */
    private void login() {
        init(APP_KEY);
        // Registering also logs the new account in, and its what 4 answer is awaited.
        SdkManager.getInstance().register(activity, recorder, "zen" + System.nanoTime() % 100000000, "pw1234", "", "", "");
        recorder.next(4);
    }

    /** The text of the anti-addiction dialog on screen. */
    private static String limitDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(AppConfig.resourceId(dialog.getContext(), "tv_content", "id"))).getText().toString();
    }

    private static List<Map<String, String>> reports(String uid) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> r : platform.reports("Roleinfo")) if (uid.equals(r.get("uid"))) mine.add(r);
        return mine;
    }

    private static void waitFor(BooleanSupplier done) {
        // The wait fails after 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn runs the main looper, so that posted messages, including the Recorder's,
            // are handled while background threads work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The messages SdkManager and Loginout post, in order. */
    private static final class Recorder extends Handler {
        private final List<Message> got = new ArrayList<>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg after handleMessage returns, so a copy is kept.
            got.add(Message.obtain(msg));
        }

        /** The obj of the next message, which must have this what. */
        Object next(int what) {
            waitFor(() -> !got.isEmpty());
            Message msg = got.remove(0);
            // The obj goes into the failure message so that a wrong answer can be told from a late
            // one.
            assertEquals("what (obj " + msg.obj + ")", what, msg.what);
            assertNotNull(msg.obj);
            return msg.obj;
        }
    }
}
