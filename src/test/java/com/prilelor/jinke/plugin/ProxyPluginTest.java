/*
 * Drives the example game's GameActivity through the host framework's user and pay plugins,
 * against the server from Player.server(). Each test checks the result strings the game collects
 * in results, the framework's static PrileLorConfig state, or the reports and orders the server
 * records. setUp clears the static login state and saves the default uncaught-exception handler,
 * and tearDown puts that handler back. start builds the activity, gives consent and waits for the
 * init result. startLoggedIn adds a phone login on the login screen. Most tests then make one game
 * call and wait for the server's record of it.
 */
package com.prilelor.jinke.plugin;

import static com.example.game.Player.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.openapi.JyslSDK;
import com.example.game.GameActivity;
import com.example.game.Player;
import com.zenlavio.activity.YmLoginActivity;
import com.zenlavio.activity.YmPaywebActivity;
import com.zenlavio.crash.CrashHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The jobs as the host framework calls them through ProxyUserPlugin and ProxyPayPlugin, played by the example game. */
@RunWith(RobolectricTestRunner.class)
public class ProxyPluginTest {
    /**
     * The server's platform and framework sides keep the reports and orders that the assertions
     * read.
     */
    private StandInServer server;
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void setUp() {
        server = Player.server();
        // This is saved before any activity starts, because the init that start runs replaces the
        // default handler with CrashHandler.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // the framework's session is static, and Robolectric keeps statics from one test to the next
        PrileLorConfig.sUid = null;
        PrileLorConfig.sToken = null;
        PrileLorConfig.getInstance().setIsLogin(false);
    }

    @After
    public void tearDown() {
        // the game's applicationOnCreate installed the SDK's CrashHandler, which would end the test JVM on a crash
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private GameActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume. A null intent runs the
        // default game, and an intent's extras reach the activity.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        Player.agree();
        // The first entry in results is the init outcome, success or refusal. Callers read
        // results.get(0) only after this wait.
        waitFor("init result", () -> !game.results.isEmpty());
        return game;
    }

    private GameActivity startLoggedIn(String phone) {
        GameActivity game = start(null);
        game.login();
        // Player.open gets the login screen that game.login started, and phoneLogin completes the
        // login on it. Each test passes its own number.
        Player.phoneLogin(server, Player.open(YmLoginActivity.class).get(), phone, Player.Snapper.NONE);
        return game;
    }

    @Test
    public void initReportsResultOneWithTheGamesIds() throws Exception {
        GameActivity game = start(null);
        // Each result is a code, a space, then JSON. For "1 {...}", substring(2) leaves the JSON
        // object.
        assertTrue(game.results.get(0).startsWith("1 "));
        JSONObject ids = new JSONObject(game.results.get(0).substring(2));
        assertEquals("301", ids.getString("game_id"));
        assertEquals("9130", ids.getString("partner_id"));
        assertEquals("1", ids.getString("channel_id"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), ids.getString("game_pkg"));
        assertTrue(PrileLorConfig.getInstance().isInit());
        // Init installed CrashHandler as the JVM-wide default; tearDown restores the saved
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void initRefusedByTheServerReportsResultTwo() {
        // The appId extra "404" makes the server refuse the init. That leaves isInit false and
        // gives a code 2 result.
        GameActivity game = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("appId", "404"));
        // The result is passed as the failure message so an unexpected reply shows in the report.
        assertTrue(game.results.get(0), game.results.get(0).startsWith("2 {\"game_id\":\"301\""));
        assertFalse(PrileLorConfig.getInstance().isInit());
    }

    @Test
    public void loginEndsInTheFrameworksTokenCheck() throws Exception {
        startLoggedIn("13700137001");
        assertTrue(PrileLorConfig.getInstance().isLogin());
        assertEquals("13700137001", PrileLorConfig.sUserName);
        assertEquals(PrileLorConfig.sUid, DcPublicPlugin.getInstance().getLoginData().getString("user_id"));
        assertFalse(PrileLorConfig.sToken.isEmpty());
    }

