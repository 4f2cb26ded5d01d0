package app.jobconfig;

import ue.b_2;

import yg.a_2;

public abstract class JobConfigurationViewModelResolver implements a_2 {

    public static String resolveViewModelClass(){
        // Throws ClassCastException if b_2.e returns anything other than a String.
        return (String) b_2.e(JobConfigurationViewModelName.getClassName());
    }
}
