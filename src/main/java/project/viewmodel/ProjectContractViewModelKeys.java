package project.viewmodel;

import ue.b_2;

import yg.a_2;

public abstract class ProjectContractViewModelKeys implements a_2 {
    public static String getViewModelKey() {
        // The key is computed from the class name, so changing that name changes the key.
        return b_2.e(ProjectContractViewModelNames.getViewModelClassName());
    }
}
