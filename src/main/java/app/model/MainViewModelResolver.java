package app.model;

import ue.b_2;

import yg.a_2;

public abstract class MainViewModelResolver implements a_2 {



    public static String resolveName() {
        // The result of b_2.e is cast to String, so any other type throws ClassCastException.
        return (String) b_2.e(MainViewModelName.getClassName());
    }
}
