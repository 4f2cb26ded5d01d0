/*
 * A constraint layout that inflates the progress dialog layout into itself and sets the text of
 * the view with ID message inside it through setMessage. Its only constructor takes an
 * AttributeSet.
 */
package com.garreno.teltalio.widgets.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garreno.teltalio.R;

import org.jetbrains.annotations.NotNull;

public final class ProgressView extends ConstraintLayout {

    private TextView messageView;

    public ProgressView(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.progress_dialog_view, this, true);
        messageView = view.findViewById(R.id.message);
    }

    public final void setMessage(@NotNull String message) {
        // The lookup gives null when the inflated layout has no message view, and then setMessage
        // does nothing.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

}
