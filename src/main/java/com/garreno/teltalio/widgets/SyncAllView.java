/*
 * Shows a navigation row that reports sync status and queues a full sync when tapped. refreshView
 * sets the status text from the current network and service state, then registers a local receiver
 * that updates the text from sync broadcasts; unregisterReceiver removes that receiver. A tap
 * checks for a network, queues the sync, records the time as the last sync and always passes the
 * tap on to the child click callback.
 */
package com.garreno.teltalio.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.dialog.DialogUtils;
import app.logging.DebugLog;
import app.sync5.SyncScheduler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.jobservices.SyncAllIntentService;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SyncAllView extends RelativeLayout implements View.OnClickListener
{
    private Context context;
    private ProgressBar syncProgress;
    /**
     * Created on the first registration and kept, so later calls to refreshView register the same
     * object again.
     */
    private BroadcastReceiver receiver;
    private TextView statusText;
    private NavigationDrawerLayout.OnChildClickedCallback childClickListener;

    /**
     * Each constructor stores the context and calls initView, which inflates the header layout and
     * looks up its views.
     */
    public SyncAllView( Context context )
    {
        super( context );
        this.context = context;
        this.initView();
    }

    public SyncAllView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
        this.initView();
    }

    public SyncAllView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        this.context = context;
        this.initView();
    }

    /**
     * Builds the receiver only once, then registers it for the sync broadcast action through the
     * local manager, so only broadcasts sent inside this app process reach it. Any exception
     * during registration is swallowed.
     */
    private void registerReceiver()
    {
        try
        {
            if (receiver == null)
            {
                receiver = new BroadcastReceiver()
                {
                    /**
                        Called when a broadcast intent is received. Its extras
                        contain a string called action_type which tells the
                        message type, and another one called action_data
                        which has the message text
                    */
                    @Override
                    public void onReceive( Context context, Intent intent )
                    {
                        String intentAction = intent.getAction();

                        // Shift start and stop actions are skipped; any other intent is read
                        // through its extras.
                        if (!("com.garreno.teltalio.receivers.START_SHIFT".equals(intentAction) || "com.garreno.teltalio.receivers.STOP_SHIFT".equals(intentAction))) {
                            BaseBundle broadcastIntentBundle = intent.getExtras();

                            if (broadcastIntentBundle != null)
                            {
                                String broadcastIntentAction = broadcastIntentBundle.getString("action_type");
                                String broadcastIntentData = broadcastIntentBundle.getString("action_data");

                                // msg_good shows the action_data text as sent. Both failure types
                                // show the generic Error string. Any other type, or a missing
                                // action_type, leaves the text unchanged.
                                if (broadcastIntentAction != null) {
                                    switch (broadcastIntentAction) {
                                        case "com.garreno.teltalio.wakefulintents.geopalsync.msg_good":
                                            statusText.setText(broadcastIntentData);
                                            break;

                                        case "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad":
                                            statusText.setText(context.getString(R.string.Error));
                                            break;

                                        case "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad_2":
                                            statusText.setText(context.getString(R.string.Error));
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                };
            }

            IntentFilter filter;
            filter = new IntentFilter( "com.garreno.teltalio.wakefulintents.broadcast" );
            filter.addAction( "com.garreno.teltalio.wakefulintents.broadcast" );
            LocalBroadcastManager.getInstance(getContext()).registerReceiver( receiver, filter );
        }
        catch( Exception e )
        {
            // registration failures are ignored
        }
    }

    /**
     * A missing mobile and Wi-Fi connection takes priority and shows no_network. Otherwise the
     * text reads Syncing while SyncAllIntentService is running and Sync when it is not; the
     * service is matched by class name.
     */
    private void updateStatusText()
    {
        if (!SystemUtils.isMobileDataConnected(context) && !SystemUtils.isWifiConnected(context))
        {
            this.statusText.setText( R.string.no_network );
            return;
        }

        String syncAllServiceClass = SyncAllIntentService.class.getName();

        if( !SystemUtils.isServiceRunning( this.context, syncAllServiceClass ) )
        {
            this.statusText.setText( R.string.Sync );
        }else{
            this.statusText.setText( R.string.Syncing );
        }
    }

    /**
     * The click listener is set before inflating. The sync icon gets fixed 80 by 80 pixel bounds,
     * which setCompoundDrawablesRelative uses, and is placed at the start side of the text so it
     * follows the layout direction.
     */
    public void initView()
    {
        setOnClickListener( this );
        View.inflate( context, R.layout.navigation_sync_header, this);
        this.setPadding(10, 10, 10, 10);
        this.statusText = (TextView) findViewById( R.id.listHeaderText );
        Drawable syncIcon = ResourcesCompat.getDrawable( getResources(), R.drawable.ic_sync_black_48dp, null);
        if (syncIcon != null) syncIcon.setBounds( 0, 0, 80, 80 );
        statusText.setCompoundDrawablePadding(46);
        statusText.setCompoundDrawablesRelative( syncIcon, null, null, null );
        this.syncProgress = (ProgressBar) findViewById( R.id.syncProgress );
    }

    /**
     * Removes the receiver that refreshView registered. Any exception is swallowed, so callers get
     * no signal that the removal failed.
     */
    public void unregisterReceiver()
    {
        try
        {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver( this.receiver );
        }
        catch( Exception e )
        {
            // do nothing :>
        }
    }

    /**
     * Sets the text from the current state before listening, so later sync broadcasts overwrite
     * it.
     */
    public void refreshView()
    {
        this.invalidate();
        this.updateStatusText();
        this.registerReceiver();
    }

    /**
     * With no connection, only the no-internet dialog is shown. Otherwise a full sync is queued,
     * and the current local time, formatted as yyyy-MM-dd HH:mm:ss, is saved as the last sync time
     * before the sync has actually run. The child callback fires on both paths.
     */
    @Override
    public void onClick( View view )
    {
        if( !SystemUtils.isMobileDataConnected( context ) && !SystemUtils.isWifiConnected( context ) )
        {
            DialogUtils.showNoInternetDialog( context );
        }
        else
        {
            SyncScheduler.enqueueFullSync( this.context );
            String timeInfo = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.UK ).format( Calendar.getInstance().getTime() );
            AppPreferences.saveString( getContext (), AppPreferences.showLastSyncKey, timeInfo );
            DebugLog.debug ("navtime_tag", timeInfo);
            MessageUtils.showToast( this.context, context.getString( R.string.Syncing ) );
        }

        if( this.childClickListener != null )
        {
            this.childClickListener.onChildClicked( view );
        }
    }

    public void setOnChildClickedCallback( NavigationDrawerLayout.OnChildClickedCallback listener )
    {
        this.childClickListener = listener;
    }
}
