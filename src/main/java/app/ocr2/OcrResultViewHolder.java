/*
 * Shows one text-detection row, with the detected text, its confidence and a round icon marking
 * whether the row is selected. bind sets the row from the adapter's data and selection. A click
 * flips the local selected flag, redraws the icon and reports the detection to the listener, which
 * owns the shared selection list. The flag and that list must stay in step, because bind restores
 * the flag from the list whenever a row is reused.
 */
package app.ocr2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.rekognition.model.TextDetection;
import com.garreno.teltalio.R;

public class OcrResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface ResultClickListener {
        void onResultClick(TextDetection item);
    }

    private final ResultClickListener clickListener;
    private final ImageView imageView;
    private TextView resultTextView;
    private final TextView confidenceTextView;
    /**
     * The detection last passed to bind, handed to the listener on click. It is null until bind
     * runs.
     */
    private TextDetection detection;
    private boolean selected = false;

    OcrResultViewHolder(View itemView, ResultClickListener clickListener) {
        super(itemView);

        itemView.setOnClickListener(this);
        imageView = itemView.findViewById(R.id.imageView3);
        resultTextView = itemView.findViewById(R.id.ocrResultTextView);
        confidenceTextView = itemView.findViewById(R.id.ocrConfidenceTextView);

        this.clickListener = clickListener;
    }


    //refresh the item icon depending on whether it is selected or not
    private void refreshIcon(){
        if(selected){
            // Selected state: a layered icon with an accent-colored circle under a check mark
            // tinted black.
            LayerDrawable icon = (LayerDrawable) imageView.getResources().getDrawable(R.drawable.ic_circle_with_icon);
            GradientDrawable backgroundBase = (GradientDrawable) ResourcesCompat.getDrawable(imageView.getResources(),
                    R.drawable.circle_50_x_50, null);
            int backgroundColor = ResourcesCompat.getColor(imageView.getResources(), R.color.accent,null);
            BitmapDrawable foreBase = (BitmapDrawable) ResourcesCompat.getDrawable(imageView.getResources(),
                    R.drawable.ic_done_white_24dp, null);

            // If either base drawable fails to load, the image is left as it was.
            if(backgroundBase != null && foreBase != null) {
                // mutate() gives these drawables their own state, so recoloring them does not
                // change other users of the same resources.
                GradientDrawable backgroundDrawable = (GradientDrawable) backgroundBase.mutate();
                BitmapDrawable foregroundDrawable = (BitmapDrawable) foreBase.mutate();
                backgroundDrawable.setColor(backgroundColor);
                foregroundDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                foregroundDrawable.setGravity(Gravity.CENTER);

                icon.setDrawableByLayerId(R.id.background, backgroundDrawable);
                icon.setDrawableByLayerId(R.id.foreground, foregroundDrawable);
                imageView.setImageDrawable(icon);
            }
        }else{
            // Unselected state: a plain white circle.
            GradientDrawable icon = (GradientDrawable) ContextCompat.getDrawable(imageView.getContext(),
                    R.drawable.unselected_circle);

            if(icon != null)
                icon.setColor(Color.WHITE);

            imageView.setImageDrawable(icon);
        }
    }

    public void bind(TextDetection detection, boolean selected) {
        this.selected = selected;
        this.detection = detection;
        resultTextView.setText(detection.getDetectedText());
        // The Float confidence is inserted in its string form into the text_detection_confidence
        // format. For example, 98.5 appears as "98.5".
        confidenceTextView.setText(confidenceTextView.getContext().getString(R.string.text_detection_confidence, String.valueOf(detection.getConfidence())));

        refreshIcon();
    }

    @Override
    public void onClick(View view) {
        // The flag flips before the listener is notified, so the icon updates at once while the
        // adapter toggles its own list in onResultClick.
        selected = !selected;
        refreshIcon();
        clickListener.onResultClick(detection);
    }
}
