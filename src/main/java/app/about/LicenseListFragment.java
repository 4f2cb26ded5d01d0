/*
 * Shows license names from a string-array resource as a list and, when one of the last three rows
 * is tapped, opens a dialog with the matching license text read from an XML resource.
 * onViewCreated keeps the array for position checks and binds the same array to the list.
 * onItemClick maps the row to a tag name, and readLicenseText collects that tag's text for the
 * dialog message.
 */
package app.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.inject.EmployeeSessionFragment;

import com.garreno.teltalio.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LicenseListFragment extends EmployeeSessionFragment implements AdapterView.OnItemClickListener {

	private String[] licenses;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept only so onItemClick can compare positions with the array length; the adapter below
		// loads the same resource by itself.
		licenses = getResources().getStringArray(R.array.about_page_licenses);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.about_page_licenses,
				android.R.layout.simple_list_item_1);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(R.string.license_text_title));

		builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Rows are matched from the end: with five entries, position 2 gives Apache, 3 gives
		// OpenSource and 4 gives MIT, and earlier rows open nothing. If reading fails, the trace
		// is printed and the dialog still shows with its title and button but no message.
		if (licenses != null && position == licenses.length - 2) {
			try {
				builder.setMessage(readLicenseText("OpenSource"));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			builder.show();
		}

		if (licenses != null && position == licenses.length - 3) {
			try {
				builder.setMessage(readLicenseText("Apache"));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			builder.show();
		}

		if (licenses != null && position == licenses.length - 1) {
			try {
				builder.setMessage(readLicenseText("MIT"));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			builder.show();
		}
	}

	private String readLicenseText(final String type) throws IOException, XmlPullParserException {
		StringBuffer sb = new StringBuffer();
		XmlPullParser parser = getResources().getXml(R.xml.licenses);
		// Moves past the document start so the loop begins at the first real event.
		parser.next();
		int eventType = parser.getEventType();
		String currentTag = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				currentTag = parser.getName();
			} else if (eventType == XmlPullParser.END_TAG) {
				// Any end tag clears the current tag, so text is kept only while directly inside a
				// matching element and not after a nested child closes. Several matching elements
				// are appended in order, and no match returns an empty string.
				currentTag = null;
			} else if (eventType == XmlPullParser.TEXT) {
				if (currentTag != null && currentTag.equals(type)) {
					sb.append(parser.getText());
				}
			}
			eventType = parser.next();
		}
		return sb.toString();
	}
}
