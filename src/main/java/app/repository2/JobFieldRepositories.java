/*
 * Static shortcut that builds a job field repository over the given database helper through the
 * interface's shared factory.
 */
package app.repository2;

import com.garreno.teltalio.data.DatabaseHelper;

import org.jetbrains.annotations.NotNull;

public abstract class JobFieldRepositories {

    @NotNull public static JobFieldRepository getJobFieldRepository(@NotNull DatabaseHelper helper) {
        return JobFieldRepository.FACTORY.create(helper);
    }
}
