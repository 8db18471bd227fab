/*
 * Robolectric tests that drive the analytics SDK through its public calls, with the shared
 * StandInServer answering its requests. They read the devtools panel to check what it shows: the
 * floating badge, the events, logs, network, status and app-info tabs, switching between app ids,
 * and fetching event metadata with access keys. Each test takes a fresh app id, starts an SDK
 * instance on a new activity, opens the panel on one tab, and reads the view tree. Results arrive
 * asynchronously, so checks either poll with waitUntil or call idle first.
 */
package com.bytedance.applog.devtools;

import static com.bytedance.applog.devtools.DevToolsTestSupport.idle;
import static com.bytedance.applog.devtools.DevToolsTestSupport.pick;
import static com.bytedance.applog.devtools.DevToolsTestSupport.texts;
import static com.bytedance.applog.devtools.DevToolsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.InitConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** The panel shows what the analytics SDK (the stand-in, driven as the game drives it) did. */
@RunWith(RobolectricTestRunner.class)
public class DevToolsJobsTest {
    /**
     * Counter behind newAppId; the first call returns "5001", the next "5002", and so on.
     */
    private static final AtomicInteger APPS = new AtomicInteger(5000);

    private Activity activity;
    private View decor;

    @Before
    public void setUp() throws Exception {
        // Called for its side effect of creating the shared server before any SDK instance starts.
        StandInServer.shared();
        // Started before the activity is built, so the resumed activity receives the floating ball
        // that badgeCountsTheShownEvents looks for.
        DevToolsTestSupport.startProvider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = activity.getWindow().getDecorView();
    }

    /** A new app id for each SDK instance, since the devtools stores outlive a test. */
    private static String newAppId() {
        return String.valueOf(APPS.incrementAndGet());
    }

    private IAppLogInstance startSdk(String appId) {
        IAppLogInstance sdk = AppLog.newInstance();
        sdk.init(activity, new InitConfig(appId, "test_channel"));
        return sdk;
    }

    /**
     * Shows the panel first and then sets the app id, since a closed panel does not follow app id
     * changes (see aClosedPanelNoLongerFollowsTheAppIdAndCatchesUpWhenReopened); idle follows each
     * step so its effects are in place before the next.
     */
    private void openPanel(String appId, int tab) {
        AppLogDevTools.show();
        AppSession.Companion.getManager().notifyAppIdChanged(appId);
        idle(0);
        decor.findViewById(tab).performClick();
        idle(0);
    }

    private View page(int id) {
        return decor.findViewById(id);
    }

