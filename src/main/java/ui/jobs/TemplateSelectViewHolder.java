/*
 * A row for choosing a job template from a JobTemplateCursorAdapter. bindTemplate checks the row
 * whose position equals the adapter's selection. A click makes this row the selection and rebinds
 * the others so the old check is cleared.
 */
package ui.jobs;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.JobTemplateCursorAdapter;
import com.garreno.teltalio.R;

public class TemplateSelectViewHolder extends RecyclerView.ViewHolder 
									  implements View.OnClickListener {
   
	private final CheckedTextView nameText;
	private final JobTemplateCursorAdapter template;
	private final View itemView;
	
	public TemplateSelectViewHolder(View root, 
			                        JobTemplateCursorAdapter template,
			                        int selectMode) {
		super(root);		
		itemView = root;
		root.setOnClickListener(this);
		nameText = (CheckedTextView) root.findViewById(R.id.job_template_name);
	    this.template = template;
	    // Select mode 1 removes the check mark drawable, so the selection is not drawn as a check.
	    if(selectMode == 1)
	    {
	    	nameText.setCheckMarkDrawable(null);
	    }
	}
	
	public void bindPosition(int pos) {
	}
	
	public void bindTemplate(String templateName, int pos) {
		nameText.setText(templateName);
		nameText.setChecked(pos == template.getSelectedPosition());
	}

	@Override
	public void onClick(View clickedItem) {
		template.setSelectedPosition(getAdapterPosition());
		template.performItemClick(this);
		nameText.setChecked(true);
		// Every row except this one is refreshed, since this row was checked directly; at position
		// 2 the calls cover items 0 to 1 and 3 onward.
		template.notifyItemRangeChanged(0, getAdapterPosition());
		template.notifyItemRangeChanged(getAdapterPosition() + 1, template.getItemCount());
	}	
}
