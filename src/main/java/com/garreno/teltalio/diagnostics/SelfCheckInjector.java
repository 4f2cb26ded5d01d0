/*
 * Lets injection code set the package-private loadingIndicator of a SelfCheckActivity from outside
 * the instance.
 */
package com.garreno.teltalio.diagnostics;

import viewmodels2.ProgressViewModel;

public abstract class SelfCheckInjector {
    public static void setLoadingIndicator(SelfCheckActivity self, ProgressViewModel loadingIndicator) {
        self.loadingIndicator = loadingIndicator;
    }
}