    /** The shown rows of a list, each as the texts of its views. */
    private List<List<String>> rows(int pageId) {
        RecyclerView list = page(pageId).findViewById(R.id.content);
        // Measuring and laying out at a fixed 1080 by 20000 pixels makes the RecyclerView bind
        // every item that fits in that height, including items added since the last pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        RecyclerView list = page(R.id.eventFragment).findViewById(R.id.content);
        // Called only for its layout pass, so the children read below are current.
        rows(R.id.eventFragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * Builds a JSON object from alternating keys and values: params("price", 5, "color", "red")
     * gives {"price":5,"color":"red"}; an odd count fails on the missing value.
     */
    private static JSONObject params(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
        return json;
    }

    @Test
    public void badgeCountsTheShownEvents() throws Exception {
        String appId = newAppId();
        IAppLogInstance sdk = startSdk(appId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        FloatingEntryView ball = null;
        // The last FloatingEntryView among the content's children is taken; the test relies on the
        // provider having added one.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatingEntryView) ball = (FloatingEntryView) content.getChildAt(i);
        }
        TextView badge = ball.findViewById(R.id.badge);
        AppSession.Companion.getManager().notifyAppIdChanged(appId);
        sdk.onEventV3("level_up", params("level", 3));
        // The badge is compared with the size of the panel state's filtered event list rather than
        // a fixed number, so the check holds whatever else that list contains.
        waitUntil("the badge shows the shown events", () -> badge.isShown() && badge.getText().toString()
                .equals(String.valueOf(DevToolsState.Companion.get().getFilteredEvents().getValue().size())));
        int before = Integer.parseInt(badge.getText().toString());
        sdk.onEventV3("level_up", params("level", 4));
        // before is read after the first wait, so the second event must raise the shown count by
        // exactly one.
        waitUntil("one more event counts one more", () -> badge.getText().toString().equals(String.valueOf(before + 1)));
    }

    @Test
    public void eventsTabListsSearchesFiltersSortsAndClears() throws Exception {
        String appId = newAppId();
        IAppLogInstance sdk = startSdk(appId);
        // onResume makes the SDK record a launch event, so three events are expected: launch,
        // buy_item and open_shop.
        sdk.onResume(activity);
        sdk.onEventV3("buy_item", params("price", 5));
        sdk.onEventV3("open_shop", null);
        openPanel(appId, R.id.nav_event);
        waitUntil("three events uploaded", () -> rows(R.id.eventFragment).stream()
                .filter(r -> r.contains("已上报")).count() == 3);
        List<List<String>> rows = rows(R.id.eventFragment);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("应用启动（前台）")));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("buy_item") && r.contains("V3")));
        // The list shows the newest event first.
        assertEquals(List.of("open_shop", "buy_item", "launch"), eventNames());

        EditText keyword = page(R.id.eventFragment).findViewById(R.id.keyword);
        keyword.setText("buy");
        idle(0);
        assertEquals(List.of("buy_item"), eventNames());
        // The keyword is cleared before the type filter is tried so the two filters do not
        // combine.
        keyword.setText("");
        pick(page(R.id.eventFragment).findViewById(R.id.type), "应用启动");
        assertEquals(List.of("launch"), eventNames());
        pick(page(R.id.eventFragment).findViewById(R.id.type), "全部类型");

        // The sort button reverses the order to oldest first; it is clicked again below to undo
        // that before clearing.
        page(R.id.eventFragment).findViewById(R.id.sort).findViewById(R.id.btn).performClick();
        idle(0);
        assertEquals(List.of("launch", "buy_item", "open_shop"), eventNames());
        page(R.id.eventFragment).findViewById(R.id.sort).findViewById(R.id.btn).performClick();

        page(R.id.eventFragment).findViewById(R.id.clear).performClick();
        idle(0);
        // Clearing asks for confirmation in a dialog; idle(400) gives it time to close before the
        // empty list is checked.
        decor.findViewById(R.id.btn_ok).performClick();
        idle(400);
        assertEquals(Collections.emptyList(), eventNames());
    }

    @Test
    public void eventDetailShowsJsonAndValidationCounters() throws Exception {
        String appId = newAppId();
        IAppLogInstance sdk = startSdk(appId);
        sdk.onEventV3("buy_item", params("price", 5, "color", "red"));
        openPanel(appId, R.id.nav_event);
        waitUntil("the event is listed", () -> eventNames().contains("buy_item"));
        RecyclerView list = page(R.id.eventFragment).findViewById(R.id.content);
        list.getChildAt(0).performClick();
        idle(0);
        View detail = decor.findViewById(R.id.json_content);
        String json = String.join("\n", texts(detail));
        assertTrue(json, json.contains("\"event\": \"buy_item\"") && json.contains("\"price\": 5"));
        assertTrue(json, json.contains("新增事件"));
        // The counters sit two levels above the JSON view; with no metadata fetched for this app
        // the event is marked new and the warning counter shows, and params_total counts the two
        // parameters price and color.
        View counters = (View) detail.getParent().getParent();
        assertEquals("2", ((TextView) counters.findViewById(R.id.params_total).findViewById(R.id.num)).getText());
        assertTrue(counters.findViewById(R.id.event_warning_total).isShown());
    }

    @Test
    public void logsTabListsFiltersByLevelAndShares() throws Exception {
        String appId = newAppId();
        startSdk(appId).onEventV3("buy_item", null);
        openPanel(appId, R.id.nav_log);
        waitUntil("the SDK's init log is listed", () -> rows(R.id.logFragment).stream()
                .anyMatch(r -> String.join(" ", r).contains("init: ")));
        assertTrue(rows(R.id.logFragment).stream().anyMatch(r -> r.contains("DEBUG")));
        // With level INFO picked, some rows must remain and none may contain DEBUG; Level不限 then
        // lifts the filter.
        pick(page(R.id.logFragment).findViewById(R.id.level), "INFO");
        List<List<String>> info = rows(R.id.logFragment);
        assertFalse(info.isEmpty());
        assertTrue(info.toString(), info.stream().noneMatch(r -> r.contains("DEBUG")));
        pick(page(R.id.logFragment).findViewById(R.id.level), "Level不限");

        // Sharing writes applog_devtools/log.txt in the files directory, whose content must carry
        // this app's id tag, and starts a chooser intent, which Robolectric records instead of
        // launching.
        page(R.id.logFragment).findViewById(R.id.share).performClick();
        File file = new File(activity.getFilesDir(), "applog_devtools/log.txt");
        String shared = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(shared.contains("[appId:" + appId + "]"));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void networkTabShowsTheUploadAndItsDetail() throws Exception {
        String appId = newAppId();
        IAppLogInstance sdk = startSdk(appId);
        sdk.onEventV3("buy_item", params("price", 5));
        openPanel(appId, R.id.nav_net);
        waitUntil("the upload is listed with its status", () -> rows(R.id.networkFragment).stream()
                .anyMatch(r -> r.contains("POST") && r.contains("200")));
        // The first row with status 200 is taken as the upload; its duration must be a whole
        // number followed by ms, such as 38ms.
        List<String> upload = rows(R.id.networkFragment).stream().filter(r -> r.contains("200")).findFirst().get();
        assertTrue("duration shown: " + upload, upload.stream().anyMatch(t -> t.matches("\\d+ms")));
        RecyclerView list = page(R.id.networkFragment).findViewById(R.id.content);
        list.getChildAt(0).performClick();
        idle(0);
        // Request headers and response body are joined into one text so each check can find its
        // line in either.
        String detail = String.join("\n", texts(decor.findViewById(R.id.l_req_headers)))
                + String.join("\n", texts(decor.findViewById(R.id.l_res_body)));
        assertTrue(detail, detail.contains("Content-Type: application/json"));
        assertTrue(detail, detail.contains("success"));
        // Response headers are compared in lower case, so the match holds whatever case the server
        // writes the header name in.
        assertTrue(texts(decor.findViewById(R.id.l_res_headers)).stream()
                .anyMatch(line -> line.toLowerCase().startsWith("content-type: application/json")));
    }

    @Test
    public void statusTabStepsComplete() throws Exception {
        String appId = newAppId();
        IAppLogInstance sdk = startSdk(appId);
        openPanel(appId, R.id.nav_status);
        sdk.onEventV3("buy_item", null);
        waitUntil("init and upload checks complete", () -> {
            List<String> upload = texts(page(R.id.statusFragment).findViewById(R.id.check_upload));
            // All three upload checks must read 正常 before the init check is inspected.
            return upload.stream().filter("正常"::equals).count() == 3;
        });
        List<String> init = texts(page(R.id.statusFragment).findViewById(R.id.check_init));
        assertTrue(init.toString(), init.contains("已启动") && init.contains("国内SaaS"));
        // the remote checks listen once the SDK has started; the upload endpoint answered
        waitUntil("upload endpoint checked", () ->
                texts(page(R.id.statusFragment).findViewById(R.id.check_remote)).contains("正常"));
        assertTrue(texts(page(R.id.statusFragment).findViewById(R.id.check_remote)).contains("监听中..."));
        assertTrue(texts(page(R.id.statusFragment).findViewById(R.id.check_version)).contains("0.1.0-stand-in"));
    }

    @Test
    public void appInfoTabShowsIdsAndInitConfig() throws Exception {
        String appId = newAppId();
        startSdk(appId);
        openPanel(appId, R.id.nav_setting);
        waitUntil("the init config is shown", () -> texts(page(R.id.baseInfoFragment)).contains("AppLog版本号"));
        List<String> info = texts(page(R.id.baseInfoFragment));
        int did = info.indexOf("DID");
        // The DID value is the text right after its label and must be 36 characters long, the
        // length of a hyphenated UUID string.
        assertTrue(info.toString(), did >= 0 && info.get(did + 1).length() == 36);
        assertTrue(info.toString(), info.contains("0.1.0-stand-in") && info.contains("SaaS默认"));
    }

    @Test
    public void switchingAppIdsSwitchesTheLists() throws Exception {
        String first = newAppId();
        String second = newAppId();
        // Each app id gets its own SDK instance and one distinct event, so any list can be checked
        // for entries from the other app.
        startSdk(first).onEventV3("first_event", null);
        startSdk(second).onEventV3("second_event", null);
        openPanel(first, R.id.nav_event);
        waitUntil("first app's event", () -> eventNames().equals(List.of("first_event")));
        // Switching while the panel is open rebuilds the events list for the second app; the
        // network and log tabs are then checked the same way.
        AppSession.Companion.getManager().notifyAppIdChanged(second);
        waitUntil("second app's event", () -> eventNames().equals(List.of("second_event")));
        decor.findViewById(R.id.nav_net).performClick();
        RecyclerView requests = page(R.id.networkFragment).findViewById(R.id.content);
        waitUntil("second app's requests only", () -> {
            // Requests are read from the adapter rather than the rows so every record's app id can
            // be checked.
            List<NetworkRecord> items = ((NetworkAdapter) requests.getAdapter()).getItems();
            return !items.isEmpty() && items.stream().allMatch(r -> r.getAppId().equals(second));
        });
        decor.findViewById(R.id.nav_log).performClick();
        waitUntil("second app's logs only", () -> {
            List<List<String>> logs = rows(R.id.logFragment);
            // Log lines carry an appId: tag in their text, so none may name the first app.
            return !logs.isEmpty() && logs.stream().noneMatch(r -> String.join(" ", r).contains("appId:" + first));
        });
    }

    /** The texts under root, shown or not: a closed panel's views are not shown. */
    private static List<String> allTexts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(allTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void aClosedPanelNoLongerFollowsTheAppIdAndCatchesUpWhenReopened() throws Exception {
        String first = newAppId();
        String second = newAppId();
        startSdk(first);
        startSdk(second);
        openPanel(first, R.id.nav_setting);
        TextView appIdText = decor.findViewById(R.id.app_id_text);
        ViewGroup info = page(R.id.baseInfoFragment).findViewById(R.id.body);
        View init = page(R.id.statusFragment).findViewById(R.id.check_init);
        // Waits until the status tab, bound for the first app, shows its id, so the later check
        // for the second id starts from a known state.
        waitUntil("the first app's status", () -> allTexts(init).contains(first));
        // The info tab's first card is kept to tell later whether the tab was rebuilt.
        View card = info.getChildAt(0);
        decor.findViewById(R.id.close_btn).performClick();
        // idle(400) lets the panel's closing finish before the app id changes.
        idle(400);

        AppSession.Companion.getManager().notifyAppIdChanged(second);
        // The session's current app id does change; only the closed panel ignores it.
        waitUntil("the app id changes", () -> second.equals(AppSession.Companion.getCurrentAppId().getValue()));
        assertEquals("the closed panel keeps its app id", first, appIdText.getText().toString());
        assertSame("the closed info tab is not rebuilt", card, info.getChildAt(0));
        assertFalse("the closed status tab is not rebound", allTexts(init).contains(second));

        // Reopening rebinds the same views captured before closing: init and appIdText now show
        // the second app, and the info tab gets a new first card.
        AppLogDevTools.show();
        waitUntil("the reopened status shows the second app", () -> allTexts(init).contains(second));
        assertEquals(second, appIdText.getText().toString());
        assertNotSame(card, info.getChildAt(0));
    }

    private void registerMeta(String appId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("price", "INT");
        // Registers keys and an event rule for buy_item on the server; its only declared parameter
        // is price as INT, which the pull tests rely on.
        StandInServer.shared().meta.registerKeys(appId, "test-ak", "test-sk");
        StandInServer.shared().meta.registerEvent(appId, "buy_item", "购买道具", 1, params);
    }

    @Test
    public void pullFetchesMetadataWithTheKeysAndRulesMarkNewParams() throws Exception {
        String appId = newAppId();
        registerMeta(appId);
        AppLogDevTools.setOpenApiAuthKey(appId, "test-ak", "test-sk");
        // color is not in the registered rule, so after the pull it is the one new parameter
        // counted below.
        startSdk(appId).onEventV3("buy_item", params("price", 5, "color", "red"));
        openPanel(appId, R.id.nav_event);
        page(R.id.eventFragment).findViewById(R.id.pull).performClick();
        // the fetch thread posts the toast after the metadata; the list is laid out last, right before the click
        waitUntil("the refresh is told", () -> "元数据已刷新".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the rule's name is shown", () -> rows(R.id.eventFragment).stream().anyMatch(r -> r.contains("购买道具")));
        RecyclerView list = page(R.id.eventFragment).findViewById(R.id.content);
        list.getChildAt(0).performClick();
        idle(0);
        View counters = (View) decor.findViewById(R.id.json_content).getParent().getParent();
        assertEquals("1", ((TextView) counters.findViewById(R.id.new_params_total).findViewById(R.id.num)).getText());
        assertTrue(String.join("\n", texts(counters)).contains("新增属性"));
    }

    @Test
    public void switchingBackToAnAppReadsItsMetadataOnce() throws Exception {
        String first = newAppId();
        String second = newAppId();
        registerMeta(first);
        AppLogDevTools.setOpenApiAuthKey(first, "test-ak", "test-sk");
        startSdk(first);
        startSdk(second);
        openPanel(first, R.id.nav_event);
        // Waiting until the first app's rules hold events shows the metadata fetched at SDK start
        // has been read before the switches.
        waitUntil("the metadata fetched at start is read", () ->
                !EventRules.Factory.getInstance(first).getEvents().isEmpty());
        AppSession.Companion.getManager().notifyAppIdChanged(second);
        idle(0);
        AppSession.Companion.getManager().notifyAppIdChanged(first);
        idle(0);
        // Cleared after the switches so the count covers only lines logged from the pull on;
        // exactly one EventValidator line ending in " to " plus the first app id and "..." must
        // appear.
        ShadowLog.clear();
        page(R.id.eventFragment).findViewById(R.id.pull).performClick();
        waitUntil("the refresh is told", () -> "元数据已刷新".equals(ShadowToast.getTextOfLatestToast()));
        // idle after the toast runs any work still queued before the log lines are counted.
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("EventValidator").stream()
                .filter(log -> log.msg.endsWith(" to " + first + "...")).count());
    }

    @Test
    public void pullWithoutKeysRefuses() throws Exception {
        String appId = newAppId();
        startSdk(appId);
        openPanel(appId, R.id.nav_event);
        page(R.id.eventFragment).findViewById(R.id.pull).performClick();
        // Checked without waiting: the refusal toast appears during the click itself.
        assertEquals("获取元数据前请先设置AK&SK", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullWithABadSecretGetsNoMetadata() throws Exception {
        String appId = newAppId();
        registerMeta(appId);
        AppLogDevTools.setOpenApiAuthKey(appId, "test-ak", "wrong-sk");
        startSdk(appId);
        openPanel(appId, R.id.nav_event);
        page(R.id.eventFragment).findViewById(R.id.pull).performClick();
        waitUntil("the pull ends", () -> "未获取到任何元数据".equals(ShadowToast.getTextOfLatestToast()));
        // With a wrong secret no metadata comes back, so the app's rules stay empty.
        assertTrue(EventRules.Factory.getInstance(appId).getEvents().isEmpty());
    }
}
