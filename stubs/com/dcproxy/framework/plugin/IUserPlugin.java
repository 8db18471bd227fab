/* Stand-in for the host framework (com.dcproxy): not the real one. The user plug-in the framework loads and calls. */
package com.dcproxy.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public abstract class IUserPlugin {
    public void attachBaseContext(Context context) {
    }

    public void applicationOnCreate(Context context) {
    }

    public void initPushSDK(Context context) {
    }

    public void IninSDK() {
    }

    public void initChannelSDK() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void CheckUpdateStart() {
    }

    public void CheckUpdateFinish() {
    }

    public void ClickEnterGameButton() {
    }

    public void arriveRole() {
    }

    public void createRole() {
    }

    public void enterGame() {
    }

    public void roleUpLevel() {
    }

    public void openIdCheck() {
    }

    public void getCertificationInfo() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void showFloat() {
    }

    public void closeFloat() {
    }

    public void showTips(boolean show) {
    }

    public void showMarqueeView(JSONObject data) {
    }
}
