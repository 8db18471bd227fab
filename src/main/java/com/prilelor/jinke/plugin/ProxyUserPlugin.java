/*
 * Adapts the framework's IUserPlugin to the ProxyPluginSDK singleton. Every override except
 * getCertificationInfo passes its call, with arguments unchanged, to the same method on
 * ProxyPluginSDK.getInstance(). That covers application setup, SDK start-up, login and logout,
 * update and role events, Activity lifecycle and results, and floating or marquee UI. No state is
 * kept here and the singleton is looked up afresh on each call, so the SDK sees these hooks in
 * exactly the order they arrive.
 */
package com.prilelor.jinke.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dcproxy.framework.plugin.IUserPlugin;
import com.prilelor.jinke.ProxyPluginSDK;

import org.json.JSONObject;

public class ProxyUserPlugin extends IUserPlugin {

    /**
     * Application-level hooks get the framework's Context rather than an Activity, and pass it
     * along as-is.
     */
    @Override
    public void attachBaseContext(Context dcContext) {
        ProxyPluginSDK.getInstance().attachBaseContext(dcContext);
    }

    @Override
    public void applicationOnCreate(Context dcContext) {
        ProxyPluginSDK.getInstance().applicationOnCreate(dcContext);
    }

    @Override
    public void initPushSDK(Context dcContext) {
        ProxyPluginSDK.getInstance().initPushSDK(dcContext);
    }

    @Override
    public void IninSDK() {
        ProxyPluginSDK.getInstance().IninSDK();
    }

    @Override
    public void initChannelSDK() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    @Override
    public void login() {
        ProxyPluginSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ProxyPluginSDK.getInstance().logout();
    }

    @Override
    public void CheckUpdateStart() {
        ProxyPluginSDK.getInstance().CheckUpdateStart();
    }

    @Override
    public void CheckUpdateFinish() {
        ProxyPluginSDK.getInstance().CheckUpdateFinish();
    }

    @Override
    public void ClickEnterGameButton() {
        ProxyPluginSDK.getInstance().ClickEnterGameButton();
    }

    /**
     * The role milestones (arrive, create, enter, level up) take no arguments, so the forwarded
     * call carries nothing beyond the event itself.
     */
    @Override
    public void arriveRole() {
        ProxyPluginSDK.getInstance().arriveRole();
    }

    @Override
    public void createRole() {
        ProxyPluginSDK.getInstance().createRole();
    }

    @Override
    public void enterGame() {
        ProxyPluginSDK.getInstance().enterGame();
    }

    @Override
    public void roleUpLevel() {
        ProxyPluginSDK.getInstance().roleUpLevel();
    }

    @Override
    public void openIdCheck() {
        ProxyPluginSDK.getInstance().openIdCheck();
    }

    /**
     * Does nothing. Unlike every other override it is not forwarded, so this call has no effect
     * through this plugin.
     */
    @Override
    public void getCertificationInfo() {

    }

    /**
     * The Activity callbacks from here on pass request codes, permission arrays, Intents and
     * Bundles through untouched, so the SDK sees exactly what this plugin was given.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ProxyPluginSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        ProxyPluginSDK.getInstance().onStart();
    }

    @Override
    public void onPause() {
        ProxyPluginSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        ProxyPluginSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ProxyPluginSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        ProxyPluginSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        ProxyPluginSDK.getInstance().onRestart();
    }

    /**
     * Returns the SDK's answer unchanged, so ProxyPluginSDK alone decides whether the back press
     * is consumed.
     */
    @Override
    public boolean onBackPressed() {
        return ProxyPluginSDK.getInstance().onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ProxyPluginSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ProxyPluginSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void showFloat() {
        ProxyPluginSDK.getInstance().showFloat();
    }

    @Override
    public void closeFloat() {
        ProxyPluginSDK.getInstance().closeFloat();
    }

    /**
     * The flag is forwarded without interpretation; true and false both reach the same SDK method.
     */
    @Override
    public void showTips(boolean show) {
        ProxyPluginSDK.getInstance().showTips(show);
    }

    @Override
    public void showMarqueeView(JSONObject data) {
        ProxyPluginSDK.getInstance().showMarqueeView(data);
    }
}
