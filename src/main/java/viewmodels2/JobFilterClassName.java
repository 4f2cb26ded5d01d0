/*
 * Supplies the fully qualified class name of the job filter ViewModel as a constant string.
 */
package viewmodels2;

abstract public class JobFilterClassName {
	public static String className() {
		return "com.garreno.teltalio.viewmodels.JobFilterViewModel";
	}
}
