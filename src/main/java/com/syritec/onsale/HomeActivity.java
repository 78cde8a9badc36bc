/*
 * Hosts the main screen: on creation it shows a HomeFragment in the content frame and, until the
 * user accepts, offers to add a home-screen shortcut. Back is intercepted. Before the user has
 * chosen to rate, it shows a feedback dialog that either finishes the activity or opens the store
 * page and marks the app rated. After that, Back needs a second press within two seconds to end
 * the process. State persists under the keys "addedShortCut" and "rated".
 */
package com.syritec.onsale;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syritec.common.android.AndroidUtils;
import com.syritec.storage.SharedPerferencesUtils;
import com.syritec.ui.dialog.IphoneDialog;

public class HomeActivity extends AppCompatActivity {

    /**
     * Time in milliseconds of the last Back press that showed the exit toast; 0 means none yet, so
     * the first press always shows it.
     */
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        // The activity's theme must provide a support action bar, or this call throws
        // NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // 1. 设置布局
        HomeFragment homeFragment = new HomeFragment();
        // 2. 获取Fragment管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 3. 开启事物
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 4. 替换
        transaction.replace(R.id.content_frame, homeFragment);
        // 5. 事物提交
        transaction.commitAllowingStateLoss();

        // The prompt repeats on every creation until "Add Now" stores true; "Not Now" stores
        // nothing.
        if (!SharedPerferencesUtils.getBooleanSharedPerferences(this, "addedShortCut", false)) {
            showAddShortDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Any non-empty value counts as rated; in this class only the "Rate Now" button writes
            // it, as "Y".
            String rated = SharedPerferencesUtils.getStringSharedPerferences(this, "rated", "");

            if (TextUtils.isEmpty(rated)) {
                showExitDialog();
            } else {
                exit();
            }
            // Returning true consumes Back so the default finish does not run; other keys go to
            // the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: presses at t=10,000 and t=11,500 ms differ by 1,500, which is not above 2,000,
        // so the second press exits; a press at t=12,500 instead would show the toast again and
        // reset exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "Press Back button once again to exit.", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit(0) ends the whole process right after finish, stopping anything else
            // running in the app's process.
            System.exit(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showExitDialog() {

        IphoneDialog.Builder customBuilder = new IphoneDialog.Builder(
                HomeActivity.this);
        customBuilder
                .setMessage("Can you give us a feedback? Thanks a lot!");
        customBuilder.setTitle("Notice");
        // The positive button is labeled "Not Now" and only finishes, without saving "rated". The
        // dialog therefore appears again on Back after the next launch.
        customBuilder.setPositiveButton("Not Now",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });

        customBuilder.setNegativeButton("Rate Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Opens the store page for this app's own package through the market:
                        // scheme; with no app for that scheme nothing opens.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(it);
                        } catch (ActivityNotFoundException e) {
                        }

                        // Saved even when no store app handled the intent, so the dialog stops
                        // appearing either way.
                        SharedPerferencesUtils.setStringSharedPerferences(HomeActivity.this, "rated", "Y");

                    }
                });

        IphoneDialog dialog = customBuilder.create();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//窗口显示的位置，默认是Gravity.CENTER,为中间位置，可以是Gravity.LEFT/RIGHT等。
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.55f;//设置背景透明度，1.0为完全不透明，0.0为完全透明
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;//窗口宽度(可选)
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;//窗口高度(可选)
        // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND alone, which
        // lets dimAmount take effect.
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.windowAnimations = R.style.dialog_fragment_animation;

        window.setAttributes(wl);
        dialog.show();

    }

    public void showAddShortDialog() {

        IphoneDialog.Builder customBuilder = new IphoneDialog.Builder(
                HomeActivity.this);
        customBuilder
                .setMessage("Would you like to add a shortcut for you?");
        customBuilder.setTitle("Notice");
        customBuilder.setPositiveButton("Add Now",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AndroidUtils.addShortcut(HomeActivity.this);
                        // Stored as added right after the call, whatever the launcher did with the
                        // shortcut.
                        SharedPerferencesUtils.setBooleanSharedPerferences(HomeActivity.this, "addedShortCut", true);

                        dialog.dismiss();
                    }
                });

        customBuilder.setNegativeButton("Not Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        IphoneDialog dialog = customBuilder.create();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//窗口显示的位置，默认是Gravity.CENTER,为中间位置，可以是Gravity.LEFT/RIGHT等。
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.55f;//设置背景透明度，1.0为完全不透明，0.0为完全透明
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;//窗口宽度(可选)
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;//窗口高度(可选)
        wl.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wl.windowAnimations = R.style.dialog_fragment_animation;

        window.setAttributes(wl);
        dialog.show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //判断被选中的是哪一个menu，根据menu的id来进行判断。
            case android.R.id.home:
                // Home is consumed with no action, matching the up arrow disabled in onCreate.
                break;
            // Passes the app name and a Play Store link built from the package name to
            // AndroidUtils.share.
            case R.id.mi_share:
                //分享
                AndroidUtils.share(this, getString(R.string.app_name), "I found a very useful application, " +
                        "come to experience it! download url is: https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the inflated menu, which supplies the mi_share item handled above.
        return true;
    }


}
