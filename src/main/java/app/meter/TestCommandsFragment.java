/*
 * Runs a single meter test chosen by the request_type argument and lists its results. The run
 * button asks DlmsRequests for a DLMSRequest. Some types first walk the user through one or two
 * choice dialogs, or a date and then a time picker, each of which changes the shared request field
 * before sendRequest. Types with no single request build a list of requests instead. Either way a
 * BluetoothConnectionDialog child fragment is shown with this fragment as its presenter. Incoming
 * messages are forwarded to that dialog, and onResponse and onError turn replies into rows of a
 * ResultAdapter.
 */
package app.meter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dlms.message.DlmsDateTime;

import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.dlms.responses.CustomResponse;
import teltalio.edm.com.smartmeter.ui.MBusDevicesActivity;
import teltalio.edm.com.smartmeter.ui.binders.MeterBindableMessagingActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.adapters.ResultAdapter;

import messaging.MessageListener;

import listener.MeterAccessListener;

import app.dialog3.BluetoothConnectionDialog;

import app.smartmeter.dlms.ChannelResponses;
import app.smartmeter.dlms.ConfigStore;
import app.smartmeter.dlms.DlmsRequests;
import app.smartmeter.dlms.HexUtil;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import dlms.response.ClockReportBuilder;
import dlms.response.RawStringResponse;
import dlms.xml.ResponseParser;

import com.google.gson.reflect.TypeToken;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

import viewmodel.MeterConfigViewModel;
import app.viewmodels.MeterDataViewModel;

public class TestCommandsFragment extends Fragment implements MessageListener, View.OnClickListener, MeterAccessListener {

    private RecyclerView recyclerView;
    private ResultAdapter adapter;
    /**
     * Filled in two steps: onDateSet sets the date and onTimeSet sets the hour and minute. Seconds
     * and milliseconds are never set, so they keep whatever value they had when the fragment was
     * created.
     */
    private Calendar calendar = Calendar.getInstance();
    private MeterBindableMessagingActivity activity;
    private FragmentActivity hostActivity;
    /**
     * Set in onViewCreated only when the host is a MeterBindableMessagingActivity. The click
     * handlers read request_type from it.
     */
    private Bundle arguments;
    /**
     * The connection dialog currently on screen. It is replaced on every send, and onMessage and
     * onResponse act on it.
     */
    private BluetoothConnectionDialog dialog;
    private TextView hdlcConfigView;
    private MeterDataViewModel meterDataViewModel;
    private MeterConfigViewModel viewModel;
    /**
     * Built by the run button and then changed in place by the choice dialogs and pickers until
     * sendRequest shows it. It stays null for test types that DlmsRequests cannot build as a
     * single request.
     */
    private DLMSRequest request;

    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();

