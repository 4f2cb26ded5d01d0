/*
 * Renders a list of ContractUIModel items as single-line radio rows and reports taps to the
 * Function1 given at construction. onCreateViewHolder inflates each row from
 * SingleLineSelectBinding and attaches its click handler. bindItem fills a row and checks it only
 * when its position equals selectedPosition. A tap schedules a redraw of the previously checked
 * row and passes the tapped item to the listener, but it does not move the selection itself.
 * selectedPosition changes only through setSelectedItem, so the new check mark appears only after
 * that call.
 */
package job.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import app.databinding.SingleLineSelectBinding;
import kotlin.jvm.internal.Intrinsics;
import model2.ContractUIModel;

/**
 * Single-choice list of ContractUIModel rows shown as radio buttons; only the row at selectedPosition is
 * drawn checked.
 */
public final class ContractSelectAdapter extends RecyclerView.Adapter {

    private final Function1 onItemClickListener;
    private List items = CollectionsKt.emptyList();
    /**
     * Index into items of the checked row; -1 means no row is checked, since no row position can
     * equal it.
     */
    private int selectedPosition = -1;

    public ContractSelectAdapter(Function1 mItemClickListener) {
        Intrinsics.checkNotNullParameter(mItemClickListener, "mItemClickListener");
        onItemClickListener = mItemClickListener;
    }

    private static final void onItemClicked(ContractViewHolder contractViewHolder, ContractSelectAdapter adapter, View view) {
        Intrinsics.checkNotNullParameter(contractViewHolder, "$contractViewHolder");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        // The position is read when the row is tapped, not when the holder is created, because one
        // holder is rebound to different rows as the list scrolls.
        final int adapterPos = contractViewHolder.getAbsoluteAdapterPosition();

        ContractUIModel item = (ContractUIModel) adapter.items.get(adapterPos);
        // Schedules a rebind of the row that was checked before the tap, so it is redrawn with
        // whatever selectedPosition holds at that time.
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.onItemClickListener.invoke(item);
    }

    public static final class ContractViewHolder extends RecyclerView.ViewHolder {
        private final SingleLineSelectBinding binding;

        public ContractViewHolder(SingleLineSelectBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(ContractUIModel uiModel, boolean isChecked) {
            Intrinsics.checkNotNullParameter(uiModel, "uiModel");
            binding.radioButton.setText(uiModel.getLabel());
            binding.radioButton.setChecked(isChecked);
        }
    }

    public void bindItem(ContractViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A row is checked only when its position matches selectedPosition; with -1, every row
        // binds unchecked.
        holder.bind((ContractUIModel) items.get(position), selectedPosition == position);
    }

    @Override
    public ContractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        SingleLineSelectBinding binding = SingleLineSelectBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater, parent, false)");
        ContractViewHolder holder = new ContractViewHolder(binding);
        ContractSelectAdapter adapter = this;
        // The lambda keeps this holder and this adapter, so each click resolves its row through
        // the holder's current position.
        binding.getRoot().setOnClickListener((view) -> {
            onItemClicked(holder, adapter, view);
        });
        return holder;
    }

    public final void setItems(List list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The given list reference is kept, not copied. selectedPosition stays the same index, so
        // after a swap it may point at a different item.
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void setSelectedItem(ContractUIModel item) {
        if (item == null) {
            // Saved before clearing so the row that was checked can be redrawn unchecked.
            int previousPosition = selectedPosition;
            selectedPosition = -1;
            notifyItemChanged(previousPosition);
        } else {
            // indexOf matches by equals, and an item absent from the list gives -1, which leaves
            // no row checked. Example: items [A, B, C] and B give 1, so row 1 rebinds checked.
            // Only the new row is redrawn here; the old one was redrawn by onItemClicked.
            selectedPosition = items.indexOf(item);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ContractViewHolder) viewHolder, i);
    }
}
