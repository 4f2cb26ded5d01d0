/*
 * Shows one meter configuration by its meter identifier. Row taps and more-button taps go to the
 * listener as separate callbacks that carry the bound configuration. The more button is kept only
 * as a constructor local, because it is needed just to attach the click handler and possibly hide
 * it.
 */
package app.adapter2;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;
import app.listener.MeterConfigActionListener;
import smartmeter.MeterConfig;

public class MeterConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final MeterConfigActionListener listener;
    private final boolean moreVisible;
    private MeterConfig item;

    private final TextView nameText;

    public MeterConfigViewHolder(View view, MeterConfigActionListener listener, boolean moreVisible){
        super(view);
        view.setOnClickListener(this);
        this.listener = listener;
        this.moreVisible = moreVisible;
        nameText = view.findViewById(ViewIds.meterConfigurationNameTextView);
        AppCompatImageButton moreButton = view.findViewById(ViewIds.moreButton);
        moreButton.setOnClickListener(this);
        // When moreVisible is false, the button is set to GONE, so only the row tap remains.
        if(!moreVisible){
            moreButton.setVisibility(View.GONE);
        }
    }

    public void bind(MeterConfig item){
        this.item = item;
        nameText.setText(item.getMeterIdentifier());
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            // The row and the more button share this handler, so the clicked view's id decides
            // whether onMoreClicked or onConfigClicked fires.
            if(v.getId() == ViewIds.moreButton){
                listener.onMoreClicked(item);
            } else{
                listener.onConfigClicked(item);
            }
        }
    }
}
