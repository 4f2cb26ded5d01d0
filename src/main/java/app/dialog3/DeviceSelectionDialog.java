/*
 * Shows a list of channels in a dialog. The channels come from the AccessViewModel of the parent
 * fragment, and a pick calls selectChannel with the channel's id. Because the view model belongs
 * to the parent fragment, that fragment can see the choice.
 */
package app.dialog3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.binding.ListViewBinding;
import app.ui.binding.MbusChannelSelectorDialogBinding;

import adapters.ChannelAdapter;

import app.items.ChannelItem;

import listener.SaveListener;

import viewmodel.AccessViewModel;

public class DeviceSelectionDialog extends DialogFragment implements SaveListener {

    private MbusChannelSelectorDialogBinding binding;
    private AccessViewModel viewModel;

    public static DeviceSelectionDialog newInstance() {
        DeviceSelectionDialog dialog = new DeviceSelectionDialog();
        return dialog;
    }

    @Override
    public void onSave(ChannelItem channelItem) {
        this.viewModel.selectChannel(channelItem.getId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        binding = MbusChannelSelectorDialogBinding.inflate(
                LayoutInflater.from(this.getContext()));
        // The list widgets belong to the same root layout, so they are bound from it instead of
        // being inflated separately.
        ListViewBinding listViewBinding = ListViewBinding.bind(binding.getRoot());
        ConstraintSet constraintSet = new ConstraintSet();
        // Copies the layout's existing constraints so that only the two list connections below
        // change.
        constraintSet.clone(binding.getRoot());

        // Aligns the list's right edge with the heading's right edge and puts its top directly
        // below the heading.
        constraintSet.connect(listViewBinding.recyclerView.getId(), ConstraintSet.RIGHT,
                binding.mBusChannelsTextView.getId(), ConstraintSet.RIGHT, 0);

        constraintSet.connect(listViewBinding.recyclerView.getId(), ConstraintSet.TOP,
                binding.mBusChannelsTextView.getId(), ConstraintSet.BOTTOM, 0);

        constraintSet.applyTo(binding.getRoot());

        listViewBinding.emptyTextView.setVisibility(View.GONE);

        // requireParentFragment throws if this dialog is not shown as a child of another fragment.
        viewModel = new ViewModelProvider(this.requireParentFragment()).get(AccessViewModel.class);

        ChannelAdapter adapter = new ChannelAdapter(viewModel.getChannels(), this);
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
        listViewBinding.recyclerView.setLayoutManager(manager);
        listViewBinding.recyclerView.setAdapter(adapter);

        AlertDialog dialog = new AlertDialog.Builder(this.requireActivity())
                .setView(binding.getRoot())
                .create();

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the views are not held after they are destroyed.
        binding = null;
    }
}
