/*
 * Inflates a progress panel and lets callers change the message it shows.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

public class InProgressView extends ConstraintLayout {
    private final Context context;
    private TextView messageTextView;

    public InProgressView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    /**
     * Every constructor sets the context field before calling this, since inflate reads it.
     */
    public void init(AttributeSet attrs) {
        inflate(this.context, LayoutResourceIds.dialog_inprogress_layout, this);

        this.messageTextView = findViewById(ViewIds.progressMessageTextView);
    }

    /**
     * Replaces the panel's message; the text view it writes to is looked up in init, which every
     * constructor runs first.
     */
    public void setText(String text) {
        this.messageTextView.setText(text);
    }

    public InProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public InProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }
}