        // The picker starts on today's date. Its result goes to onDateSet, which opens the time
        // picker, so date and time are always chosen together.
        DatePickerDialog datePickerDialog = new DatePickerDialog(hostActivity,
                (view, year, monthOfYear, dayOfMonth) -> onDateSet(view, year,monthOfYear, dayOfMonth),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, the same as Calendar.MONTH, so it is stored unchanged.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.YEAR, year);
        showTimePicker();
    }

    /**
     * Registered as a field initializer because activity-result callbacks must be registered
     * before the fragment is created. Used only by test type 46.
     */
    ActivityResultLauncher mbusLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> handleMbusResult(result));

    private void handleMbusResult(ActivityResult result) {
        // RESULT_OK adds a success row with the returned text, or an error row when there is no
        // result extra. RESULT_CANCELED adds a separate error row, and any other result code adds
        // nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.hasExtra("result")) {
                String installResult = data.getStringExtra("result");
                adapter.addResult("Installed", installResult, true);
            } else {
                adapter.addResult("Installed", "Error no device result", false);
            }
        }
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            adapter.addResult("Error", "No result", false);
        }
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // The calendar now holds the picked date and time, and it is encoded once for either path
        // below.
        DlmsDateTime dlmsDateTime = new DlmsDateTime(calendar.getTimeInMillis());
        // A non-null request comes from the type 14 path and receives the encoded time as its
        // OctetString parameter. A null request means type 45, which sends a list of setting
        // requests built from the same encoded value.
        if (request != null) {
            request.addParameter("OctetString", dlmsDateTime.encodeDateTime());
            sendRequest();
        } else {
            ArrayList<DLMSRequest> dlmsRequests = DlmsRequests.buildSettingRequests(dlmsDateTime.encodeDateTime());
            showRequestListDialog(dlmsRequests);
        }
    }

    /**
     * Reached only from showRelayOptionDialog for request 16, after that dialog has set the hex
     * value. Only the choice 02 sends Enum 02; anything else sends 06.
     */
    private void showHdlcModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("Select a mode");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(hostActivity, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("02");
        arrayAdapter.add("06");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String relayId = arrayAdapter.getItem(which);
                if (relayId != null && relayId.equals("02")) {
                    request.addParameter("Enum", "02");
                } else {
                    request.addParameter("Enum", "06");
                }
                sendRequest();
            }

        });
        builder.show();
    }


    public static TestCommandsFragment newInstance(int requestType) {
        TestCommandsFragment fragment = new TestCommandsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("request_type", requestType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Sends whatever the request field holds at that moment, so every choice dialog must change it
     * before calling this.
     */
    private void sendRequest() {
        showRequestDialog(request);
    }

    private void showRequestDialog(DLMSRequest request) {
        // Only one connection dialog is kept: a visible one is dismissed before a new one replaces
        // it under the same tag.
        if (dialog != null && dialog.isAdded() && dialog.getDialog().isShowing()) {
            dialog.dismiss();
        }
        FragmentManager fm = getChildFragmentManager();
        dialog = new BluetoothConnectionDialog();
        Bundle arguments = new Bundle();
        // The request travels to the dialog as a Parcelable, and the dialog talks back to this
        // fragment through setPresenter.
        arguments.putParcelable("request", request);
        dialog.setArguments(arguments);
        dialog.setPresenter(this);
        dialog.show(fm, "dialog");
    }

    private void showRequestListDialog(ArrayList<DLMSRequest> requests) {
        if (dialog != null && dialog.isAdded() && dialog.getDialog().isShowing()) {
            dialog.dismiss();
        }
        FragmentManager fm = getChildFragmentManager();
        dialog = new BluetoothConnectionDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("request_list", requests);
        // Unlike the single-request dialog, the list dialog also receives the test's request_type
        // from this fragment's arguments.
        arguments.putInt("request_type", this.arguments.getInt("request_type"));
        dialog.setArguments(arguments);
        dialog.setPresenter(this);
        dialog.show(fm, "dialog");
    }


    private void showTimePicker() {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(hostActivity,
                (view, hourOfDay, minute) -> onTimeSet(view, hourOfDay, minute),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    @Override
    public void onMessage(Message message) {
        // Messages that arrive while no connection dialog is visible are dropped.
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            dialog.onMessage(message);
        }
    }

    @Override
    public void onRequestData(int requestType, Bundle requestData) {
        // Requests from the dialog for more data are relayed straight to the host activity.
        activity.onReply(requestType, requestData);
    }

    @Override
    public void onError(int requestType, String errorMessage) {
        // Adds a failure row but leaves the dialog open, unlike onResponse.
        adapter.addResult("Meter Response Failed", "Error message:" + errorMessage, false);
    }

    @Override
    public void onResponse(int requestType, MeterConfig meterConfig, String result) {
        Gson gson = new Gson();
        TypeToken<List<CustomResponse>> list = new TypeToken<List<CustomResponse>>() {
        };
        switch (requestType) {
            case 1:
                adapter.addResult("FIRMWARE", result, true);
                break;
            case 2:
                // The reply is JSON with value.time_ms in epoch milliseconds. It is shown in the
                // default time zone with the UK-locale pattern of full weekday, full month name,
                // day, year and 24-hour time.
                JsonObject response = new JsonParser().parse(result).getAsJsonObject();
                long time_ms = response.get("value").getAsJsonObject().get("time_ms").getAsLong();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time_ms);
                DateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy H:mm", Locale.UK);
                adapter.addResult("TIME", dateFormat.format(calendar.getTime()), true);
                break;
            case 3:
                adapter.addResult("SERIAL", result, true);
                break;
            case 4:
                adapter.addResult("POWER PHASE", result, true);
                break;
            case 10:
                adapter.addResult("RELAY OUTPUT STATE", result, true);
                break;
            case 11:
                adapter.addResult("RELAY INVERTED MODE", result, true);
                break;
            case 32:
                // The reply is a JSON list of CustomResponse entries. They are merged into one
                // MbusChannel, which is then serialized back to JSON for display.
                List<CustomResponse> responses = gson.fromJson(result, list.getType());
                MbusChannel mbusChannel = ChannelResponses.parseChannelResults(responses);
                result = gson.toJson(mbusChannel, MbusChannel.class);
                adapter.addResult("RESULT", result, true);
                break;
            case 44:
            case 45:
                // Reading and setting the clock both answer with a list of responses, which
                // ClockReportBuilder turns into one text report.
                List<CustomResponse> timeResponses = gson.fromJson(result, list.getType());
                ClockReportBuilder clockReport = new ClockReportBuilder();
                clockReport.buildReport(timeResponses);
                adapter.addResult("TIME", clockReport.getReport(), true);
                break;
            case 13:
                adapter.addResult("DISCONNECTED", result, true);
                break;
            case 15:
                adapter.addResult("RELAY INVERTED MODE SET", result, true);
                break;
            case 12:
                adapter.addResult("RECONNECTED", result, true);
                break;

            case 14:
                // After the time is set, a type 2 request is sent at once so that the meter's
                // clock is read back. showRequestDialog replaces the dialog, which is why the
                // dismiss after the switch skips type 14.
                adapter.addResult("TIME SET", result, true);
                showRequestDialog(DlmsRequests.createRequest(2));
                break;

            case 8:
                adapter.addResult("DISCONNECTOR MODE", result, true);
                break;
            case 7:
                adapter.addResult("DISCONNECTOR CONTROL STATE", result, true);
                break;
            case 25:
                // The reply carries raw XML that ResponseParser turns into text. If parsing fails,
                // an error row is added and the break skips the result row, but the dialog is
                // still dismissed after the switch.
                ResponseParser responseParser = new ResponseParser();
                RawStringResponse rawStringResponse = gson.fromJson(result, RawStringResponse.class);
                try {
                    responseParser.parse(rawStringResponse.getRawValue());
                } catch (IOException | SAXException | ParserConfigurationException e) {
                    onError(requestType, e.getMessage());
                    break;
                }
                String s = responseParser.toText();
                adapter.addResult("RESULT", s, true);
                break;
            default:
                adapter.addResult("RESULT", result, true);
        }
        if(requestType!=14){
            dialog.dismiss();
        }
    }

    /**
     * Lets the user choose a number from 1 to 4. For type 32 it reads that channel, and for type
     * 33 it writes a channel built from the number and a fixed code string converted to hex; both
     * of these use request lists. Types 34 and 35 put the padded number into the existing request
     * and send it. Other types do nothing on selection.
     */
    public void showRelayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("Select a Relay");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(hostActivity, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("1");
        arrayAdapter.add("2");
        arrayAdapter.add("3");
        arrayAdapter.add("4");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String relayId = arrayAdapter.getItem(which);
                if(relayId!=null){
                    if(arguments.getInt("request_type")==32){
                        showRequestListDialog( ChannelResponses.buildChannelReadRequests(Integer.parseInt(relayId)));
                    }else if(arguments.getInt("request_type")==33){
                        MbusChannel mbusChannel = new MbusChannel(Integer.parseInt(relayId));
                        String buffer = "ECDI000wU";
                        mbusChannel.parseCodeString(HexUtil.stringToHex(buffer));
                        showRequestListDialog(ChannelResponses.buildWriteRequestsFor(Integer.parseInt(relayId),mbusChannel));
                    }else if(arguments.getInt("request_type")==35){
                        request.setHexValueB(HexUtil.padLeft(relayId,2));
                        sendRequest();
                    }else if(arguments.getInt("request_type")==34){
                        request.setHexValueB(HexUtil.padLeft(relayId,2));
                        sendRequest();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * The chosen hex value 00, 01 or 02 is set on the request first. Requests 15, 16 and 17 then
     * need a second choice, while the rest, for example 7 or 13, are sent right away.
     */
    public void showRelayOptionDialog(int requestId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("Select a Relay");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(hostActivity, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("00");
        arrayAdapter.add("01");
        arrayAdapter.add("02");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String relayId = arrayAdapter.getItem(which);
                request.setHexValueB(relayId);
                if (requestId == 15) {
                    showInvertedModeDialog();
                } else if (requestId == 16) {
                    showHdlcModeDialog();
                } else if (requestId == 17) {
                    showConnectionStateDialog();
                } else {
                    sendRequest();
                }
            }

        });
        builder.show();
    }


    public void showInvertedModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("Select a Relay");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(hostActivity, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("INVERT");
        arrayAdapter.add("NORMAL");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String relayId = arrayAdapter.getItem(which);
                // NORMAL sends Boolean 00; any other choice sends 01.
                if (relayId != null && relayId.equals("NORMAL")) {
                    request.addParameter("Boolean", "00");
                } else {
                    request.addParameter("Boolean", "01");
                }
                sendRequest();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.runTestButton) {
            // A fresh request is built on every press, so choices made during an earlier run do
            // not carry over.
            request = DlmsRequests.createRequest(arguments.getInt("request_type"));
            if (request != null) {
                int requestId = request.getType();
                // these requests ask for a value before they are sent
                if (requestId == 34 || requestId == 35) {
                    showRelayDialog();
                } else if (requestId == 7
                        || requestId == 8
                        || requestId == 10
                        || requestId == 11
                        || requestId == 12
                        || requestId == 13
                        || requestId == 15
                        || requestId == 16
                        || requestId == 17) {
                    showRelayOptionDialog(request.getType());
                } else if (requestId == 14) {
                    showDatePicker();
                } else {
                    sendRequest();
                }
            } else {
                int testId = arguments.getInt("request_type");
                if(testId==32
                ||  testId==33){
                    showRelayDialog();
                }else{
                    switch (testId) {
                        case 44:
                            ArrayList<DLMSRequest> dlmsRequests = DlmsRequests.defaultRequests();
                            showRequestListDialog(dlmsRequests);
                            break;
                        // With the request field null, onTimeSet later builds the list of setting
                        // requests from the picked time.
                        case 45:
                            showDatePicker();
                            break;
                        case 46:
                            Intent i = new Intent(getContext(), MBusDevicesActivity.class);
                            mbusLauncher.launch(i);
                            break;
                    }

                }

            }
        } else if (v.getId() == ViewIds.clearTestButton) {
            // Resetting clears the stored meter data, reloads the configuration recorded as
            // current in ConfigStore into the view model, and then asks the view model to reset
            // it.
            meterDataViewModel.clear();
            viewModel.setCurrentConfiguration(viewModel.getConfiguration(ConfigStore.getCurrentMeterConfig(viewModel.getApplication())));
            viewModel.resetCurrentConfiguration();
            Snackbar snackbar = Snackbar.make(recyclerView, "All Defaults Cleared", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResourceIds.fragment_test_commands_request, container, false);
        hdlcConfigView = rootView.findViewById(ViewIds.hdlcConfigTextView);
        Button runTestButton = rootView.findViewById(ViewIds.runTestButton);
        // Both buttons are routed to this fragment's onClick, which tells them apart by view id.
        runTestButton.setOnClickListener(this);
        Button clearTestButton = rootView.findViewById(ViewIds.clearTestButton);
        clearTestButton.setOnClickListener(this);
        recyclerView = rootView.findViewById(ViewIds.recycler_view);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostActivity = getActivity();
        // All setup happens only when the host is a MeterBindableMessagingActivity. Under any
        // other host the adapter, view models and arguments stay null.
        if (hostActivity instanceof MeterBindableMessagingActivity) {
            Context context = getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            meterDataViewModel = new ViewModelProvider(this).get(MeterDataViewModel.class);
            viewModel = new ViewModelProvider(this).get(MeterConfigViewModel.class);
            adapter = new ResultAdapter();
            recyclerView.setAdapter(adapter);
            activity = (MeterBindableMessagingActivity) hostActivity;
            this.arguments = getArguments();
            if (this.arguments != null && this.arguments.containsKey("request_type")) {
                int requestType = this.arguments.getInt("request_type");
                // The header shows the title that DlmsRequests gives for this test type.
                hdlcConfigView.setText(DlmsRequests.getTitleForId(requestType));
            }
        }
    }

    /**
     * This choice changes the request's attribute id rather than adding a parameter: DISCONNECT
     * selects 01 and anything else selects 02.
     */
    public void showConnectionStateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle("Select a state");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(hostActivity, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("DISCONNECT");
        arrayAdapter.add("CONNECT");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String relayId = arrayAdapter.getItem(which);
                if (relayId != null && relayId.equals("DISCONNECT")) {
                    request.setAttributeId("01");
                } else {
                    request.setAttributeId("02");
                }
                sendRequest();
            }
        });
        builder.show();
    }

}
