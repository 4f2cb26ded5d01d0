// Stand-in for the OtpTextView widget (in.aabhasjindal:otptextview, served by no Maven registry):
// a one-line numeric field of six digits with the members the app calls.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class OtpTextView extends FrameLayout {
    private final EditText field;

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        field.setGravity(Gravity.CENTER);
        field.setTextSize(28);
        field.setLetterSpacing(0.5f);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getOtp() {
        return field.getText().toString();
    }

    public void setOTP(String otp) {
        field.setText(otp);
        field.setTextColor(Color.BLACK);
    }

    /** Marks the code as wrong (red digits) until it is typed again. */
    public void showError() {
        field.setTextColor(Color.RED);
    }
}
