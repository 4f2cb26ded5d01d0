/*
 * Listener told which job asset the user selected.
 */
package app.callbacks;

import com.garreno.teltalio.models.JobAsset;

public interface JobAssetListener
{
    void onAssetSelected(JobAsset asset);
}
