/*
 * Shows a history list built from the JSON delivered to onConfigLoaded, on top of ListItemAdapter,
 * which supplies items, context and the loading row. A "history" array is parsed entry by entry
 * into HistoryItem rows, and an empty array becomes a single "No History Found" row. A missing
 * array or a failed load becomes a single error row whose text depends on network connectivity.
 * bindView fills each row's header, time, name and extra text views from the HistoryItem fields.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.errors.ExceptionHandler;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.SystemUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends ListItemAdapter
{
    /**
     * Its ID of -1 is the same marker used by the other message rows.
     */
    private static HistoryItem loadingItem;

    /**
     * This static block makes the loading row before any instance exists. The constructor passes
     * it, with the row layout, to ListItemAdapter.
     */
    static
    {
        loadingItem = new HistoryItem(-1,"Loading Please wait...","","","","");
    }

    public HistoryAdapter(Context context,int resource,Map.Entry entry)
    {
        super(context,R.layout.crm_list_item,loadingItem,resource,entry);
    }

    private void parseHistory(JSONArray lines)
    {
        for (int index = 0; index < lines.length(); index++)
        {
            try
            {
                JSONObject lineInfo = lines.getJSONObject(index);
                // optIntField and optStringField give -1 or "" for a missing key, so partial
                // entries still become rows.
                int ID = this.optIntField(lineInfo,"id");
                String name = this.optStringField(lineInfo,"name");
                String label = this.optStringField(lineInfo,"title");
                String time = this.optStringField(lineInfo,"time");
                String type = this.optStringField(lineInfo,"type");
                String extra = this.optStringField(lineInfo,"extra");
                // Argument order is ID, title, time, name, extra, type; the JSON "title" key fills
                // the header text.
                HistoryItem item = new HistoryItem(ID,label,time,name,extra,type);
                items.add(item);
            }
            catch (JSONException e)
            {
                // A bad entry, such as a non-numeric "id", is logged and skipped; the other
                // entries are still added.
                ExceptionHandler.logDataException(e);
            }
        }
    }

    private int optIntField(JSONObject jObject,String fieldName) throws JSONException
    {
        if (jObject.has(fieldName))
        {
            // getInt throws JSONException if the value is present but not a number, which
            // parseHistory catches.
            return jObject.getInt(fieldName);
        }
        return -1;
    }

    private String optStringField(JSONObject jObject,String fieldName) throws JSONException
    {
        if (jObject.has(fieldName))
        {
            return jObject.getString(fieldName);
        }
        return "";
    }

    private void showNoHistory()
    {
        // Called from onConfigLoaded, which has already cleared items, so the message becomes the
        // only row.
        items.clear();
        //Placeholder row for message purposes
        HistoryItem noItemsItem = new HistoryItem(-1,"No History Found","","","","");
        items.add(noItemsItem);
        notifyDataSetChanged();
    }

    @Override
    public void onConfigLoaded(JSONObject configData)
    {
            // Cleared first so a reload replaces the earlier rows rather than appending to them.
            items.clear();
        try
        {
            // getJSONArray throws when the key is missing or not an array, which leads to the
            // error row.
            JSONArray lines = configData.getJSONArray("history");
            if (lines.length() == 0)
            {
                showNoHistory();
            }
            else
            {
            	parseHistory(lines);	
            }
        }
        catch (JSONException err)
        {
            // onConfigFailed replaces items with the error row; the notify call after the try
            // block runs in every case.
            this.onConfigFailed();
            ExceptionHandler.logDataException(err);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onConfigFailed()
    {
        items.clear();
        String err = "An error has occured";
        // The message asks for an internet connection only when neither mobile data nor Wi-Fi is
        // connected.
        if (!SystemUtils.isMobileDataConnected(context) && !SystemUtils.isWifiConnected(context))
        {
            err = "Internet connection required";
        }
        HistoryItem noItemsItem = new HistoryItem(-1,err,"","","","");
        items.add(noItemsItem);
        notifyDataSetChanged();
    }

    @Override
    public View bindView(View view,int position)
    {
        HistoryItem item = (HistoryItem)items.get(position);
        if (item != null)
        {
            TextView txtHeader = (TextView)view.findViewById(R.id.txtHeader);
            if (txtHeader != null)
            {
                // The literal text "null", which org.json's getString gives for a JSON null, is
                // treated like an empty string.
                if (item.title != null && !item.title.equals("") && !item.title.equals("null"))
                {
                    txtHeader.setText(item.title);
                }
                else
                {
                	txtHeader.setText("");
                }
            }

            TextView txtTime = (TextView)view.findViewById(R.id.txtTime);
            if (txtTime != null)
            {
                if (item.time != null && !item.time.equals("") && !item.time.equals("null"))
                {
                    txtTime.setText(item.time);
                }
                else
                {
                	txtTime.setText("");
                }
            }

            TextView txtName = (TextView)view.findViewById(R.id.txtName);
            if (txtName != null)
            {
                if (item.name != null && !item.name.equals("") && !item.name.equals("null"))
                {
                    txtName.setText(item.name);
                }
                else
                {
                	txtName.setText("");
                }
            }

            TextView txtExtra = (TextView)view.findViewById(R.id.txtExtra);
            if (txtExtra != null)
            {
                // Unlike the other fields, an empty extra hides its view instead of blanking it,
                // so the row collapses; a non-empty one re-shows a view hidden on a recycled row.
                if (item.extra != null && !item.extra.equals("") && !item.extra.equals("null"))
                {
                    txtExtra.setText(item.extra);
                    txtExtra.setVisibility(View.VISIBLE);
                }
                else
                {
                	txtExtra.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public HistoryItem getItem(int i)
    {
        // Rows include the message rows with ID -1, not only real history entries.
        return (HistoryItem)items.get(i);
    }

}
