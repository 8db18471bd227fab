/*
 * The start: an example game. It plays the game's part and its host framework's (the com.dcproxy stand-in):
 * it hands itself, the SDK's two plug-ins and its result callback to JyslSDK, sets the game's settings,
 * forwards its lifecycle to the user plug-in and calls the framework's entry points. ExampleRun drives it.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.bean.DcRoleParam;
import com.dcproxy.framework.plugin.IPayPlugin;
import com.dcproxy.framework.plugin.IUserPlugin;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.jinke.plugin.ProxyPayPlugin;
import com.prilelor.jinke.plugin.ProxyUserPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own JyslSDK result callback. Every SDK action goes through the two plug-in
 * instances held here.
 */
public class GameActivity extends Activity implements JyslSDK.ResultCallback {
    /** The game's ids at the SDK's platform; an intent extra "appId" replaces APP_ID. */
    public static final String APP_ID = "20001";
    /**
     * Player.server registers APP_ID together with this key at the server.
     */
    public static final String APP_KEY = "example-app-key-20001";

    /** Each result the framework handed the game: "code json". */
    public final List<String> results = new ArrayList<>();
    /**
     * Each new GameActivity makes new plug-ins and points the JyslSDK singleton at them in
     * onCreate.
     */
    private final IUserPlugin userPlugin = new ProxyUserPlugin();
    private final IPayPlugin payPlugin = new ProxyPayPlugin();
    /**
     * Shows every result on screen as well as in results.
     */
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("appId");
        PlatformConfig config = PlatformConfig.getInstance();
        // Every setting has to be in PlatformConfig before IninSDK runs at the end of onCreate.
        config.setData("appId", appId == null ? APP_ID : appId);
        config.setData("appKey", APP_KEY);
        config.setData("Game_Type", "h5");
        config.setData("JYSL_GAME_PKG", getPackageName());
        config.setData("JYSL_GAMEID", "301");
        config.setData("JYSL_PARTNERID", "9130");
        config.setData("JYSL_CHANNEL_ID", "1");
        JyslSDK sdk = JyslSDK.getInstance();
        // The activity, the plug-ins and the callback are handed to JyslSDK before the plug-ins
        // are started, so the SDK can reach them from its first call on.
        sdk.setActivity(this);
        sdk.setUserPlugin(userPlugin);
        sdk.setPayPlugin(payPlugin);
        sdk.setResultCallback(this);
        // The application-level hook is called here with the application context, followed by the
        // activity-level onCreate.
        userPlugin.applicationOnCreate(getApplicationContext());
        userPlugin.onCreate(savedInstanceState);
        screen = new TextView(this);
        screen.setTextSize(18);
        screen.setText("Example game\n");
        setContentView(screen);
        // Init comes last, after setContentView, so screen is already set when onResult appends to
        // it.
        userPlugin.IninSDK();
    }

    @Override
    public void onResult(int code, JSONObject data) {
        // Builds "code json". For example, code 7 with an empty object gives "7 {}", the form
        // ExampleRun matches on.
        String result = code + " " + data;
        results.add(result);
        screen.append("onResult " + result + "\n");
        System.out.println("game: onResult " + result);
    }

    public void login() {
        userPlugin.login();
    }

    public void logout() {
        userPlugin.logout();
    }

    public void createRole(DcRoleParam role) {
        // Each role call first stores its parameter in a static field of PrileLorConfig that the
        // plug-in call after it relies on, so the field must be set before that call.
        PrileLorConfig.onCreateRoleInfo = role;
        userPlugin.createRole();
    }

    public void enterGame(DcRoleParam role) {
        PrileLorConfig.onEnterRoleInfo = role;
        userPlugin.enterGame();
    }

    public void roleUpLevel(DcRoleParam role) {
        PrileLorConfig.onLevelUpRoleInfo = role;
        userPlugin.roleUpLevel();
    }

    public void pay(DcPayParam param) {
        payPlugin.pay(param);
    }

    @Override
    public void onBackPressed() {
        // A true return means the plug-in handled the press, for example by showing its exit
        // dialog, so the activity is not finished.
        if (!userPlugin.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        userPlugin.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        userPlugin.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userPlugin.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the plug-in is told before super runs. On the way up (start, restart,
        // resume) it is told after super.
        userPlugin.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        userPlugin.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        userPlugin.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        userPlugin.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userPlugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        userPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