    @Test
    public void createRoleReachesTheServersRoleinfo() {
        GameActivity game = startLoggedIn("13700137002");
        DcRoleParam role = new DcRoleParam();
        role.setRoleId("role-7");
        role.setRoleName("Hero");
        role.setRoleLevel(3);
        role.setServerId("s7");
        role.setServerName("Seven");
        role.setRoleCreateTime("1700000000");
        role.setRoleLevelTime("1700000000");
        game.createRole(role);
        // Reports arrive asynchronously, so the test polls for the one with roleid role-7. The
        // next line then picks out that same report.
        waitFor("Roleinfo", () -> server.platform.reports("Roleinfo").stream().anyMatch(r -> "role-7".equals(r.get("roleid"))));
        Map<String, String> report = server.platform.reports("Roleinfo").stream().filter(r -> "role-7".equals(r.get("roleid"))).findFirst().get();
        assertEquals("1", report.get("sceneId"));
        assertEquals(PrileLorConfig.sUid, report.get("uid"));
        assertEquals("3", report.get("rolelevel"));
    }

    /**
     * The order id is not set here; after pay, the pay test compares getOrderID() with the
     * server's billno.
     */
    private static DcPayParam sixYuan() {
        DcPayParam pay = new DcPayParam();
        pay.setProductId("gems_60");
        pay.setProductName("60 gems");
        pay.setProductDesc("60 gems");
        pay.setPrice(6);
        pay.setRoleId("role-7");
        pay.setRoleName("Hero");
        pay.setServerId("s7");
        return pay;
    }

    @Test
    public void payCreatesTheOrderAndOpensThePayPage() {
        GameActivity game = startLoggedIn("13700137003");
        DcPayParam pay = sixYuan();
        game.pay(pay);
        // The pay page's url uses the server's order_id rather than billno. For example, baseUrl +
        // "/pay?billno=" + order_id.
        String url = Player.open(YmPaywebActivity.class).getIntent().getStringExtra("url");
        List<Map<String, String>> orders = server.platform.orders();
        // The newest order is the last entry in the list.
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals(pay.getOrderID(), order.get("billno"));
        assertEquals("6", order.get("amount"));
        assertEquals(PrileLorConfig.sUid, order.get("uid"));
        assertEquals("false", order.get("paid"));
        assertEquals(server.baseUrl() + "/pay?billno=" + order.get("order_id"), url);
    }

    @Test
    public void payBeforeLoginStartsLoginInstead() {
        GameActivity game = start(null);
        // pay without a login must open the login screen and must add no framework order; the
        // count taken here is compared afterwards.
        int orders = server.framework.orders().size();
        game.pay(sixYuan());
        waitFor("login screen", () -> Player.started(YmLoginActivity.class));
        assertEquals(orders, server.framework.orders().size());
    }

    @Test
    public void logoutReportsResultSeven() {
        GameActivity game = start(null);
        game.logout();
        // A logout with no login still reports code 7 with "null" as its payload.
        waitFor("logout result", () -> game.results.contains("7 null"));
    }

    @Test
    public void stopReportsTheUserOffline() {
        // Anti-addiction is switched on for this game before the login. The test then expects
        // onStop's offline report: actionType "2" with the user's uid.
        server.platform.setAntiAddiction(GameActivity.APP_ID, true);
        startLoggedIn("13700137004");
        JyslSDK.getInstance().getUserPlugin().onStop();
        waitFor("offline report", () -> server.platform.reports("ReportUserLoginOut").stream()
                .anyMatch(r -> "2".equals(r.get("actionType")) && PrileLorConfig.sUid.equals(r.get("uid"))));
    }

    @Test
    public void exitSendsLoginout() {
        GameActivity game = start(null);
        int before = server.platform.reports("Loginout").size();
        game.onBackPressed();
        // A back press shows the exit dialog, and Player.confirmExit confirms it and returns 11.
        // Exactly one Loginout report must follow.
        assertEquals(11, Player.confirmExit(Player.latestDialog()));
        assertEquals(before + 1, server.platform.reports("Loginout").size());
    }
}
