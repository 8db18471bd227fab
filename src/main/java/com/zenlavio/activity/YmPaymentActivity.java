/*
 * Reads the order from the intent, asks for the pay methods, lists their names and turns a tap
 * into a pay request whose reply opens the pay page. Every reply comes back to handler as a
 * message code, so network results and UI changes meet on one thread. handleData is called with
 * the order's fields before each request, with an empty pay char at first and the chosen method's
 * pay char afterwards.
 */
package com.zenlavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlavio.config.AppConfig;
import com.zenlavio.model.MsmPay;
import com.zenlavio.model.PayConfig;
import com.zenlavio.model.PayData;
import com.zenlavio.model.PaymentInfo;
import com.zenlavio.sdk.PayDataRequest;
import com.zenlavio.sdk.PayRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay-method picker for the "pay_info" order: the methods come from PayRequest.initRequest (6, or 7
 * on error), the chosen one goes to PayRequest.CentertoMSMPayRequest (21 with the pay page, or 9),
 * and the pay page opens in YmPaywebActivity.
 */
public class YmPaymentActivity extends HfBaseActivity {
    /**
     * Passed as the pay target argument of every handleData call.
     */
    private static final String PAY_TARGET = "5";
    private PaymentInfo mPayInfo;
    private final List<PayData> mPayList = new ArrayList<>();

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper and handleMessage can touch views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    showPayList((PayConfig) msg.obj);
                    break;
                case 21:
                    MsmPay pay = (MsmPay) msg.obj;
                    // The bill number is kept in AppConfig so that YmPaywebActivity can hand it to
                    // the game when it closes.
                    AppConfig.billno = pay.getBillno();
                    Intent intent = new Intent(YmPaymentActivity.this, YmPaywebActivity.class);
                    intent.putExtra("url", pay.getPayurl());
                    intent.putExtra("type", 10);
                    startActivity(intent);
                    // Finishing here keeps the back key from returning to the picker after the pay
                    // page.
                    finish();
                    break;
                case 7:
                case 9:
                    Toast.makeText(YmPaymentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Both error codes report close to the game and end the screen.
                    PayDataRequest.callBack("close");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayInfo = getIntent().getParcelableExtra("pay_info");
        // handleData is called with an empty pay char before initRequest asks for the methods.
        request("");
        PayRequest.get().initRequest();
    }

    private void request(String paychar) {
        PayRequest.get().handleData(this, mPayInfo.getAppid(), mPayInfo.getAppKey(), mPayInfo.getAgent(), mPayInfo.getBillno(), AppConfig.uid,
                mPayInfo.getAmount(), PAY_TARGET, paychar, mPayInfo.getServerid(), mPayInfo.getServerid(), mPayInfo.getExtrainfo(),
                mPayInfo.getSubject(), mPayInfo.getIstest(), mPayInfo.getRolename(), mPayInfo.getRolelevel(), mPayInfo.getRoleid(),
                mPayInfo.getRoleid(), "", handler);
    }

    private void showPayList(PayConfig config) {
        // names is built in the same order as mPayList, so one list position indexes both.
        mPayList.addAll(config.getPaylist());
        List<String> names = new ArrayList<>();
        for (PayData data : mPayList) {
            names.add(data.getPayname());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen method's pay char goes to handleData before CentertoMSMPayRequest is
                // sent.
                request(mPayList.get(position).getPaychar());
                PayRequest.get().CentertoMSMPayRequest();
            }
        });
        // The list replaces whatever content view the activity had.
        setContentView(listView);
    }
}
