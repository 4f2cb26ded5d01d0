/*
 * A list row that shows a string resource with a leading icon and reports clicks to an
 * AdapterView.OnItemClickListener.
 */
package ui.jobs;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

public class TemplateOptionViewHolder extends RecyclerView.ViewHolder 
									  implements View.OnClickListener {
   
	private final AdapterView.OnItemClickListener itemClickListener;
	private final AppCompatTextView nameText;
	private final View itemView;
	private int selectedPosition;
	
	public TemplateOptionViewHolder(View root, AdapterView.OnItemClickListener itemClickListener) {
		super(root);		
		this.itemView = root;
		this.itemClickListener = itemClickListener;
		root.setOnClickListener(this);
		nameText = (AppCompatTextView) root.findViewById(R.id.job_template_name);
	}
	
	public void bind(int resourceId, int resourceImage) {
		// Keeps the string resource ID so onClick can pass it on.
		selectedPosition = resourceId;
		nameText.setText(resourceId);
		nameText.setCompoundDrawablesWithIntrinsicBounds(resourceImage, 0, 0, 0);
	}

	@Override
	public void onClick(View clickedItem) {
		// The AdapterView argument is null, so the listener cannot use its parent. The id argument
		// is the string resource ID from bind, not a row ID.
		itemClickListener.onItemClick(null, clickedItem, getAdapterPosition(), selectedPosition);
	}	
}
