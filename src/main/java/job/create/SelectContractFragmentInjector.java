/*
 * Defines the single method that injects members into a SelectContractFragment.
 */
package job.create;

import com.garreno.teltalio.ui.job.create.SelectContractFragment;

public interface SelectContractFragmentInjector {
    void inject(SelectContractFragment fragment);
}
