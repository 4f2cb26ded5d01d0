/*
 * Static shortcut that builds a job repository for the given database helper through the
 * interface's shared factory.
 */
package app.repository2;

import com.garreno.teltalio.data.DatabaseHelper;

import org.jetbrains.annotations.NotNull;

public abstract class JobRepositories {

    @NotNull public static JobRepository getJobRepository(@NotNull DatabaseHelper helper) {
        return JobRepository.FACTORY.create(helper);
    }
}
