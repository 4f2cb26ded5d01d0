/*
 * Shows one shift's start and stop in a row, each as a clock time and a date. All four texts are
 * formatted by DateTimeUtils from getStartOn and getStopOn, and each text can fail with a
 * ParseException on its own.
 */
package ui.jobs;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.text.ParseException;

public class ShiftViewHolder extends RecyclerView.ViewHolder {
	
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView startDateText;
	private TextView endDateText;

	public ShiftViewHolder(View view) {
		super(view);
		
		// The four text views are found once and reused for every shift this holder binds.
		startTimeText = (TextView)view.findViewById(R.id.txtStartTime);
		endTimeText = (TextView)view.findViewById(R.id.txtEndTime);
		startDateText = (TextView)view.findViewById(R.id.txtStartDate);
		endDateText = (TextView)view.findViewById(R.id.txtEndDate);
	}
	
	public void bind(Shift shift) {
		// Each value is formatted independently. A ParseException clears only that text,
		// so nothing from a shift previously bound to this holder remains.
		try {
			startTimeText.setText(DateTimeUtils.formatClock(shift.getStartOn()));
		} catch (ParseException e) {
			startTimeText.setText("");
			e.printStackTrace();
		}
		// Only the two time texts are set to black on every bind; the date texts keep the layout's
		// color.
		startTimeText.setTextColor(Color.BLACK);
		try {
			endTimeText.setText(DateTimeUtils.formatClock(shift.getStopOn()));
		} catch (ParseException e) {
			endTimeText.setText("");
			e.printStackTrace();
		}
		endTimeText.setTextColor(Color.BLACK);
		try {
			startDateText.setText(DateTimeUtils.formatDate(shift.getStartOn()));
		} catch (ParseException e) {
			startDateText.setText("");
			e.printStackTrace();
		}
		try {
			endDateText.setText(DateTimeUtils.formatDate(shift.getStopOn()));
		} catch (ParseException e) {
			endDateText.setText("");
			e.printStackTrace();
		}
	}	

}
