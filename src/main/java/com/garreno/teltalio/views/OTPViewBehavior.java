/*
 * Lifts three buttons of a ConstraintLayout above a Snackbar while it is shown, giving each the
 * same negative translation; when the snackbar is removed it resets them and translates the
 * container instead.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garreno.teltalio.R;
import com.google.android.material.snackbar.Snackbar;

public class OTPViewBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {
    public OTPViewBehavior() {
    }

    public OTPViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        // Only snackbar layouts count as dependencies.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        // Clamped to zero or less, so views never move down: a fully shown 48 px snackbar at
        // translation 0 gives -48, while one still offset by 48 during slide-in gives 0.
        float translationY = Math.min(0f, dependency.getTranslationY() - dependency.getHeight());
        View view;
        // Each view is looked up by ID and skipped when the child's layout lacks it.
        view = child.findViewById(R.id.skipRevalidateOTPCheckBox);
        if (view != null) {
            view.setTranslationY(translationY);
        }
        view = child.findViewById(R.id.doneButton);
        if (view != null) {
            view.setTranslationY(translationY);
        }
        view = child.findViewById(R.id.cancelButton);
        if (view != null) {
            view.setTranslationY(translationY);
        }

        // Reports to CoordinatorLayout that the child's views were moved.
        return true;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, ConstraintLayout child, View dependency) {
        // On removal the three views are reset and the whole container is translated. At
        // translation 0 and height 48, min(0, 48) gives 0.
        for (int id : new int[]{R.id.skipRevalidateOTPCheckBox, R.id.doneButton, R.id.cancelButton}) {
            View view = child.findViewById(id);
            if (view != null) {
                view.setTranslationY(0f);
            }
        }
        child.setTranslationY(Math.min(0f, dependency.getTranslationY() + dependency.getHeight()));
    }
}
