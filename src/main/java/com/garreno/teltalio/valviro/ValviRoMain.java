/*
 * Fetches lone worker alarm settings as JSON from the server, checks that the whole response
 * parses, then replaces the stored panic, check-in and still settings and their distribution lists
 * in the local database. saveSettings runs twice on one response: first with persistence off as a
 * validation pass, then, only if that pass returns true, after the seven tables are cleared, with
 * persistence on. The DAO fields are assigned at the start of each command 1 and shared by the
 * save helpers. The first stored row of each setting type then decides which alarm bits and
 * intervals are sent to ValviRoAlarmManager.
 */
package com.garreno.teltalio.valviro;

import android.content.Intent;
import android.os.Build;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoCheckInSetting;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.garreno.teltalio.models.ValviRoDistributionListEmail;
import com.garreno.teltalio.models.ValviRoDistributionListSms;
import com.garreno.teltalio.models.ValviRoDistributionListTelephone;
import com.garreno.teltalio.models.ValviRoPanicSetting;
import com.garreno.teltalio.models.ValviRoStillSetting;
import com.j256.ormlite.android.apptools.OrmLiteBaseIntentService;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync6.ApiRequestBuilder;
import app.settings.SettingsStore;
import app.logging.DebugLog;
import app.errors.CodedException;
import parsing.TimeFormatException;

/**
 * As an IntentService, it handles one intent at a time on a worker thread. Command 1 syncs lone
 * worker settings from the server, stores them and starts ValviRoAlarmManager with the active
 * alarm types. Command 2 forwards command 2 to that manager.
 */
public class ValviRoMain extends OrmLiteBaseIntentService<DatabaseHelper> {

    /**
     * The seven DAOs stay null until onHandleIntent assigns them for command 1, so any save with
     * persistToDb true must run after that assignment.
     */
    RuntimeExceptionDao panicSettingDao;
    RuntimeExceptionDao distributionListDao;
    RuntimeExceptionDao smsRecipientDao;
    RuntimeExceptionDao emailRecipientDao;
    RuntimeExceptionDao telephoneRecipientDao;
    RuntimeExceptionDao checkInSettingDao;
    RuntimeExceptionDao stillSettingDao;

    /**
     * Log tag passed to DebugLog, taken from the runtime class name.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * firstDayIndex and lastDayIndex bound the day loops inclusively, so each schedule's
     * active_settings array must hold at least seven objects; a shorter array makes getJSONObject
     * throw JSONException and the save return false.
     */
    public final int firstDayIndex = 0;    //monday
    public final int lastDayIndex = 6;     //sunday

    private final boolean isEnabled = true;

