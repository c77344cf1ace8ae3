package com.zalnorex.bhost.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.api.request.ChannelRequests;
import com.zalnorex.bhost.data.Channel;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Creates or edits a stream (channel): its name and its boasters; an existing stream can be deleted.
 * Extras: "extraIdChannel" (the stream, none for a new one), "extraName".
 */
public class EditStreamActivity extends AbstractBaseWithOldImageActivity implements View.OnClickListener {
	private static final int REQUEST_MEMBERS = 4;

	/**
	 * Any id not above 0, including this -1, means a new stream.
	 */
	private long channelId = -1;
	private Channel channel;
	private final ArrayList<Long> memberIds = new ArrayList<Long>();
	private EditText nameInput;
	private Button membersButton;
	private Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelId = getIntent().getLongExtra("extraIdChannel", -1L);
		// Only an existing stream is loaded. For a new one channel stays null.
		if (channelId > 0) {
			channel = Channel.load(getApplicationContext(), channelId);
		}

		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(getLayoutInflater().inflate(R.layout.include_header_form, form, false));
		nameInput = new EditText(this);
		nameInput.setId(R.id.editText_name);
		nameInput.setSingleLine(true);
		form.addView(nameInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		membersButton = new Button(this);
		membersButton.setOnClickListener(this);
		form.addView(membersButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		deleteButton = new Button(this);
		deleteButton.setText(R.string.stream_dialog_delete_title);
		deleteButton.setOnClickListener(this);
		// Delete is offered only for an existing stream.
		deleteButton.setVisibility(channelId > 0 ? View.VISIBLE : View.GONE);
		form.addView(deleteButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(form);

		Button submitButton = (Button) findViewById(R.id.submit);
		submitButton.setText(android.R.string.ok);
		submitButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setText(R.string.cancel);
		cancelButton.setOnClickListener(this);

		String name = getIntent().getStringExtra("extraName");
		// A name passed in the intent wins over the stored one.
		if (name == null && channel != null) {
			name = channel.name;
		}
		nameInput.setText(name);
		refreshMembers();

		// Members of an existing stream are fetched from the server. Until they arrive the count
		// shows 0.
		if (channelId > 0) {
			// the boasters of the stream
			ApiRequest request = new ApiRequest(RequestManager.getBaseUrl() + "channels/" + channelId + ".json",
					130000000, 1, true);
			request.payload = channelId;
			request.callback = this;
			RequestManager.getInstance(getApplicationContext()).submit(request);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(channelId > 0 ? "Update Stream Screen" : "Create Stream Screen");
	}

	private void refreshMembers() {
		// With three members, for example, the label is the add text followed by (3).
		membersButton.setText(getString(R.string.add) + " (" + memberIds.size() + ")");
	}

	@Override
	public void onClick(View v) {
		if (v == membersButton) {
			Intent intent = new Intent(this, AddBoasterActivity.class);
			intent.setAction("actionAddToChannel");
			// The picker gets a copy. Its answer replaces the whole list in onActivityResult.
			intent.putExtra("selectedBoaster", new ArrayList<Long>(memberIds));
			intent.putExtra("inactiveAllConnection", true);
			startActivityForResult(intent, REQUEST_MEMBERS);
		} else if (v == deleteButton) {
			AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Delete Stream", null);
			showProgressDialog();
			ApiRequest request = new ApiRequest(RequestManager.getBaseUrl() + "channels/" + channelId + ".json",
					150000000, 2, true);
			request.payload = channelId;
			request.callback = this;
			RequestManager.getInstance(getApplicationContext()).submit(request);
		} else if (v.getId() == R.id.submit) {
			saveStream();
		} else if (v.getId() == R.id.cancel) {
			onBackPressed();
		}
	}

	private void saveStream() {
		String name = nameInput.getText().toString().trim();
		if (name.length() == 0) {
			nameInput.setError(getString(R.string.error));
			return;
		}
		AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Save", null);
		Channel stream = new Channel();
		stream.name = name;
		// An edited stream keeps its position. A new one gets 0.
		stream.position = channel != null ? channel.position : 0;
		stream.itemIds = new ArrayList<Long>(memberIds);
		showProgressDialog();
		ApiRequest request;
		// The id chooses between update (160000000) and create (110000000).
		if (channelId > 0) {
			request = ChannelRequests.buildRequest(RequestManager.getBaseUrl() + "channels/" + channelId + ".json",
					160000000, 3, stream);
		} else {
			request = ChannelRequests.buildRequest(RequestManager.getBaseUrl() + "channels.json", 110000000, 0, stream);
		}
		request.callback = this;
		RequestManager.getInstance(getApplicationContext()).submit(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MEMBERS && resultCode == RESULT_OK && data != null
				&& data.hasExtra("selectedBoaster")) {
			Serializable selected = data.getSerializableExtra("selectedBoaster");
			memberIds.clear();
			// Any answer that is not a collection leaves the list empty. Each element is read as a
			// Number.
			if (selected instanceof Collection) {
				for (Object id : (Collection) selected) {
					memberIds.add(Long.valueOf(((Number) id).longValue()));
				}
			}
			refreshMembers();
		}
	}

	@Override
	public void onRequestSuccess(int requestId, Object result) {
		super.onRequestSuccess(requestId, result);
		switch (requestId) {
		// The member fetch only refills the list. It has no progress dialog and does not close the
		// screen.
		case 130000000:
			memberIds.clear();
			if (result instanceof Collection) {
				for (Object id : (Collection) result) {
					memberIds.add(Long.valueOf(((Number) id).longValue()));
				}
			}
			refreshMembers();
			break;
		// Create, update and delete all close the screen with RESULT_OK.
		case 110000000:
		case 160000000:
		case 150000000:
			hideProgressDialog();
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(int requestId, int statusCode, Object data, Object context) {
		super.onRequestError(requestId, statusCode, data, context);
		// A failed member fetch shows no message. Other failures keep the screen open and show a
		// toast.
		if (requestId != 130000000) {
			Toast.makeText(getApplicationContext(),
					statusCode == 10012 ? R.string.error_profile_save_no_network : R.string.error_all_default,
					Toast.LENGTH_SHORT).show();
		}
	}
}
