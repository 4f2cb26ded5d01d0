/*
 * ORMLite list fragment base that holds a ProgressViewModel assigned from outside, for example by
 * BaseListFragmentBinder.
 */
package app.inject;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseListFragment;

import viewmodels2.ProgressViewModel;

/**
 * Base listfragment
 */
public class BaseListFragment extends OrmLiteBaseListFragment<DatabaseHelper> {

    public ProgressViewModel navigator;
}
