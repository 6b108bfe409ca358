package com.school.sweettits;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class WelcomeWin extends Dialog {


    private final View contentView;
    private CountDownTimer cdt = null;
    private int progress = 0;

    public WelcomeWin(Context context) {

        super(context, R.style.Theme_welcom);
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_welcome, null);
        setContentView(contentView);

        final Window window = getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
            attrs.gravity = Gravity.TOP;
            window.setAttributes(attrs);
        }
    }

    /**
     * start always resets the shown value, but only the first call starts a timer. 30000 / 300
     * gives about 100 ticks of +1, clamped at 100. Calling dorender(30) mid-run makes the shown
     * value jump to 30 and climb from there.
     */
    public void dorender(int start) {

        progress = start;
        if (cdt != null) {
            return;
        }

        //总时长30000ms，每300ms走一次onTick(l)

        cdt = new CountDownTimer(30000, 300) {
            @Override
            public void onTick(long l) {
                progress++;
                if (progress > 100) {
                    progress = 100;
                }
                // 加载结果显示
                TextView txtloading = findViewById(R.id.txtloading);
                txtloading.setText("Loading...(" + progress + "%)");
            }

            @Override
            public void onFinish() {
                Log.e("定时时间到执行动作", "end");
                // Clearing cdt lets the next dorender start a new 30-second run. Until then the
                // shown percentage stops changing.
                cdt = null;
            }
        };
        cdt.start();
    }

    /**
     * Dismissing stops the run; the next show's dorender starts a new one.
     */
    @Override
    protected void onStop() {
        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
        super.onStop();
    }

}
