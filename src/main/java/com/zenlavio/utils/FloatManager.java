/*
 * Keeps one static floating view, created hidden by intview and then shown or hidden on request;
 * showFloat does nothing while AppConfig.redBagIsShow is true, and destroyFloat clears the field
 * so the next intview builds a new view.
 */
package com.zenlavio.utils;

import android.content.Context;

import com.zenlavio.config.AppConfig;
import com.zenlavio.view.JzFloatView;

public class FloatManager{

	private static JzFloatView mFloatView;

	public static void intview(Context context) {
		if (mFloatView == null) {
			mFloatView = new JzFloatView(context);
		}
		mFloatView.hide();
	}

	public static void showFloat() {
		if(mFloatView != null){
			if (!AppConfig.redBagIsShow)
				mFloatView.show();
		}
	}

	public static void hideFloat() {
		if(mFloatView != null)
			mFloatView.hide();
	}
	
	public static void destroyFloat() {
		if(mFloatView != null)
			mFloatView.destroy();
		mFloatView = null;
	}

}
