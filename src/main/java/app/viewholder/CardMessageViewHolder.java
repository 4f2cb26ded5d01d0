/*
 * Shows an ErrorResponse as a message card in a RecyclerView, with its text passed through
 * formatJson and its placement set by the response type. Type 0 puts the text at the start on a
 * fixed tinted background, and type 1 puts it at the end on white.
 */
package app.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.d_2;
import com.google.gson.k_2;
import com.google.gson.m_2;

import model.ErrorResponse;

import app.bluetooth.resources.ViewIds;

public class CardMessageViewHolder extends RecyclerView.ViewHolder {

    protected final TextView messageView;
    private final CardView card;

    public CardMessageViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be a CardView, or this cast throws ClassCastException.
        card = (CardView) itemView;
        messageView = itemView.findViewById(ViewIds.message);
    }

    public void bind(ErrorResponse data) {
        if (data != null) {
            //If Valid JSON format it.

            messageView.setText(formatJson(data.getMessage()));

            // Types other than 0 and 1 change neither gravity nor color, so a recycled holder
            // keeps what its previous bind set.
            switch (data.getType()) {
                case 0:
                    // The message view's parent must be a FrameLayout for this cast to work; the
                    // params are changed and then set back so the new gravity takes effect.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                    layoutParams.gravity = Gravity.START;
                    messageView.setLayoutParams(layoutParams);
                    card.setCardBackgroundColor(Color.parseColor("#e4f3fd"));
                    break;
                case 1:
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                    layoutParams2.gravity = Gravity.END;
                    messageView.setLayoutParams(layoutParams2);
                    card.setCardBackgroundColor(Color.WHITE);
                    break;
            }

        }
    }

    /**
     * Passes the text through the Gson calls below. Any exception from them falls back to
     * returning the input unchanged, so text those calls reject is shown as it is.
     */
    public String formatJson(String line) {
        String jsonString;

        try {
            k_2 element = new m_2().a(line).g();
            jsonString = new d_2().g().c().b().r(element);
        } catch (Exception e) {
            jsonString = line;
        }

        return jsonString;
    }

}
