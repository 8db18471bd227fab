/*
 * Scroll view that never intercepts touches, so each gesture goes to its children first; it
 * scrolls only on touches that its children leave unconsumed.
 */
package com.zenlavio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 用户协议自定义ScrollView
 */
public class AgreeScrollView extends ScrollView{

	public AgreeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AgreeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AgreeScrollView(Context context) {
		super(context);
	}

	//子view的滑动事件
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	//false：不拦截，触摸事件交给子view处理
        return false;
    };
}
