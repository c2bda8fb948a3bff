/*
 * Shows a window with one button that switches the resident notification setting, then closes.
 * onCreate scales the window to the display, labels the button from the int stored under
 * show_equal_int (0 gets turn_off, anything else turn_on) and registers the click handler. A click
 * flips both stored values, show_equal_int and show_equal_boolean, through PreferenceHelper, then
 * starts DisplayNoticeService and finishes, so the service is started only after the new values
 * are committed.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.helper.PreferenceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.service.DisplayNoticeService;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;

public class ControlResidentNotificationActivity extends AppCompatActivity implements View.OnClickListener{

    private Button button;
    /**
     * Value written to show_equal_int on a click; a new instance starts at 0, so the turn-off
     * branch stores 0 + 1 = 1 and the turn-on branch stores 0.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_resident_notification);
        resizeWindow();
        // Must run before bindClickListener, which dereferences the button field assigned here.
        initButton();
        bindClickListener();
    }

    /**
     * 按比例设置窗口大小
     */
    public void resizeWindow() {
        Display dis = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams windowparams = getWindow().getAttributes();
        // Example: a 1080 x 1920 display gives height (int)(1920 * 0.57) = 1094 and width
        // (int)(1080 * 0.8) = 864; the casts drop the fraction.
        windowparams.height = (int) (dis.getHeight() * 0.57);
        windowparams.width = (int) (dis.getWidth() * 0.8);
        getWindow().setAttributes(windowparams);
    }

    @Override
    public void onAttachedToWindow() {

    }

    /**
     * 初始化按钮的显示
     */
    private void initButton(){
        button = (Button)findViewById(R.id.bt_control_noti_activity);
        // With no stored value getShowEqualInt returns 0, so a fresh install shows turn_off.
        if(PreferenceHelper.getShowEqualInt(this)==0){
            button.setText(getResources().getString(R.string.turn_off));
        }else {
            button.setText(getResources().getString(R.string.turn_on));
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListener(){
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_control_noti_activity:

                if(PreferenceHelper.getShowEqualInt(this)==0){
                    EventTracker.getInstance(this).sendEvent("控制常驻通知栏","关闭");
                    clickCount += 1;
                    PreferenceHelper.setShowEqualInt(this, clickCount);
                    PreferenceHelper.setShowEqualBoolean(this, false);

                    Intent intentNotice = new Intent(this, DisplayNoticeService.class);
                    startService(intentNotice);
                }else{
                    EventTracker.getInstance(AntiVirusApplication.appContext).sendEvent("控制常驻通知栏","打开");
                    clickCount = 0;
                    PreferenceHelper.setShowEqualInt(this, clickCount);
                    PreferenceHelper.setShowEqualBoolean(this, true);

                    Intent intentNotice = new Intent(this, DisplayNoticeService.class);
                    startService(intentNotice);
                }
                // Runs after either branch, so the window closes once the preferences are
                // committed and the service has been started.
                finish();
        break;
        default:
        break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
