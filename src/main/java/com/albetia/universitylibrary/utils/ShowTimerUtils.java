/*
 * Counts down on a TextView, disabling clicks and showing the remaining seconds on each tick, then
 * restoring the send-code label and clickability at the end. Instances come from a lazily created
 * singleton. Each call starts a new independent CountDownTimer that nothing here keeps or cancels,
 * so two calls on the same view both write to it.
 */
package com.albetia.universitylibrary.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.albetia.universitylibrary.R;

/**
 * 类描述： 显示控件的倒计时
 * 类名称：ShowTimerUtils
 *
 */
public class ShowTimerUtils {
    private static ShowTimerUtils timerUtils;
    public static ShowTimerUtils getInstence(){
        if(timerUtils == null){
            timerUtils = new ShowTimerUtils();
        }
        return timerUtils;
    }
    public void showTimer(final TextView view, int latterTime, final Context context){
        // latterTime is in seconds and is multiplied in int arithmetic to get milliseconds; ticks
        // are one second apart.
        CountDownTimer timer = new CountDownTimer(latterTime*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                view.setClickable(false);
                // millisUntilFinished / 1000 truncates, so 59,999 ms remaining is shown as 59.
                String show = String.format(context.getString(R.string.get_code_latter),millisUntilFinished/1000);
                view.setText(show);
            }

            @Override
            public void onFinish() {
                view.setText(R.string.user_send_code);
                view.setClickable(true);
            }
        };
        timer.start();
    }
    public void showTimer(final TextView view, final Context context){
        // The same countdown with a fixed length of 120 seconds.
        CountDownTimer timer = new CountDownTimer(1000*120, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                view.setClickable(false);
                String show = String.format(context.getString(R.string.get_code_latter),millisUntilFinished/1000);
                view.setText(show);
            }

            @Override
            public void onFinish() {
                view.setText(R.string.user_send_code);
                view.setClickable(true);
            }
        };
        timer.start();
    }
}
