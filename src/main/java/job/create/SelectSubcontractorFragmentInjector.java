/*
 * Defines the single method that injects members into a SelectSubcontractorFragment.
 */
package job.create;

import com.garreno.teltalio.ui.job.create.SelectSubcontractorFragment;

public interface SelectSubcontractorFragmentInjector {
    void inject(SelectSubcontractorFragment fragment);
}
