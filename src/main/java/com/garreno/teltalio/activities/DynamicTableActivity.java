/*
 * Shows a grid editor for a table that a job workflow or form field defines, and returns what the
 * user typed. onCreate loads the record whose id comes in the extras and splits its table
 * definition into column and row headers. When the record's previously entered text fits that
 * shape, onCreate preloads it into cellValues. Each cell is a button, and its CellClickListener
 * opens a dialog to edit the cell's text. Choosing Save in the options menu reads the button
 * labels back out of the table rows and returns them as the "result" extra, in the same row and
 * cell format.
 */
package com.garreno.teltalio.activities;


import app.logging.DebugLog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.StringUtils;


public class DynamicTableActivity extends BaseLoggedInActivity {

    /**
     * Child 0 is the header row and data row i is child i + 1; the save handler reads the rows by
     * this order.
     */
    TableLayout table;
    /**
     * Set in onCreate from the header counts; columnCount includes the leading row-header column,
     * so there are columnCount - 1 editable cells per row.
     */
    int rowCount = 0;
    int columnCount = 0;
    int workflowId = -1;
    int formFieldId = -1;
    /**
     * Index 0 of each row is an empty string and the entered values start at index 1, so
     * cellValues[i][j] matches the button in column j. It stays null when the entered text does
     * not fit the table.
     */
    String cellValues[][] = null;

