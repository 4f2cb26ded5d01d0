/*
 * Static shortcut that creates a job workflow repository for a database helper through the shared
 * factory; each call returns a new instance.
 */
package app.repository2;

import com.garreno.teltalio.data.DatabaseHelper;

import org.jetbrains.annotations.NotNull;

public abstract class JobWorkflowRepositories {

    @NotNull public static JobWorkflowRepository getJobWorkflowRepository(@NotNull DatabaseHelper helper) {
        return JobWorkflowRepository.FACTORY.create(helper);
    }
}
