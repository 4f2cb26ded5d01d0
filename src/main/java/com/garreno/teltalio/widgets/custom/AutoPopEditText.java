/*
 * An edit text that opens the soft keyboard when it gains focus and closes it when it loses focus.
 * Each of the three constructors calls init, which stores the context and registers the view as
 * its own focus listener. Both keyboard calls are posted to a Handler so they run after the
 * current focus change has been handled.
 */
package com.garreno.teltalio.widgets.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class AutoPopEditText extends AppCompatEditText implements View.OnFocusChangeListener {
    private Context context;

    public AutoPopEditText(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        init(context);
    }

    public AutoPopEditText(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        init(context);
    }

    public AutoPopEditText(Context paramContext) {
        super(paramContext);

        init(paramContext);
    }

    protected void hideKeyboard() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the UI thread.
        new Handler().post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly on screen.
                imm.hideSoftInputFromWindow(getApplicationWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });
    }

    protected void init(Context context) {
        this.context = context;
        // Setting another focus listener from outside replaces this one and stops the automatic
        // show and hide.
        setOnFocusChangeListener(this);
    }

    protected void showKeyboard() {
        // Open soft keyboard
        new Handler().post(new Runnable() {
            public void run() {
                // Focus is requested inside the posted task so the view is focused when
                // showSoftInput runs, which needs a focused view.
                requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(AutoPopEditText.this, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }
}
