/*
 * Exercises the meter diagnostics screens end to end under Robolectric with a paused main looper.
 * Before each test, the app is logged in and pointed at a local Backend, an OpticalProbe is paired
 * to a Meter object, and a BluetoothMeterBackgroundService binder is registered so the screens'
 * bindService reaches it. Tests open DiagnosticsActivity, either directly or through
 * MainActivity's drawer, and drive it with the click, pick and dialog helpers. StartApp.idle
 * polling loops wait until results, request dialogs or list rows appear. Assertions read back what
 * the Meter recorded in mbusClients, what LogManager's stores saved, or the texts on screen. The
 * last two tests feed ResponseChecker and ResponseParser directly, without the UI.
 */
package teltalio.edm.com.smartmeter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.activities.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.api.SessionManager;
import app.resources2.LogManager;
import app.smartmeter.dlms.ConfigStore;
import dlms.xml.ResponseChecker;
import dlms.xml.ResponseParser;
import devices.OpticalPortDevice;
import smartmeter.MbusChannel;
import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.dlms.responses.CustomResponse;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import backend.Backend;
import opticalprobe.Meter;
import opticalprobe.OpticalProbe;
import teltalio.edm.com.smartmeter.bluetooth.BluetoothMeterBackgroundService;

/** The meter diagnostics screens, from the home drawer, on a paired optical probe held against the stand-in meter. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeterDiagnosticsTest {
    /**
     * The paired probe, the stored port configuration and the first test's assertion on the shown
     * address all share this value.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    private Meter meter;
    private OpticalProbe probe;
    private Backend backend;

    @Before
    public void logInAndPairTheProbe() throws Exception {
        StartApp.startProviders(app);
        // A new Backend is started for every test and stopped in @After.
        backend = Backend.start(0);
        // The app is pointed at the backend before authenticating, so the session is made against
        // it.
        StartApp.pointAt(app, backend);
        SessionManager.authenticate(app, "anna", "Field#2024", "");
        Calendar clock = Calendar.getInstance();
        // Calendar.set does not touch MILLISECOND, so the meter clock keeps the current
        // millisecond. The tests compare the shown time only to the minute.
        clock.set(2026, Calendar.MARCH, 14, 9, 26, 53);
        meter = new Meter(clock, 123456L, "12345678");
        // This channel is the one scan row every test's meter holds; the scan test adds a second.
        meter.channels.add(new Meter.Channel(0x2C2D, "12345678", 1, 7));
        probe = new OpticalProbe(ADDRESS, meter).pairAndStart();
        // The permission is granted up front so that code gated on it proceeds without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothMeterBackgroundService service = Robolectric.buildService(BluetoothMeterBackgroundService.class).create().get();
        // Registering the service's binder under its ComponentName makes every bindService call
        // the screens make for that component connect to this one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothMeterBackgroundService.class), service.onBind(new Intent()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theDrawerOpensDiagnosticsWhereThePairedProbeIsAdded() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        // Clearing the started activities keeps any launch from setup out of the way, so the next
        // screen read is the one the drawer entry opens.
        shadowOf(home).clearNextStartedActivities();
        ((androidx.drawerlayout.widget.DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(android.view.Gravity.START, false);
        // the entry shows once the employee's metering.diagnostics permission is read
        View entry = home.findViewById(R.id.meter_diagnostics);
        // Polls up to 100 rounds of 50 ms, about 5 s, idling the looper between checks so the
        // asynchronous permission read can update the entry.
        for (int i = 0; i < 100 && entry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            StartApp.idle();
        }
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Activity diagnostics = StartApp.waitForNextScreen(null, 0);
        assertTrue(diagnostics instanceof DiagnosticsActivity);

        // This path shows the Bluetooth configuration list, adds an entry, picks the optical probe
        // in the dialog, goes to the next step and confirms the alert. The paired address should
        // then be shown.
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.bluetooth_config));
        click(diagnostics.getWindow().getDecorView(), R.id.fab_add);
        View dialog = dialogView(diagnostics);
        click(dialog, "Optical probe");
        click(dialog, R.id.nextActionButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        TextView address = diagnostics.findViewById(R.id.bluetoothAddressTextView);
        assertEquals(ADDRESS, address.getText().toString());
    }

    @Test
    public void aNewMeterConfigurationIsSavedAtTheDefaultBaudRateAndCancelLeavesTheEditor() throws Exception {
        Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.meter_config));
        click(diagnostics.getWindow().getDecorView(), R.id.fab_add);
        // After Cancel, the editor's identifier field is gone from the hierarchy, which the null
        // lookup proves.
        click(diagnostics.getWindow().getDecorView(), R.id.cancelButton);
        assertEquals(null, diagnostics.findViewById(R.id.meterIdentifierTextInputLayout));
        click(diagnostics.getWindow().getDecorView(), R.id.fab_add);
        ((com.google.android.material.textfield.TextInputLayout) diagnostics.findViewById(R.id.meterIdentifierTextInputLayout)).getEditText().setText("meter-7");
        // No baud rate is entered, so the 9600 read back is the default that saving applies.
        click(diagnostics.getWindow().getDecorView(), R.id.SaveButton);
        MeterConfig saved = LogManager.meterConfigs().find("meter-7");
        assertEquals(9600, saved.getMeterBaudRate());
    }

    @Test
    public void theMeterConfigurationListStaysShownWhenTheScreenIsRecreated() throws Exception {
        storePortAndMeter("12345678");
        org.robolectric.android.controller.ActivityController<DiagnosticsActivity> screen = Robolectric.buildActivity(DiagnosticsActivity.class).setup();
        StartApp.idle();
        click(screen.get().getWindow().getDecorView(), app.getString(R.string.meter_config));
        // The activity is recreated while the meter configuration list is shown. The stored entry
        // must still be on screen afterwards, without a second click.
        screen.recreate();
        StartApp.idle();
        assertTrue(StartApp.texts(screen.get()).contains("meter-1"));
    }

    @Test
    public void registersSentFromTheirPagesReachTheMeterInPageOrderAndAreKept() throws Exception {
        Activity diagnostics = openMBusChannel1();
        click(diagnostics.getWindow().getDecorView(), "Registers");
        // The saved channel holds no register: each of its slots still has its page.
        assertEquals(MbusChannel.REGISTER_SLOTS, ((com.google.android.material.tabs.TabLayout) diagnostics.findViewById(R.id.tabs)).getTabCount());
        // Pages 0 to 2 each get their enable box ticked and one default register picked from the
        // page's list.
        View first = registerPage(diagnostics, 0);
        click(first, R.id.enableCheckBox);
        pick(first, app.getString(R.string.flow_temperature_2_byte)); // DIF 02, VIF 5A
        View second = registerPage(diagnostics, 1);
        click(second, R.id.enableCheckBox);
        pick(second, app.getString(R.string.power_3_byte)); // DIF 03, VIF 2D
        View third = registerPage(diagnostics, 2);
        click(third, R.id.enableCheckBox);
        pick(third, app.getString(R.string.energy_8_digit_BCD_2)); // DIF 0C, VIF 0F: 10^7 J
        click(diagnostics.getWindow().getDecorView(), R.id.sendRegistersToMeterButton);
        waitForRequest(diagnostics);
        // The array's structures (DIF, VIF octet strings) start with page 1's register, then page 2's.
        byte[] array = meter.mbusClients.get("1/3");
        assertEquals("[2, 2, 9, 1, 2, 9, 1, 90, 2, 2, 9, 1, 3, 9, 1, 45]",
                java.util.Arrays.toString(java.util.Arrays.copyOfRange(array, 2, 18)));

        // Back returns to the channel screen. Reopening Registers checks that the VIF fields still
        // hold what was sent.
        diagnostics.onBackPressed();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), "Registers");
        assertEquals("5A", ((com.google.android.material.textfield.TextInputLayout) registerPage(diagnostics, 0)
                .findViewById(R.id.valueLayout)).getEditText().getText().toString());
        assertEquals("2D", ((com.google.android.material.textfield.TextInputLayout) registerPage(diagnostics, 1)
                .findViewById(R.id.valueLayout)).getEditText().getText().toString());

        // Read back from the meter (Request), each page shows the register picked, its scaler and unit.
        diagnostics.onBackPressed();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), "Request");
        waitForRequest(diagnostics);
        click(diagnostics.getWindow().getDecorView(), "Registers");
        // shown() lists each page as register entry, VIF, scaler and unit. The third page's
        // register, outside the compared byte range above, appears here after the read-back.
        assertEquals("[Flow temperature 2 byte, 5A, -1, °C]", shown(registerPage(diagnostics, 0)));
        assertEquals("[Power 3 byte, 2D, 2, W]", shown(registerPage(diagnostics, 1)));
        assertEquals("[Energy 8 digit BCD 2, 0F, 7, J]", shown(registerPage(diagnostics, 2)));

        // Sent from the channel screen with only a new address, the channel keeps its registers on the meter.
        diagnostics.onBackPressed();
        StartApp.idle();
        ((com.google.android.material.textfield.TextInputLayout) diagnostics.findViewById(R.id.mBusAddressTextInputLayout)).getEditText().setText("18");
        click(diagnostics.getWindow().getDecorView(), "Send");
        waitForRequest(diagnostics);
        assertEquals("[17, 18]", java.util.Arrays.toString(meter.mbusClients.get("1/5")));
        assertEquals("[2, 2, 9, 1, 2, 9, 1, 90, 2, 2, 9, 1, 3, 9, 1, 45]",
                java.util.Arrays.toString(java.util.Arrays.copyOfRange(meter.mbusClients.get("1/3"), 2, 18)));
    }

    @Test
    public void sendingAChannelWithItsAddressClearedSendsNothingAndKeepsTheScreen() throws Exception {
        Activity diagnostics = openMBusChannel1();
        ((com.google.android.material.textfield.TextInputLayout) diagnostics.findViewById(R.id.mBusAddressTextInputLayout)).getEditText().setText("");
        click(diagnostics.getWindow().getDecorView(), "Send");
        // A null "1/5" entry means the meter received no address write, and the channel editor is
        // still showing.
        assertEquals(null, meter.mbusClients.get("1/5"));
        assertTrue(diagnostics.findViewById(R.id.mBusAddressTextInputLayout).isShown());
    }

    @Test
    public void theClockTestReadsTheMetersClockOverTheStoredProbeAndTheNextTestSetsIt() throws Exception {
        storePortAndMeter("12345678");
        Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.test_get_time_command));
        click(diagnostics.getWindow().getDecorView(), R.id.runTestButton);
        // The expected time is the meter clock set in @Before, read over the probe that
        // storePortAndMeter stored.
        String shown = waitForResult(diagnostics);
        assertTrue(shown, shown.contains("Time: Saturday, March 14, 2026 9:26"));

        // Back on the list, the set time test opens the probe's next connection.
        diagnostics.onBackPressed();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.test_set_time_command));
        click(diagnostics.getWindow().getDecorView(), R.id.runTestButton);
        // The set-time test first shows a date picker and then a time picker. The idle after each
        // confirmation lets the next dialog or the request run.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, Calendar.JANUARY, 2);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 15);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        shown = waitForResult(diagnostics);
        // The read-back time must be the date and time just picked, which shows the meter's clock
        // was written.
        assertTrue(shown, shown.contains("Time: Saturday, January 2, 2027 8:15"));
    }

    @Test
    public void aWrongMeterPasswordShowsTheMetersRefusal() throws Exception {
        // With the wrong secret stored, the association is refused. The screen must print the
        // refusal's error JSON, whose code 302 matches the one the association refusal test in
        // MessageEncoderTest decodes.
        storePortAndMeter("wrong");
        Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.test_get_time_command));
        click(diagnostics.getWindow().getDecorView(), R.id.runTestButton);
        String shown = waitForResult(diagnostics);
        assertTrue(shown, shown.contains("Meter Response Failed | Error message:{\"code\":302,\"message\":\"AssociationAuthenticationFail\"}"));
    }

    @Test
    public void aMeterConfigurationWithoutPasswordAsksForItThenReadsTheClock() throws Exception {
        // An empty stored secret makes the run open a password dialog. Typing the meter's password
        // there lets the clock read succeed.
        storePortAndMeter("");
        Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.test_get_time_command));
        click(diagnostics.getWindow().getDecorView(), R.id.runTestButton);
        View dialog = dialogView(diagnostics);
        com.google.android.material.textfield.TextInputLayout password = dialog.findViewById(R.id.passwordTextInputLayout);
        password.getEditText().setText("12345678");
        click(dialog, R.id.nextActionButton);
        String shown = waitForResult(diagnostics);
        assertTrue(shown, shown.contains("Time: Saturday, March 14, 2026 9:26"));
    }

    @Test
    public void thePasswordDialogShowsTheStoredServerUpperAddress() throws Exception {
        storePortAndMeter("");
        MeterConfig config = LogManager.meterConfigs().find("meter-1");
        // The server upper address is changed and saved after storePortAndMeter. The dialog field
        // therefore has to come from the stored configuration.
        config.getSelectedConfiguration().setServerUpperAddress((short) 17);
        LogManager.meterConfigs().save(config);
        Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.test_get_time_command));
        click(diagnostics.getWindow().getDecorView(), R.id.runTestButton);
        com.google.android.material.textfield.TextInputLayout upper = dialogView(diagnostics).findViewById(R.id.serverUpperAddressEditText);
        assertEquals("17", upper.getEditText().getText().toString());
    }

    @Test
    public void theMBusScanListsTheDevicesTheMeterHeard() throws Exception {
        storePortAndMeter("12345678");
        // The second channel is added after the port and meter are stored, so the meter reports
        // two devices.
        meter.channels.add(new Meter.Channel(0x2C2D, "33334444", 2, 3));
        Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.mbus_scan));
        Activity scan = StartApp.waitForNextScreen(diagnostics, 0);
        click(scan.getWindow().getDecorView(), R.id.mbusScanButton);
        androidx.recyclerview.widget.RecyclerView devices = scan.findViewById(R.id.recyclerView);
        // Polls up to 600 rounds of 50 ms, about 30 s, and exits at the first non-empty count.
        // Expecting 2 then means both rows must already be there at that point.
        for (int i = 0; i < 600 && (devices.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            StartApp.idle();
        }
assertEquals(2, devices.getAdapter().getItemCount());
        assertTrue(StartApp.texts(devices).contains("12345678"));
        // RecyclerView binds only the rows it lays out, so the list is scrolled to row 1 before
        // its text can be read.
        devices.scrollToPosition(1);
        StartApp.idle();
        assertTrue(StartApp.texts(devices).contains("33334444"));
    }

    @Test
    public void anMBusInstallWithAnEarlierWriteRefusedIsNoSuccess() {
        // the install's write replies as the M-Bus screen reads them: the code string refused, the address written
        List<CustomResponse> replies = new Gson().fromJson("[{value: 'ObjectUndefined'}, {value: 'Success'}]",
                new TypeToken<List<CustomResponse>>() { }.getType());
        ResponseChecker checker = new ResponseChecker();
        checker.checkResponses(replies);
        assertFalse(checker.isSuccess());
    }

    @Test
    public void anObisListReplyCutShortIsAnErrorForTheScreen() {
        // the object list's reply as the read-all test hands it to the parser, its XML cut off
        org.junit.Assert.assertThrows(org.xml.sax.SAXException.class,
                () -> new ResponseParser().parse("<DataSet><Structure>"));
    }

    /** Opens the stored meter's M-Bus channel 1 screen from the diagnostics list. */
    private Activity openMBusChannel1() throws Exception {
        storePortAndMeter("12345678");
        Activity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        StartApp.idle();
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.meter_config));
        // The search is limited to the list view, so only a matching row there is clicked.
        click(diagnostics.findViewById(R.id.list), "meter-1");
        click(diagnostics.getWindow().getDecorView(), app.getString(R.string.mbus_channel_1));
        return diagnostics;
    }

    /** The app's stores hold the probe as the current port and a meter configuration with this LLS password. */
    private void storePortAndMeter(String password) throws Exception {
        OpticalPortDevice port = new OpticalPortDevice(0, ADDRESS, "Optical probe", OpticalProbe.SERIAL_PORT_UUID);
        // The port and meter are written both to LogManager's stores and through ConfigStore;
        // tests later read back from LogManager.meterConfigs.
        LogManager.portConfigs().save(port);
        ConfigStore.savePortConfigFrom(app, port);
        MeterConfig config = new MeterConfig();
        config.setMeterIdentifier("meter-1");
        // The default access configurations must exist before get(0) below, and the M-Bus channels
        // before any channel screen is opened.
        config.initDefaultAccessConfigurations();
        config.initMbusChannels();
        MeterAccessConfiguration access = (MeterAccessConfiguration) config.getAccessConfigurations().get(0);
        // The secret given here decides the path a clock test takes: the meter's password reads
        // the time, "wrong" is refused, and an empty string brings up the password dialog.
        access.setSecret(password);
        config.setSelectedConfiguration(access);
        LogManager.meterConfigs().save(config);
        ConfigStore.saveMeterConfig(app, config);
    }

    /** Runs the main looper until the test screen's result list has a row; returns the screen's texts. */
    private static String waitForResult(Activity screen) throws Exception {
        // Waits up to 600 rounds of 50 ms and does not fail on a timeout. It returns the screen's
        // texts either way, so the caller's assertTrue message shows what was displayed.
        for (int i = 0; i < 600; i++) {
            StartApp.idle();
            androidx.recyclerview.widget.RecyclerView results = screen.findViewById(R.id.recycler_view);
            // The adapter may still be null before the result list is set up.
            if (results.getAdapter() != null && results.getAdapter().getItemCount() > 0) break;
            Thread.sleep(50);
        }
        return String.join(" | ", StartApp.texts(screen.getWindow().getDecorView()));
    }

    /** Shows the registers tab at the given position and returns its page. */
    private static View registerPage(Activity screen, int tab) {
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewpager);
        // The page is selected without smooth scrolling, and the idle lets the pager attach it
        // before instantiateItem is asked for its Fragment.
        pager.setCurrentItem(tab, false);
        StartApp.idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    /** Runs the main looper until the request dialog that the meter screen shows has closed. */
    private static void waitForRequest(Activity screen) throws Exception {
        // The dialog is looked up once, as the fragment tagged "dialog" in the container
        // fragment's child manager. It must exist when this is called.
        DialogFragment request = (DialogFragment) ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().findFragmentByTag("dialog");
        // The loop runs while the dialog shows, up to 600 rounds of 50 ms, and returns at once if
        // it is already dismissed. A timeout is not reported.
        for (int i = 0; i < 600 && request.getDialog() != null && request.getDialog().isShowing(); i++) {
            Thread.sleep(50);
            StartApp.idle();
        }
    }

    /** A register page's register entry, VIF, scaler and unit, as shown. */
    private static String shown(View page) {
        // List.toString gives the "[entry, VIF, scaler, unit]" form that the assertions compare
        // with.
        return java.util.Arrays.asList(((android.widget.Spinner) page.findViewById(R.id.defaultSpinner)).getSelectedItem(),
                ((com.google.android.material.textfield.TextInputLayout) page.findViewById(R.id.valueLayout)).getEditText().getText(),
                ((com.google.android.material.textfield.TextInputLayout) page.findViewById(R.id.multiplierLayout)).getEditText().getText(),
                ((android.widget.Spinner) page.findViewById(R.id.unitSpinner)).getSelectedItem()).toString();
    }

    /** Picks the entry with the given text in the page's default register list. */
    private static void pick(View page, String entry) {
        android.widget.Spinner defaults = page.findViewById(R.id.defaultSpinner);
        // The position is looked up by text, so picks follow the app's string resources rather
        // than fixed indexes.
        defaults.setSelection(((android.widget.ArrayAdapter) defaults.getAdapter()).getPosition(entry));
        StartApp.idle();
    }

    private static View dialogView(Activity screen) {
        // Dialogs are hosted as the fragment tagged "dialog" in the child manager of the fragment
        // in fragment_container. The decor view returned lets the click helpers search inside it.
        Fragment host = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return ((DialogFragment) host.getChildFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
    }

    private static void click(View root, int id) {
        // The idle after each click runs the work the click posted to the paused looper before the
        // next step.
        root.findViewById(id).performClick();
        StartApp.idle();
    }

    /** Clicks the clickable view that holds the given text. */
    private static void click(View root, String text) {
        View found = find(root, text);
        // On a miss, the error lists every text found under the root to show what was there
        // instead.
        if (found == null) throw new AssertionError("no " + text + " in " + StartApp.texts(root));
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        found.performClick();
        StartApp.idle();
    }

    /**
     * Depth-first search that returns the first exact text match in child order. It prunes any
     * subtree whose root is not VISIBLE.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
