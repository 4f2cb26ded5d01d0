/*
 * Creates SyncViewModel for ViewModelProvider; any class that SyncViewModel cannot be assigned to
 * raises IllegalArgumentException.
 */
package viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class SyncViewModelFactory implements ViewModelProvider.Factory {

	@NonNull
	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		if (modelClass.isAssignableFrom(SyncViewModel.class)) {
			return (T) new SyncViewModel();
		} else {
			throw new IllegalArgumentException("Unknown ViewModel class" );
		}
	}
}
