package textresults;

import android.app.Activity;
import android.net.Uri;

import com.garreno.teltalio.actions.results.BaseResultHandler;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobWorkflow;

/**
 * Holds a photo taken for a document-scanner step until the scanner app returns, then attaches it
 * to the step.
 */
public class TextResultStore extends BaseResultHandler {

    public TextResultStore(Activity activity, Employee employee, JobWorkflow workflow) {
        super(activity, employee, workflow);
    }

    public String saveValue(Uri photo) {
        return photo != null ? photo.toString() : null;
    }

    public void restoreValue(String photoUri) {
        attachUriStringToWorkflow(photoUri);
    }
}
