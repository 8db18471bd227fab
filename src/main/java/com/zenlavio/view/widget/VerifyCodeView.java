/*
 * Six-character code entry. Typing goes into et_code, whose text is moved at once into the codes
 * list and then cleared, so the list, not the EditText, holds the entered code. Six TextViews
 * mirror the list slot by slot, and backspace removes the last entry. After each change the
 * listener gets onInput, or onGetCode with the joined code once six characters are present.
 */
package com.zenlavio.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavio.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码输入框
 */
public class VerifyCodeView extends RelativeLayout {
    private Context context;
    private EditText et_code;
    private TextView tv_code1;
    private TextView tv_code2;
    private TextView tv_code3;
    private TextView tv_code4;
    private TextView tv_code5;
    private TextView tv_code6;
    private InputMethodManager imm;
    private OnInputListener onInputListener;
    /**
     * Ordered entered characters, one per element, never more than six; each slot index matches
     * one TextView.
     */
    private List<String> codes = new ArrayList<>();

    public VerifyCodeView(Context context) {
        super(context);
        this.context = context;
        loadView();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadView();
    }

    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View codeView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "hf_widget_phone_number", "layout"), this);
        initView(codeView);

        initEvent();
    }

    private void initView(View view) {
        tv_code1 = (TextView) view.findViewById(AppConfig.resourceId(context, "tv_code1", "id"));
        tv_code2 = (TextView) view.findViewById(AppConfig.resourceId(context, "tv_code2", "id"));
        tv_code3 = (TextView) view.findViewById(AppConfig.resourceId(context, "tv_code3", "id"));
        tv_code4 = (TextView) view.findViewById(AppConfig.resourceId(context, "tv_code4", "id"));
        tv_code5 = (TextView) view.findViewById(AppConfig.resourceId(context, "tv_code5", "id"));
        tv_code6 = (TextView) view.findViewById(AppConfig.resourceId(context, "tv_code6", "id"));
        et_code = (EditText) view.findViewById(AppConfig.resourceId(context, "et_code", "id"));
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    // Clearing re-enters this watcher with an empty editable, and the length check
                    // above makes that second call a no-op.
                    et_code.setText("");
                    // Once six characters are held, new input is still cleared from et_code but
                    // otherwise dropped, and no callback fires.
                    if (codes.size() < 6) {
                        String s = editable.toString();
                        //超出6位的字符忽略
                        for (int i = 0; i < s.length() && codes.size() < 6; i++) {
                            codes.add(String.valueOf(s.charAt(i)));
                        }
                        showCode();
                    }
                }
            }
        });

        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press removes exactly one character instead
                // of one each for down and up.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With an empty list the key is not consumed and falls through to et_code's
                    // default handling.
                    if (codes.size() > 0) {
                        codes.remove(codes.size() - 1);
                        showCode();
                        return true;
                    }
                }
                return false;
            }

        });
    }

    private void showCode() {
        // Slots past the current count are blanked, so after a delete the removed character
        // disappears from the view.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        String code5 = codes.size() >= 5 ? codes.get(4) : "";
        String code6 = codes.size() >= 6 ? codes.get(5) : "";

        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);
        tv_code5.setText(code5);
        tv_code6.setText(code6);

        callBack();
    }

    private void callBack() {
        if (onInputListener == null) {
            return;
        }
        // Exactly six characters yield onGetCode, e.g. [1,2,3,4,5,6] gives "123456"; any other
        // count, including zero after deleting, yields onInput.
        if (codes.size() == 6) {
            onInputListener.onGetCode(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.onInputListener = listener;
    }

    public void showSoftInput() {
        if (imm != null && et_code != null) {
            // The request is queued on et_code and runs 200 ms later rather than immediately.
            et_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(et_code, 0);
                }
            }, 200);
        }
    }

    /**
     * Joins the entries in typing order; returns an empty string when nothing is entered.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * Resets the display and the list without calling callBack, so the listener is not told about
     * the clear.
     */
    public void cleanCode() {
        tv_code1.setText("");
        tv_code2.setText("");
        tv_code3.setText("");
        tv_code4.setText("");
        tv_code5.setText("");
        tv_code6.setText("");
        et_code.setText("");

        codes.clear();
    }

    public interface OnInputListener {
        void onInput();

        void onGetCode(String code);
    }
}
