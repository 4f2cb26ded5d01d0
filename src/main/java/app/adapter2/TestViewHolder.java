/*
 * Displays a test result row: the test name in a checkable text view whose check state shows
 * whether the test passed, plus the test's message. The row has no click handling.
 */
package app.adapter2;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;
import app.model.TestItem;

public class TestViewHolder extends RecyclerView.ViewHolder {

    private final CheckedTextView nameText;
    private final TextView messageText;

    public TestViewHolder(View view){
        super(view);
        nameText = view.findViewById(ViewIds.testNameTextView);
        messageText = view.findViewById(ViewIds.testMessageTextView);
    }

    public void bind(TestItem item){
        nameText.setText(item.getName());
        messageText.setText(item.getMessage());
        // The check mark is set on every bind, so a recycled row never keeps the previous test's
        // pass state.
        nameText.setChecked(item.isPassed());
    }

}
