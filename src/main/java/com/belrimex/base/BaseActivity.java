/*
 * Gives every screen shared setup and helpers. onCreate builds two image display options. The
 * title bar methods fill and show views by fixed ids. checkLogin sends the user to LoginActivity
 * while no token is stored. setAlpha with dismissListener dims and restores the window around
 * popups. getlDialog creates one loading dialog lazily, and the rest help with the keyboard,
 * whitespace, the clipboard and the process name.
 */
package com.belrimex.base;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.LoginActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * activity基类，与 BaseFragment 对应
 */
public abstract class BaseActivity extends AppCompatActivity {
	protected LoadingDialog lDialog;
	/**
	 * Paging state, starting at page 1 with 10 rows a page.
	 */
	protected int page = 1;
	protected int pageSize = 10;
	public DisplayImageOptions options;
	public DisplayImageOptions optionHead;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Give this to a popup so that closing it brings the window back to full opacity after
	 * setAlpha dimmed it.
	 */
	protected PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			setAlpha(1f);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Activity", this.getClass().getSimpleName());
		// The placeholder shows while loading and for an empty URI. Images are cached in memory
		// and on disk and decoded as RGB_565, which takes two bytes a pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jiazaif)
				.showImageForEmptyUri(R.drawable.jiazaif)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionHead = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tx)
				.showImageForEmptyUri(R.drawable.tx)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The title bar methods find views by fixed ids, so call them after setContentView with a
	 * layout that holds the title bar.
	 */
	public void setTitle(String title) {
		TextView mTitle = (TextView) findViewById(R.id.titlebar_connent);
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setBack() {
		View back = findViewById(R.id.titlebar_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setRight(String title, View.OnClickListener listener) {
		TextView mRight = (TextView) findViewById(R.id.titlebar_right);
		mRight.setText(title);
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(listener);
	}

	protected boolean checkLogin() {
		// Returns false after starting LoginActivity, so the caller should stop what it was doing.
		if (getToken().isEmpty()) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		} else {
			return true;
		}
	}

	public String getToken() {
		// One constant names both the preferences file and the key.
		return PreferencesUtils.getStringPreferences(BaseConstants.SharedPreferences_token, BaseConstants.SharedPreferences_token, "");
	}

	public void setAlpha(Float f) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha runs from 0, fully transparent, to 1, opaque.
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}

	public LoadingDialog getlDialog() {
		if (lDialog == null) {
			lDialog = new LoadingDialog(this);
		}
		return lDialog;
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide the keyboard from.
		if (imm.isActive() && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 去掉所有空白
	 */
	public String removeAllSpace(String str) {
		// \s matches spaces, tabs and line breaks, so a string of a, space, b, tab, c becomes abc.
		return str.replaceAll("\\s", "");
	}

	/**
	 * 复制 TextView 的文字
	 */
	public void onClickCopy(TextView textView) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, textView.getText()));
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			// Matches this process's pid among the running processes and returns null when none
			// matches.
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
