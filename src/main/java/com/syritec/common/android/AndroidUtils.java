/*
 * Small helpers that act through a Context: asking the launcher for a home-screen shortcut to this
 * app, opening a share chooser for text, converting dp to pixels, and putting plain text on the
 * clipboard. Each method is static and keeps no state, so the methods may be called in any order.
 */
package com.syritec.common.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.syritec.common.R;

public class AndroidUtils {

	/**
	 * Asks the launcher for a home-screen shortcut to the app's launcher activity: a pin request
	 * from API 26 on, the INSTALL_SHORTCUT broadcast before it.
	 */
	public static void addShortcut(Activity activity) {
		String name = activity.getString(R.string.app_name);
		// This is null when the package has no launcher activity, and the shortcut would then
		// carry no intent to open.
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The app name also serves as the shortcut id, so a repeated request names the same
			// shortcut.
			ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, name).setShortLabel(name)
					.setIcon(Icon.createWithResource(activity, R.drawable.ic_launcher)).setIntent(launch).build();
			// With a null callback, the app gets no word of whether the user accepted the pin.
			activity.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
		} else {
			Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
			install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			activity.sendBroadcast(install);
		}
	}

	// 分享文本
	public static void share(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, title));
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void setToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The new clip replaces whatever was on the clipboard, and its label is left null.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
