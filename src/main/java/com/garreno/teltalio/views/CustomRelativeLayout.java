/*
 * A RelativeLayout that hides the soft keyboard when the user touches a direct child that is
 * neither an EditText nor a Button. After inflation each such child gets a touch listener that
 * hides the keyboard and returns false, so the child still handles the touch itself.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

  private Context context;

  public CustomRelativeLayout(Context context) {
    super(context);
    this.context = context;

  }

  protected void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses this layout's window token with no flags, which closes the keyboard for the whole
    // window.
    imm.hideSoftInputFromWindow(getWindowToken(), 0);
  }

  public CustomRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Only direct children present at inflation are covered; nested views and children added later
    // get no listener. Subclasses of EditText and Button are skipped as well. Any touch listener a
    // child already had is replaced.
    int childCount = getChildCount();

    for (int i = 0; i < childCount; ++i) {
      View nextChild = getChildAt(i);
      if (!(nextChild instanceof EditText) && !(nextChild instanceof Button)) {
        nextChild.setOnTouchListener(new OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();
            return false;
          }
        });
      }
    }
  }

}
