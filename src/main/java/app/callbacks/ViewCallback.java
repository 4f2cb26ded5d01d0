package app.callbacks;

import android.os.Bundle;
import android.view.View;

/**
 * Called with a view once it is ready, plus any saved instance state.
 */
public interface ViewCallback
{
    void onViewReady(View view, Bundle savedInstanceState);
}
