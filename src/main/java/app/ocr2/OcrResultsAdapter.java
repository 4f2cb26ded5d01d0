/*
 * Lists OCR text detections in a RecyclerView and tracks which of them are selected. Each holder
 * reports clicks back to this adapter, which toggles the detection in selectedDetections. Binding
 * reads that list, so a recycled row shows the correct state. getSelectedDetections returns the
 * live list, not a copy.
 */
package app.ocr2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.rekognition.model.TextDetection;
import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.List;

public class OcrResultsAdapter extends RecyclerView.Adapter implements OcrResultViewHolder.ResultClickListener {
    private List detections = new ArrayList<>();
    private List selectedDetections = new ArrayList<>();

    public OcrResultsAdapter(List detections){
        // Keeps the passed list by reference, so later changes to it show only after a notify
        // call.
        this.detections = detections;
    }

    @Override
    public void onResultClick(TextDetection item) {
        // Toggles using TextDetection.equals: a detection that is present is removed, otherwise it
        // is added. Two clicks leave the list as it was.
        if(selectedDetections.contains(item)){
            selectedDetections.remove(item);
        }else {
            selectedDetections.add(item);
        }
    }

    public List getSelectedDetections(){
        return selectedDetections;
    }

    @Override
    public int getItemCount() {
        return detections.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextDetection detection = (TextDetection) detections.get(position);
        boolean selected = selectedDetections.contains(detection);
        OcrResultViewHolder vh = (OcrResultViewHolder) holder;
        vh.bind(detection, selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_ocr_results_item,
                parent, false);
        return new OcrResultViewHolder(view, this);
    }
}
