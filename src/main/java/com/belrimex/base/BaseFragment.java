/*
 * Abstract base for the app's support-library fragments. onCreate prepares three image display
 * option sets, and setUserVisibleHint turns visibility changes into onVisible/onInvisible calls,
 * with onVisible running the subclass's load(). It also supplies helpers for title bar text, a
 * login check based on the stored token, window dimming around popups, a lazily created loading
 * dialog, and the current process name. page and pageSize start at 1 and 10 for subclasses that
 * page through results.
 */
package com.belrimex.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.LoginActivity;
import com.belrimex.eatinginchangzhou_business.R;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Created on first use by getlDialog(), so subclasses should use the getter rather than this
	 * field, which may still be null.
	 */
	protected LoadingDialog lDialog;
	/**
	 * Mirrors the latest visibility hint and is updated before onVisible or onInvisible runs.
	 */
	protected boolean isVisible;
	protected int page = 1;
	protected int pageSize = 10;
	public DisplayImageOptions options;
	public DisplayImageOptions optionIcon;
	public DisplayImageOptions optionHead;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Restores full opacity when a popup closes. Pair it with setAlpha below 1 when showing the
	 * popup, or the window stays dimmed.
	 */
	protected PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			setAlpha(1f);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Fragment",this.getClass().getSimpleName());
		// The three option sets differ only in their placeholder image. All cache in memory and on
		// disc and decode as RGB_565, which uses two bytes per pixel and has no alpha channel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jiazaif)
				.showImageForEmptyUri(R.drawable.jiazaif)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionIcon = new DisplayImageOptions.Builder()
				.showStubImage(com.dftc.videoijkplayer.R.mipmap.ic_launcher)
				.showImageForEmptyUri(com.dftc.videoijkplayer.R.mipmap.ic_launcher)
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back after super has stored it. load() runs on every switch to visible,
		// so subclasses reload their data each time the fragment is shown again.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 可见时加载数据
	 */
	protected void onVisible() {
		load();
	}

	/**
	 * 加载数据
	 */
	protected abstract void load();


	/**
	 * 不可见
	 */
	protected void onInvisible() {}

	public void setTitle(View view, String title) {
		// The passed view must contain titlebar_connent (and titlebar_right for setRight);
		// otherwise findViewById returns null and the next call throws.
		TextView mTitle = (TextView) view.findViewById(R.id.titlebar_connent);
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setRight(View view, String title, View.OnClickListener listener) {
		TextView mRight = (TextView) view.findViewById(R.id.titlebar_right);
		mRight.setText(title);
		mRight.setVisibility(View.VISIBLE);
		mRight.setOnClickListener(listener);
	}

	protected boolean checkLogin() {
		// A token equal to "" counts as logged out. In that case the method starts LoginActivity
		// and returns false, so callers should abandon their action when they get false.
		String token = PreferencesUtils.getStringPreferences(BaseConstants.SharedPreferences_token,BaseConstants.SharedPreferences_token,"");
		if (token.isEmpty()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return false;
		} else {
			return true;
		}
	}

	public String getToken() {
		String token = PreferencesUtils.getStringPreferences(BaseConstants.SharedPreferences_token,BaseConstants.SharedPreferences_token,"");
		return token;
	}

	/**
	 * Static because it needs no fragment state; it reads the Id key only through
	 * PreferencesUtils.
	 */
	public static String getUserId() {
		String user_id = PreferencesUtils.getStringPreferences(BaseConstants.SharedPreferences_Id,BaseConstants.SharedPreferences_Id,"");
		return user_id;
	}



	/**
	 * The alpha, from 0 to 1, applies to the whole activity window, so the fragment must be
	 * attached. Passing null throws when the Float is unboxed.
	 */
	public void setAlpha(Float f) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = f;
		getActivity().getWindow().setAttributes(lp);
	}


	public LoadingDialog getlDialog() {
		if (lDialog == null) {
			// Built from the activity current at the time of the first call and reused on every
			// later call.
			lDialog = new LoadingDialog(getActivity());
		}
		return lDialog;
	}

	public static String getCurProcessName(Context context) {
		// Finds the running process entry whose pid matches this process and returns its name. It
		// returns null when no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}


}
