/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager.
 */
package com.vallaria.beauty.utils.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class SoftInputUtils {

    /**
     * Runs after 100 ms on a Timer thread. toggleSoftInput switches the current state, so
     * CommonInputBar calls this only while the keyboard is hidden.
     */
    public static void openInput(final Context ctx, final EditText etx) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
    }
    /**
     * Hides at once using the EditText's window token, with no flags.
     */
    public static void closeInput(Context ctx, EditText etx) {
        InputMethodManager imm = (InputMethodManager)
                ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(etx.getWindowToken(),0);
        }
    }

}
