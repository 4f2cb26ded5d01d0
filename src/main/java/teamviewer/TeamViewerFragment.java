/*
 * Lists team members in an indexable list that filters as the user types. Tapping an entry sends
 * that member's name and id to the host activity through ViewCallback, unless they are already in
 * a video relay session. onAttach requires the host to implement ViewCallback. onCreateView finds
 * the views, and onViewCreated builds the adapter from the session employee's ID and wires search
 * and clicks. So the views must exist before onViewCreated uses them.
 */
package teamviewer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.ViewCallback;
import app.inject.EmployeeSessionFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.views.IndexableListView;

import org.json.JSONException;
import org.json.JSONObject;

import ui.team.TeamListAdapter;

public class TeamViewerFragment extends EmployeeSessionFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TeamListAdapter adapter;
	private IndexableListView listView;
	private Context context;
	private EditText searchField;
	private ImageView clearSearchButton;
	private TextView emptyView;
	private ViewCallback listener;

	public TeamViewerFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails attachment at once when the host lacks the callback, instead of failing later on a
		// tap.
		if (!(activity instanceof ViewCallback)) {
			throw new ClassCastException(activity.toString() + " must implemenet OnButtonClickedListener");
		} else {
			listener = (ViewCallback) activity;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clearSearchTerms) {
			// Setting empty text fires the watcher's onTextChanged, which refilters the adapter.
			searchField.setText("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_team_viewer, container, false);
		listView = view.findViewById(R.id.listview);
		emptyView = view.findViewById(R.id.textEmpty);
		searchField = view.findViewById(R.id.searchTerms);
		searchField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		clearSearchButton = view.findViewById(R.id.clearSearchTerms);
		clearSearchButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Hides the keyboard so the search field doesn't stay open after a pick.
		InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

		// Each item is a JSONObject; a missing first_name, last_name, id or relay flag throws
		// JSONException, which is printed, and nothing is sent.
		JSONObject item = (JSONObject) listView.getAdapter().getItem(position);
		try {
			String fullName = item.getString("first_name") + " " + item.getString("last_name");
			int employeeId = item.getInt("id");
			if (item.getBoolean("is_in_active_video_relay_session")) {
				// A busy member gets only a snackbar with their name followed by the localized
				// suffix.
				MessageUtils.showSnackbar(context, fullName + context.getString(R.string.is_not_available));
			} else {
				// The callback receives a new detached View with id -99, and the bundle carries
				// the name and employee id.
				View v = new View(context);
				v.setId(-99);
				Bundle bundle = new Bundle();
				bundle.putString("full_name", fullName);
				bundle.putInt("id", employeeId);
				listener.onViewReady(v, bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Base context of the host activity, used for the snackbar and the view passed to the
		// callback.
		context = getActivity().getBaseContext();
		// The adapter is created with the current session employee's ID and 0.
		adapter = new TeamListAdapter(getActivity(), getEmployee().getID(), 0);
		listView.setAdapter(adapter);

		listView.setEmptyView(emptyView);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);

		searchField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters the adapter with the full current text.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