    private final String logTag = this.getClass().getName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        String tableStr = null;
        String dataEntered = null;

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("job_workflow_id")) {
                workflowId = extras.getInt("job_workflow_id");
                JobWorkflow jobWorkflow = getHelper().getJobWorkflowDao().queryForId(workflowId);
                tableStr = jobWorkflow.getActionValuesWithJobFields();
                dataEntered = jobWorkflow.getActionValueEntered();
            }

            // When the extras carry both keys, the form field is read second and its strings
            // replace the workflow's.
            if(extras.containsKey("form_field_id")) {
                formFieldId = extras.getInt("form_field_id");
                FormField formField = getHelper().getFormFieldDao().queryForId(formFieldId);
                tableStr = formField.getActionValuesWithJobFields();
                dataEntered = formField.getActionValueEntered();
            }

            // Both ids are still -1 only when the extras carry neither key.
            if(workflowId == -1 && formFieldId == -1) {
                // nothing to display
                MessageUtils.showSnackbar(this, "No table data");
                this.finish();

            } else {
                try {
                    // The definition is the column headers, then "|||", then the row headers. The
                    // -1 limit keeps trailing empty fields, so a header list ending in a comma
                    // still counts its empty last header. A definition without "|||" has no
                    // linesArr[1], so this step ends in the ArrayIndexOutOfBoundsException
                    // handler.
                    String[] linesArr = tableStr.split("\\|\\|\\|", -1);
                    // The leading comma adds an empty header above the row-header column, so
                    // colHdr[j] labels column j. Example: "A,B|||R1,R2" gives colHdr ["", "A",
                    // "B"] and rowHdr ["R1", "R2"], so columnCount is 3 and rowCount is 2.
                    String colHdrTxt = "," + linesArr[0];
                    String rowHdrTxt = linesArr[1];

                    String[] colHdr = colHdrTxt.split("\\,", -1);
                    String[] rowHdr = rowHdrTxt.split("\\,", -1);

                    rowCount = rowHdr.length;
                    columnCount = colHdr.length;

                    // Checking if table contains values
                    Boolean valuesLoaded = true;
                    // Entered text uses the same separators as the definition: rows are split on
                    // "|||" and cells on commas. A null dataEntered throws here and falls to the
                    // general catch, which closes the screen.
                    String[] dataEnteredArr = dataEntered.split("\\|\\|\\|", -1);


                    // Parsing values into cellValues 2d array
                    if (Boolean.valueOf(dataEnteredArr[0].split("\\,", -1).length == (columnCount - 1)) && valuesFitTable(dataEnteredArr)) {

                        cellValues = new String[rowCount][columnCount];

                        for (int i = 0; i < rowCount; i++) {
                            // The prefixed comma moves values to index 1 and up, matching colHdr.
                            // Fewer rows, or a shorter later row, leaves the cells empty
                            // instead.
                            String[] rowValues = ("," + dataEnteredArr[i]).split("\\,", -1);
                            cellValues[i] = rowValues;
                        }
                        valuesLoaded = true;
                    } else
                        valuesLoaded = false;

                    // The layout is set only after parsing succeeds, so a bad definition reaches
                    // the catch blocks before any view is built.
                    setContentView(R.layout.activity_dynamic_table);
                    table = (TableLayout) findViewById(R.id.tableLayout);

                    // Creating column headers
                    TableRow tableRow = new TableRow(this);
                    tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    for (String key : colHdr) {
                        TextView textView = new TextView(this);
                        textView.setText(key);
                        textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        // TextView.setHeight takes pixels, not density-independent units.
                        textView.setHeight(48);
                        tableRow.addView(textView);
                    }
                    table.addView(tableRow, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                    // creating other rows
                    for (int i = 0; i < rowCount; i++) {
                        TableRow row = new TableRow(this);
                        row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                        for (int j = 0; j < columnCount; j++) {
                            // Row Header
                            if (j == 0) {
                                TextView txtView = new TextView(this);
                                txtView.setText((rowHdr[i]));
                                txtView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                                txtView.setHeight(48);
                                row.addView(txtView);

                            } else {
                                Button cellBtn = new Button(this);
                                cellBtn.setText("");
                                cellBtn.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                                cellBtn.setHeight(48);

                                if (valuesLoaded) {
                                    // Preloaded cells pass their value so that the edit dialog
                                    // opens with that text already filled in.
                                    cellBtn.setOnClickListener(new CellClickListener(i, j, colHdr[j], rowHdr[i], cellValues[i][j]));
                                    cellBtn.setText(cellValues[i][j]);
                                } else {
                                    cellBtn.setOnClickListener(new CellClickListener(i, j, colHdr[j], rowHdr[i]));
                                }

                                cellBtn.setHeight(48);
                                row.addView(cellBtn);
                            }
                        }

                        table.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    }
                }
                catch (ArrayIndexOutOfBoundsException ex) {
                    DebugLog.log(logTag, getString(R.string.cannot_show_table));
                    MessageUtils.showSnackbar(this, getString(R.string.cannot_show_table));
                    this.finish();
                }  catch (Exception ex) {
                    DebugLog.log(logTag, getString(R.string.cannot_show_table));
                    MessageUtils.showSnackbar(this, getString(R.string.cannot_show_table));
                    this.finish();
                }
            }
        }
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Item id 1 is the case that onOptionsItemSelected handles as Save.
        MenuItem saveItem = menu.add(Menu.NONE, 1, 0, "Save");
        // Numeric shortcut '1' and alphabetic shortcut 's'.
        saveItem.setShortcut('1', 's');

        return true;
    } 

    @Override 
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 1:
            {
                String[] completeArr = new String[rowCount];
                // Rows start at table child 1 to skip the header row, and cells start at row child
                // 1 to skip the row-header TextView. So completeArr[i - 1] holds the labels of
                // data row i - 1.
                for (int i=1; i< rowCount +1; i++)
                {
                    TableRow view = (TableRow) table.getChildAt(i);
                    String[] cellVals = new String[view.getChildCount() -1];
                    for (int j=1; j<view.getChildCount(); j++)
                    {
                        Button v = (Button) view.getChildAt(j);
                        // The button label is what Save reads for each cell.
                        cellVals[j-1] = v.getText().toString();
                    }
                    completeArr[i-1] = StringUtils.joinArray(cellVals, "\\,");
                }

                String entered = StringUtils.joinArray(completeArr, "\\|\\|\\|");
                // drop the backslashes left by the escaped separators, keeping any typed ones
                entered = entered.replace("\\|\\|\\|", "|||").replace("\\,", ",");

                Intent result = new Intent();
                result.putExtra("result", entered);
                // The caller receives the grid in the "result" extra, in the same "|||" row and
                // comma cell format that onCreate parses.
                setResult(RESULT_OK, result);
                this.finish();

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }   

    /**
     * Returns false when there are fewer entered rows than row headers, or when any of the first
     * rowCount rows has fewer than columnCount - 1 values. Extra rows and extra values are
     * accepted, and the loops in onCreate never read them. It relies on rowCount and columnCount
     * having already been set in onCreate.
     */
    private boolean valuesFitTable(String[] dataEnteredArr) {
        if (dataEnteredArr.length < rowCount) return false;
        for (int i = 0; i < rowCount; i++) {
            if (dataEnteredArr[i].split("\\,", -1).length < columnCount - 1) return false;
        }
        return true;
    }

    /**
     * Only defers to the superclass; the menu content is fixed in onCreateOptionsMenu.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        return true;
    }   

    // setting on click action for Cells
    public class CellClickListener implements View.OnClickListener {

        int row;
        int column;
        /**
         * The labels appear in the dialog message. value is the last text confirmed for this cell,
         * and stays empty until a value is loaded or entered.
         */
        String columnLabel;
        String rowLabel;
        String value = "";

        public CellClickListener(int row, int column, String columnLabel
                , String rowLabel) {
            this.row = row;
            this.column = column;
            this.columnLabel = columnLabel;
            this.rowLabel = rowLabel;
        }

        // LoadValue
        public CellClickListener(int row, int column, String columnLabel
                , String rowLabel, String value) {
            this.row = row;
            this.column = column;
            this.columnLabel = columnLabel;
            this.rowLabel = rowLabel;
            this.value = value;
        }

        /**
         * Keeps value in step with the button label, so the next dialog opens with the latest
         * text.
         */
        private void setValue(String value) {
            this.value = value;
        }

        public void onClick(View view) {
            final Button button = (Button) view;
            final EditText input = new EditText(DynamicTableActivity.this);
            // Prefills the input only when the cell already has a value.
            if (this.value != "" && this.value != null) input.setText(this.value);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    DynamicTableActivity.this).setTitle("Enter Value").setMessage(
                    "Row = " + rowLabel + " Col = " + columnLabel)
            .setView(input).setPositiveButton(R.string.OK,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            // Commas become spaces because a comma separates cells in the saved
                            // string, and a typed comma would split the cell when that string is
                            // parsed again. Example: "3,5" is stored as "3 5".
                            String value = (input.getText().toString().replace(",", " "));
                            button.setText(value);
                            setValue(value);
                        }
                    }).setNegativeButton(R.string.Cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }



}
