package viewmodels2;

import lookup.StringLookup;
import factories.ClassNameProvider;

abstract public class JobFilterClassNameProvider implements ClassNameProvider {
	public static String className() {
		// Returns the name resolved through StringLookup, cast to String, rather than the raw
		// constant.
		return (String) StringLookup.resolve(JobFilterClassName.className());
	}
}
