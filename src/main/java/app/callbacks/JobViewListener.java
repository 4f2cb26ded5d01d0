/*
 * Listener for a job item click, given the view, job and extras bundle.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;

import com.garreno.teltalio.models.Job;

public interface JobViewListener
{
    void onJobItemClicked(View view, Job job, Bundle extras);
}
