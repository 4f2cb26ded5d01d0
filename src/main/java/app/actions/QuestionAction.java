/*
 * Runs question steps. It builds an answer list from the step's action values, marks answers
 * already entered, and opens a single- or multiple-choice dialog whose selection is synced to the
 * step. The step's action decides both how the values are parsed and which dialog appears.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.list.employees.ActionEmployeeListActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.XmlElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog2.ListSelectionDialog;
import app.dialog2.MultiChoiceDialog;
import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

import org.xml.sax.SAXException;

public class QuestionAction extends ActivityEmployeeBase
{

    public QuestionAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    public Intent getEmployeeListIntent()
    {
        Intent intent = new Intent(activity, ActionEmployeeListActivity.class);
        intent.putExtra("include_job_id", true);
        return intent;
    }

    public void executeQuestion(final WorkflowStep workflowStep)
    {
        final String action = workflowStep.getAction();
        String xml = workflowStep.getActionValuesWithJobFields();

        ArrayList<String> answersList = new ArrayList<String>();
        String questionText = null;
        String entered = workflowStep.getActionValueEntered();
        ArrayList<String> checked = null;

        // Entered answers are stored comma-separated, so "Yes,No" pre-checks both. Without an
        // entered value, checked stays null.
        if(entered != null)
        {
            checked = new ArrayList<String>(Arrays.asList(entered.split(",")));
        }

        // List actions take plain comma-separated answers with no question text. Split does not
        // trim, so "Yes, No" gives "Yes" and " No". The empty check yields no answers instead of
        // one empty answer.
        if(action.equals("list") || action.equals("listmultiple"))
        {
            if (!xml.equals(""))
            {
                answersList = new ArrayList<String>(Arrays.asList(xml.split(",")));
            }
        }
        else
        {
            // Other actions read XML with a question child and answer children.
            try
            {
                XmlElement el = new XmlElement(xml);
                questionText = el.findChild("question").getText();
                answersList = new ArrayList<String>();
                for(XmlElement answer : (List<XmlElement>) el.findChildren("answer"))
                {
                    answersList.add(answer.getText());
                }
            }
            catch(SAXException e)
            {
                // On a parse failure the user is told and the dialog still opens. It shows
                // whatever answers were collected, possibly with no question text.
                MessageUtils.showMessage(activity, activity.getString(R.string.question_not_formatted));
                e.printStackTrace();
            }
            catch(Exception e)
            {
                MessageUtils.showMessage(activity, activity.getString(R.string.question_not_formatted));
                e.printStackTrace();
            }
        }

        // Only list and questionsingle get the single-choice dialog. Every other action, including
        // listmultiple, gets the multi-choice one.
        if(action.equals("list") || action.equals("questionsingle"))
        {
            new ListSelectionDialog(activity, employee, workflowStep.getName(), questionText, answersList, checked, new ListSelectionDialog.SelectionCallback()
            {
                @Override
                public boolean onSelected(String dateAnswer)
                {
                    // The selection counts only if the sync succeeds; cancelling returns false.
                    return sync(workflowStep, dateAnswer);
                }

                @Override
                public boolean onCancelled()
                {
                    return false;
                }
            }).createDialog();
        }
        else
        {
            // Same callback as the single-choice dialog, plus the fixed arguments 0, true and
            // false.
            new MultiChoiceDialog(activity, employee, workflowStep.getName(), questionText, answersList, checked, new ListSelectionDialog.SelectionCallback()
            {
                @Override
                public boolean onSelected(String dateAnswer)
                {
                    return sync(workflowStep, dateAnswer);
                }

                @Override
                public boolean onCancelled()
                {
                    return false;
                }
            }, 0, true, false).createDialog();
        }
    }

    public boolean sync(WorkflowStep workflowStep, String msg)
    {
        return workflowStep.doSync(employee, activity, msg);
    }
}
