package viewmodels2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
abstract public class JobFilterClassNameProvider implements Factory {
	public static String className() {
		// Returns the name resolved through Preconditions rather than the raw
		// constant.
		return Preconditions.checkNotNullFromProvides(JobFilterClassName.className());
	}
}