    /**
     * Deletes every row from the seven lone worker tables through the default helper's connection
     * source; syncSettings calls it only after the validation pass succeeded. A SQLException is
     * only printed, so the persisting save still runs afterwards.
     */
    private void clearValviRoTables(){

        ConnectionSource connectionSource = DatabaseHelpers.getDefaultHelper().getConnectionSource();

        try {
            TableUtils.clearTable(connectionSource, ValviRoPanicSetting.class);
            TableUtils.clearTable(connectionSource, ValviRoCheckInSetting.class);
            TableUtils.clearTable(connectionSource, ValviRoStillSetting.class);
            TableUtils.clearTable(connectionSource, ValviRoDistributionList.class);
            TableUtils.clearTable(connectionSource, ValviRoDistributionListSms.class);
            TableUtils.clearTable(connectionSource, ValviRoDistributionListEmail.class);
            TableUtils.clearTable(connectionSource, ValviRoDistributionListTelephone.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Build java date out of a given hour and minute parameter
     */
    private Date toDate(int hourOfDay, int minute){
        // Year, month and day are fixed at zero so only hour and minute differ between results;
        // the calendar is lenient by default, so an out-of-range value such as hour 25 rolls over
        // instead of throwing.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(0, 0, 0, hourOfDay, minute);
        return gregorianCalendar.getTime();
    }

    /**
     * Reads the "distribution_list" object under the given node and builds a list with fixed email
     * and SMS texts. In the validation pass nothing is written, but every required key is still
     * read, so a missing array or recipient field throws JSONException and fails validation.
     */
    private ValviRoDistributionList createDistributionList(JSONObject renderedXml, boolean persistToDb) throws JSONException {

        JSONObject distributionList = renderedXml.getJSONObject("distribution_list");

        ValviRoDistributionList valviRoDistributionList = new ValviRoDistributionList();
        valviRoDistributionList.setEmailBody("Alarm!");
        valviRoDistributionList.setEmailSubject("An alarm has been generated");
        valviRoDistributionList.setSmsText("An alarm has been generated");
        // The list row is written before any recipient that points to it.
        if(persistToDb)
            distributionListDao.create(valviRoDistributionList);

        // The telephones, smss and emails arrays are all required; an empty array is accepted and
        // adds no recipients.
        JSONArray telephones = distributionList.getJSONArray("telephones");
        for(int i=0;i<telephones.length();i++){

            JSONObject telephone = telephones.getJSONObject(i);

            // getString throws when the key is missing, which is what lets the non-persisting pass
            // catch incomplete recipients.
            String recipientName = telephone.getString("recipient_name");
            String telephoneNumber = telephone.getString("telephone_number");

            if(persistToDb)
                telephoneRecipientDao.create(createTelephoneRecipient(valviRoDistributionList, recipientName, telephoneNumber));
        }

        JSONArray smss = distributionList.getJSONArray("smss");
        for(int i=0;i<smss.length();i++){

            JSONObject sms = smss.getJSONObject(i);

            String recipientName = sms.getString("recipient_name");
            String smsNumber = sms.getString("sms_number");

            if(persistToDb)
                smsRecipientDao.create(createSmsRecipient(valviRoDistributionList, recipientName, smsNumber));
        }

        JSONArray emails = distributionList.getJSONArray("emails");
        for(int i=0;i<emails.length();i++){

            JSONObject email = emails.getJSONObject(i);

            String recipientName = email.getString("recipient_name");
            String emailAddress = email.getString("email_address");

            if(persistToDb)
                emailRecipientDao.create(createEmailRecipient(valviRoDistributionList, recipientName, emailAddress));
        }

        return valviRoDistributionList;
    }

    /**
     * Builds an unsaved email recipient tied to the given list; the caller decides whether to
     * persist it.
     */
    private ValviRoDistributionListEmail createEmailRecipient(ValviRoDistributionList distributionList, String recipientName, String emailAddress){

        ValviRoDistributionListEmail valviRoDistributionListEmail = new ValviRoDistributionListEmail();
        valviRoDistributionListEmail.setDistributionList(distributionList);
        valviRoDistributionListEmail.setRecipientName(recipientName);
        valviRoDistributionListEmail.setEmailAddress(emailAddress);

        return valviRoDistributionListEmail;
    }

    /**
     * Builds an unsaved check-in row; saveSettings passes the shortest frequency over all
     * schedules, not the schedule's own.
     */
    private ValviRoCheckInSetting createCheckInSetting(int dayOfWeek, Date activeTimeFrom, Date activeTimeTo, int checkInFrequencySecs, ValviRoDistributionList distributionList){

        ValviRoCheckInSetting valviRoCheckInSetting = new ValviRoCheckInSetting();
        valviRoCheckInSetting.setActiveDay(dayOfWeek);
        valviRoCheckInSetting.setActiveTimeFrom(activeTimeFrom);
        valviRoCheckInSetting.setActiveTimeTo(activeTimeTo);
        valviRoCheckInSetting.setDistributionList(distributionList);
        valviRoCheckInSetting.setFrequencySecs(checkInFrequencySecs);

        return valviRoCheckInSetting;
    }

    /**
     * Builds an unsaved still row carrying both thresholds derived in saveSettings.
     */
    private ValviRoStillSetting createStillSetting(int dayOfWeek, Date activeFrom, Date activeTo, int scanSpeedIncreaseThresholdSecs, int localAlarmThresholdSecs, ValviRoDistributionList distributionList){

        ValviRoStillSetting valviRoStillSetting = new ValviRoStillSetting();
        valviRoStillSetting.setActiveDay(dayOfWeek);
        valviRoStillSetting.setActiveTimeFrom(activeFrom);
        valviRoStillSetting.setActiveTimeTo(activeTo);
        valviRoStillSetting.setDistributionList(distributionList);
        valviRoStillSetting.setScanSpeedIncreaseThresholdSecs(scanSpeedIncreaseThresholdSecs);
        valviRoStillSetting.setLocalAlarmThresholdSecs(localAlarmThresholdSecs);

        return valviRoStillSetting;
    }

    /**
     * Builds an unsaved SMS recipient tied to the given list.
     */
    private ValviRoDistributionListSms createSmsRecipient(ValviRoDistributionList distributionList, String recipientName, String smsNumber){

        ValviRoDistributionListSms valviRoDistributionListSms = new ValviRoDistributionListSms();
        valviRoDistributionListSms.setDistributionList(distributionList);
        valviRoDistributionListSms.setRecipientName(recipientName);
        valviRoDistributionListSms.setSmsNumber(smsNumber);

        return valviRoDistributionListSms;
    }

    /**
     * Builds an unsaved telephone recipient; the number goes into the recipient number field.
     */
    private ValviRoDistributionListTelephone createTelephoneRecipient(ValviRoDistributionList distributionList, String recipientName, String telephoneNumber){

        ValviRoDistributionListTelephone valviRoDistributionListTelephone = new ValviRoDistributionListTelephone();
        valviRoDistributionListTelephone.setDistributionList(distributionList);
        valviRoDistributionListTelephone.setRecipientName(recipientName);
        valviRoDistributionListTelephone.setRecipientNumber(telephoneNumber);

        return valviRoDistributionListTelephone;
    }

    /**
     * Returns true only when the whole response parsed; JSONException or TimeFormatException
     * returns false. With persistToDb false nothing is written, making it a pure check; with true,
     * rows created before a failure remain stored.
     */
    private boolean saveSettings(JSONObject renderedXml, boolean persistToDb){

        // Starting at Integer.MAX_VALUE lets the first parsed frequency always replace it; with no
        // schedules it stays there, but then no rows are created to use it.
        int shortestCheckInFreqSecs = Integer.MAX_VALUE;
        int shortestStillFreqSecs = Integer.MAX_VALUE;

        JSONArray valviRoCheckInSchedules;
        JSONArray valviRoStillSchedules;
        ValviRoDistributionList distributionList;
        try {

            // The panic object and its "activated" flag are required even when inactive; its
            // distribution list is read only when activated is true.
            JSONObject lone_worker_panic_setting = renderedXml.getJSONObject("valviro_panic_setting");
            if(lone_worker_panic_setting.getBoolean("activated")) {

                distributionList = createDistributionList(lone_worker_panic_setting, persistToDb);

                if(persistToDb) {
                    ValviRoPanicSetting valviRoPanicSetting = new ValviRoPanicSetting();
                    valviRoPanicSetting.setDistributionList(distributionList);
                    panicSettingDao.create(valviRoPanicSetting);
                }
            }

            // Check-in schedules take two passes: the first finds the minimum, the second writes
            // rows. Frequencies "00:15:00" and "00:05:00" give 900 and 300, so every check-in row
            // gets 300.
            valviRoCheckInSchedules = renderedXml.getJSONArray("valviro_checkin_schedules");

            //get the shortest frequency to use as global application frequency
            for(int i=0;i<valviRoCheckInSchedules.length();i++){
                JSONObject valviRoCheckInSchedule = valviRoCheckInSchedules.getJSONObject(i);
                String frequencyStr = valviRoCheckInSchedule.getString("frequency");
                int freqSecs = parseHhmmssToSeconds(frequencyStr);

                if(freqSecs < shortestCheckInFreqSecs)
                    shortestCheckInFreqSecs = freqSecs;
            }

            for(int i=0;i<valviRoCheckInSchedules.length();i++){

                JSONObject valviRoCheckInSchedule = valviRoCheckInSchedules.getJSONObject(i);

                distributionList = createDistributionList(valviRoCheckInSchedule, persistToDb);
                JSONArray valviRoCheckInScheduleDays = valviRoCheckInSchedule.getJSONArray("active_settings");

                // j runs from 0 (Monday) to 6 (Sunday); keys carry the index as suffix, so j = 2
                // reads DayOfTheWeek2, TimeFrom2 and TimeTo2 from the third object.
                for(int j=firstDayIndex;j<=lastDayIndex;j++){

                    JSONObject dayJson = valviRoCheckInScheduleDays.getJSONObject(j);

                    // Only the exact string "1" marks a day active; any other value skips it.
                    String dayActiveKey = "DayOfTheWeek" + j;
                    if(!dayJson.getString(dayActiveKey).equals("1")) continue;  //skip the current day iteration if lone worker check in isn't active

                    String activeStartTimeKey = "TimeFrom" + j;
                    String activeEndTimeKey = "TimeTo" + j;

                    // TimeFrom and TimeTo must be HH:MM; an HH:MM:SS value throws
                    // TimeFormatException because parseHhmmToDate requires exactly two parts.
                    Date activeStartTimeParsed = parseHhmmToDate(dayJson.getString(activeStartTimeKey));
                    Date activeEndTimeParsed = parseHhmmToDate(dayJson.getString(activeEndTimeKey));
                    // Maps the Monday-based index to a Calendar constant, e.g. j = 0 gives
                    // Calendar.MONDAY.
                    int activeDay = toJavaDayOfWeek(j);

                    if(persistToDb)
                        checkInSettingDao.create(createCheckInSetting(activeDay, activeStartTimeParsed, activeEndTimeParsed, shortestCheckInFreqSecs, distributionList));
                }
            }

            // Still schedules use the same two passes, finding the shortest still frequency before
            // writing rows.
            valviRoStillSchedules = renderedXml.getJSONArray("valviro_still_schedules");
            //get the shortest frequency to use as global application frequency
            for(int i=0;i<valviRoStillSchedules.length();i++){
                JSONObject valviRoStillSchedule = valviRoStillSchedules.getJSONObject(i);
                String frequencyStr = valviRoStillSchedule.getString("frequency");
                int freqSecs = parseHhmmssToSeconds(frequencyStr);

                if(freqSecs < shortestStillFreqSecs)
                    shortestStillFreqSecs = freqSecs;
            }

            for(int i=0;i<valviRoStillSchedules.length();i++){

                JSONObject valviRoStillSchedule = valviRoStillSchedules.getJSONObject(i);

                distributionList = createDistributionList(valviRoStillSchedule, persistToDb);
                JSONArray valviRoStillScheduleDays = valviRoStillSchedule.getJSONArray("active_settings");

                for(int j=firstDayIndex;j<=lastDayIndex;j++){

                    JSONObject dayJson = valviRoStillScheduleDays.getJSONObject(j);

                    String dayActiveKey = "DayOfTheWeek" + j;
                    if(!dayJson.getString(dayActiveKey).equals("1")) continue;  //skip the current day iteration if lone worker still isn't active

                    String activeStartTimeKey = "TimeFrom" + j;
                    String activeEndTimeKey = "TimeTo" + j;

                    Date activeStartTimeParsed = parseHhmmToDate(dayJson.getString(activeStartTimeKey));
                    Date activeEndTimeParsed = parseHhmmToDate(dayJson.getString(activeEndTimeKey));
                    int activeDay = toJavaDayOfWeek(j);

                    //use 75% of the still threshold as the scan speed increase threshold
                    double frequency = ((double) shortestStillFreqSecs) * 0.75;
                    // The cast truncates: a shortest frequency of 600 gives 450.0 and 450, while
                    // 301 gives 225.75 and 225.
                    int scanSpeedIncreaseThresholdSecs = (int) frequency;
                    // The local alarm fires at the full shortest still frequency, after the scan
                    // speed increase at three quarters of it.
                    int localAlarmThresholdSecs = shortestStillFreqSecs;

                    if(persistToDb)
                        stillSettingDao.create(createStillSetting(activeDay, activeStartTimeParsed, activeEndTimeParsed, scanSpeedIncreaseThresholdSecs, localAlarmThresholdSecs, distributionList));
                }
            }

        } catch (JSONException e) {
            // Any missing key, wrong type or short array lands here, so the caller keeps the
            // previously stored settings.
            DebugLog.error(tag, "An exception occurred when parsing retrieved lone worker settings");
            e.printStackTrace();
            return false;
        } catch (TimeFormatException e) {
            DebugLog.error(tag, e.toString());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Requests the settings with a GET through ApiRequestBuilder; a CodedException returns early
     * and leaves stored rows untouched.
     */
    private void syncSettings(){

        JSONObject response;
        try {
            response = new ApiRequestBuilder()
                    .get(R.string.api_uri_valviro_settings)
                    .getResponseJson();
        } catch (CodedException e) {
            DebugLog.error(tag, "An exception occurred while attempting to retreive lone worker settings (using previous lone worker settings if available)");
            e.printStackTrace();
            return;
        }

        //validate returned settings before clearing old settings (careful not to lose old lone worker settings if issue occurs parsing them)
        if(saveSettings(response, false)){
            clearValviRoTables();
            // The return value is ignored; if this pass failed after the clear, only rows written
            // before the failure would remain.
            saveSettings(response, true);
        }
        else
            DebugLog.error(tag, "There was an error parsing lone worker settings (using previous lone worker settings if available)");
    }

    /**
     * The name given to IntentService names its worker thread.
     */
    public ValviRoMain() {
        super("ValviroSync");
    }

    /**
     * @param convertTime            String of format HH:MM
     * @return                      java Date corresponding to the given hour and minute of day
     * @throws TimeFormatException  exception thrown when string format not as excpected
     */
    public Date parseHhmmToDate(String convertTime) throws TimeFormatException {

        // splitTimeParts accepts two or three parts, so this check rejects three-part input;
        // "06:30" gives [6, 30] and a date at 06:30.
        int[] timeArray = splitTimeParts(convertTime);

        if(timeArray.length == 2)
            return toDate(timeArray[0], timeArray[1]);

        throw new TimeFormatException("Time format exception: convertFromHHMMToJavaDate() expected HH:MM, received "+convertTime);
    }

    /**
     * @param   convertTime String of format HH:MM:SS
     * @return  number of seconds as given by the provided hour, minute and second
     * @throws TimeFormatException
     */
    public int parseHhmmssToSeconds(String convertTime) throws TimeFormatException {

        // "01:02:03" gives 3600 + 120 + 3 = 3723. Parts are not range checked, so "00:90:00" gives
        // 5400.
        int[] timeParts = splitTimeParts(convertTime);

        if(timeParts.length == 3)
            return (timeParts[0] * 3600) + (timeParts[1] * 60) + (timeParts[2]);

        throw new TimeFormatException("Time format exception: convertHHMMSSToSeconds() expected HH:MM:SS, received "+convertTime);
    }

    /**
     * Converts a Monday-based day index (0 = Monday, 6 = Sunday) to java day index
     */
    public int toJavaDayOfWeek(int orfsIndex){
        // Calendar constants run from SUNDAY = 1 to SATURDAY = 7; an index outside 0..6 returns
        // -1.
        switch(orfsIndex){
            case 6:
                return Calendar.SUNDAY;
            case 0:
                return Calendar.MONDAY;
            case 1:
                return Calendar.TUESDAY;
            case 2:
                return Calendar.WEDNESDAY;
            case 3:
                return Calendar.THURSDAY;
            case 4:
                return Calendar.FRIDAY;
            case 5:
                return Calendar.SATURDAY;
        }
        return -1;
    }

    public int[] splitTimeParts(String convertTime) throws TimeFormatException {

        /* Example: a time string like "06:00" becomes an integer
        array containing [6, 0] to use with the gregorian calendar instance */

        String exception = "Time format exception: convertTimeStringToTimeArray() expected either HH:MM:SS or HH:MM, recevied "+convertTime;

        // StringTokenizer yields no empty tokens, so "06::30" counts as two tokens and "::" as
        // none.
        StringTokenizer stringTokenizer = new StringTokenizer(convertTime, ":");

        int numberOfTokens =  stringTokenizer.countTokens();
        // Only two or three tokens pass; "6" and "1:2:3:4" both throw.
        if(numberOfTokens<2 || numberOfTokens>3)
            throw new TimeFormatException(exception);

        int[] timeArray = new int[numberOfTokens];

        for (int i = 0;i<numberOfTokens;i++){
            try {
                // parseInt accepts leading zeros, so "06" becomes 6; a token such as "6a" throws
                // NumberFormatException, rethrown as TimeFormatException with the full input in
                // its message.
                timeArray[i] = Integer.parseInt(stringTokenizer.nextToken().replace("^0+(?!$)",""));
            }
            catch(NumberFormatException nfe) {
                throw new TimeFormatException(exception);
            }
        }

        return timeArray;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent or the setting check returning false makes the service do nothing; a
        // missing command extra defaults to 0, which matches neither branch.
        if(intent != null && new SettingsStore(this).canUseValviRoIfAvailable()) {
            int command = intent.getIntExtra("com.garreno.teltalio.valviro.sync.lonewrkersync.command", 0);

            if (command == 1) {

                // The DAOs must be set before syncSettings, because the persisting save creates
                // rows through them.
                panicSettingDao = getHelper().getValviRoPanicSettingRuntimeDao();
                distributionListDao = getHelper().getValviRoDistributionListRuntimeDao();
                smsRecipientDao = getHelper().getValviRoDistributionListSmsRuntimeDao();
                emailRecipientDao = getHelper().getValviRoDistributionListEmailRuntimeDao();
                telephoneRecipientDao = getHelper().getValviRoDistributionListTelephoneRuntimeDao();
                checkInSettingDao = getHelper().getValviRoCheckInSettingRuntimeDao();
                stillSettingDao = getHelper().getValviRoStillSettingRuntimeDao();

                // A failed sync keeps earlier rows, so the queries below read whatever is stored,
                // old or new.
                syncSettings();

                boolean panicAlarmActive = false;
                try {
                    // queryForFirst returns null on an empty table; any panic row means the panic
                    // alarm is active.
                    ValviRoPanicSetting setting = (ValviRoPanicSetting) panicSettingDao.queryBuilder().queryForFirst();
                    panicAlarmActive = setting!=null;
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, releasing what the query held open.
                    panicSettingDao.closeLastIterator();
                }

                //parse check in settings
                boolean currentCheckInAlarmActive = false;
                int checkInIntervalSecs = 0;
                try {
                    // Only the first row's frequency is read; saveSettings gives every check-in
                    // row the same shortest frequency, so any row would do.
                    ValviRoCheckInSetting setting = (ValviRoCheckInSetting) checkInSettingDao.queryBuilder().queryForFirst();
                    if(setting!=null){
                        checkInIntervalSecs = setting.getFrequencySecs();
                        currentCheckInAlarmActive = true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    checkInSettingDao.closeLastIterator();
                }
                //parse still settings
                boolean currentStillAlarmActive = false;
                int scanSpeedIncreaseThresholdSecs = 0;
                int localAlarmThresholdSecs = 0;
                try {
                    // As with check-in, every still row holds the same thresholds, so the first
                    // row is enough.
                    ValviRoStillSetting setting = (ValviRoStillSetting) stillSettingDao.queryBuilder().queryForFirst();
                    if(setting!=null){
                        scanSpeedIncreaseThresholdSecs = setting.getScanSpeedIncreaseThresholdSecs();
                        localAlarmThresholdSecs = setting.getLocalAlarmThresholdSecs();
                        currentStillAlarmActive = true;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    stillSettingDao.closeLastIterator();
                }

                //generate list int representing which alarms are active (logical OR them together)
                int activeAlarms = 0;
                // Bit 1 is panic, 2 check-in and 4 still; panic with still gives 5. With no bits
                // set, no service is started.
                if(panicAlarmActive)
                    activeAlarms |= 1;
                if(currentCheckInAlarmActive)
                    activeAlarms |= 2;
                if(currentStillAlarmActive)
                    activeAlarms |= 4;

                if(activeAlarms!=0){

                    // On Android 12 (API 31) and later the alarm manager is not started; the sync
                    // above still ran.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        DebugLog.info("FieldApp", "Lone Worker service not started - feature has been removed from Android 12+ devices");
                    }
                    else{
                        Intent alarmManagerIntent = new Intent(this, ValviRoAlarmManager.class);
                        alarmManagerIntent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.command", 1);
                        alarmManagerIntent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.alarmtypes", activeAlarms);
                        // Interval extras are added only for alarm types that are active, so the
                        // manager sees them only alongside their bits.
                        if(currentCheckInAlarmActive)
                            alarmManagerIntent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.checkInIntervalSecs", checkInIntervalSecs);
                        if(currentStillAlarmActive) {
                            alarmManagerIntent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.scanSpeedIncreaseThresholdSecs", scanSpeedIncreaseThresholdSecs);
                            alarmManagerIntent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.localAlarmThresholdSecs", localAlarmThresholdSecs);
                        }
                        startService(alarmManagerIntent);
                    }
                }
            }
            else if(command == 2){

                // Command 2 forwards command 2 without touching the database or checking the
                // Android version.
                Intent alarmManagerIntent = new Intent(this, ValviRoAlarmManager.class);
                alarmManagerIntent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.command", 2);
                startService(alarmManagerIntent);
            }
        }
    }
}
