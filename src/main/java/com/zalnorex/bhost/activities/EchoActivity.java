/*
 * Sends an echo of a boast, named by the "boastId" extra, to chosen recipients. A
 * StudioStreamSearchFragment, created when the action is "echo", reports selections through
 * onSelectionUpdated. These fill selectedUsers and allConnections, and a horizontal participant
 * list shows them. Submit posts to statuses/<boastId>/echoes.json with request id 350000000.
 * onRequestSuccess and onRequestError handle that same id, closing the progress dialog and
 * toasting the outcome.
 */
package com.zalnorex.bhost.activities;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalnorex.bhost.AppInitializer;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.EchoParticipantAdapter;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.fragments.PickerSelectionListener;
import com.zalnorex.bhost.fragments.StudioStreamSearchFragment;
import com.zalnorex.bhost.sync.ApiRequest;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.sync.RequestManager;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class EchoActivity extends AbstractBaseWithOldImageActivity
	implements View.OnClickListener, RequestCallback, PickerSelectionListener {

	private Fragment selectorFragment;
	private EchoParticipantAdapter participantAdapter;

	/**
	 * The Long user ids picked in the selector. They are sent as "users[]" unless allConnections
	 * is set.
	 */
	private final ArrayList<Long> selectedUsers = new ArrayList<Long>();
	private boolean allConnections = false;

	@Override
	public final void onRequestError(int requestId, int statusCode, Object error, Object data) {
		// Only request 350000000, the echo post from onClick, is handled. Other ids are ignored.
		switch (requestId) {
		case 350000000:
			switch (statusCode) {
			// A 404 means the boast no longer exists, so the screen closes.
			case 404:
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),
						R.string.details_boast_deleted, Toast.LENGTH_LONG).show();
				this.finish();
				break;

			// On a 422 the screen stays open after the message, so the user can change the
			// selection.
			case 422:
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),
						R.string.stream_toast_echo_own_boast, Toast.LENGTH_LONG).show();
				break;

			default:
				hideProgressDialog();
				Toast.makeText(getApplicationContext(),
						R.string.stream_toast_echo_failed, Toast.LENGTH_LONG).show();
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public final void onRequestSuccess(int requestId, Object data) {
		switch (requestId) {
		case 350000000:
			hideProgressDialog();
			Toast.makeText(
					getApplicationContext(), R.string.stream_toast_echo_success, Toast.LENGTH_LONG).show();
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The list is cleared and refilled in place, and the adapter is told whether to show every
	 * connection.
	 */
	@Override
	public final void onSelectionUpdated(boolean isAllFollowersStreamSelected, LinkedHashSet selectedUserIds) {
		this.allConnections = isAllFollowersStreamSelected;
		selectedUsers.clear();
		selectedUsers.addAll(selectedUserIds);
		this.participantAdapter.showAll = isAllFollowersStreamSelected;
		this.participantAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes a boaster off the recipients of the echo.
	 */
	final void removeRecipient(long userId) {
		// Long.valueOf makes this remove by value; a plain long would pick the remove(int index)
		// overload.
		selectedUsers.remove(Long.valueOf(userId));
		if (selectorFragment instanceof StudioStreamSearchFragment) {
			((StudioStreamSearchFragment) selectorFragment).selectedIds.remove(Long.valueOf(userId));
		}
		if (participantAdapter != null) {
			participantAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final int getLayoutResId() {
		// Returns 0 because onCreate sets the activity_echo layout itself.
		return 0;
	}

	@Override
	protected final void initViews() {
        AppInitializer.getInstance().initialize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			showProgressDialog();

			Context context = this.getApplicationContext();

			// A missing extra gives 0, which builds statuses/0/echoes.json.
			Long boastId = this.getIntent().getLongExtra("boastId", 0L);

			String url = RequestManager.getBaseUrl() + "statuses/" + boastId + "/echoes.json";
			ApiRequest request = new ApiRequest(url, 350000000, 0, true);

			// allConnections takes precedence. When it is set, individual users are not sent.
			if (this.allConnections) {
				request.addParameter("all_connections", "true");
			} else if (this.selectedUsers != null) {
				// Each id is loaded as a UserProfile and its userId is added as a repeated
				// "users[]" parameter. For example, ids 5 and 9 give users[]=5 and users[]=9.
				for (Long userId : this.selectedUsers) {
					// Récupère l'id
					UserProfile user = UserProfile.loadById(context, userId.longValue());

					// Ajoute les destinataires
					request.addParameter("users[]", String.valueOf(user.userId));
				}
			}

			request.callback = this;
			RequestManager.getInstance(context).submit(request);
			break;

		case R.id.cancel:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Before setup, rows are deleted from the user table whose userType shares any bit with
		// the bound argument.
		getContentResolver().delete(UserColumns.userUri, "userType &? !=0", new String[] {
			"8"});

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_echo);

		// Activation des listeners de contrôle
		this.findViewById(R.id.button_submit)
				.setOnClickListener(this);

		// Relie la liste des participants au gestionnaire de liste
		HListView participantList = (HListView) this.findViewById(R.id.participant_list);
		participantList.setOnItemLongClickListener(
				new RecipientRemoveListener(this));

		// Récupère l'action
		// Détermine l'action à éffectuer selon l'origine de la demande
		String sAction = getIntent().getAction();

		// Utilisé pour avoir une action de recherche différenciée
		if (sAction != null && sAction.equals("echo")) {

			// Relie l'adapter à la liste des participants
			participantAdapter = new EchoParticipantAdapter(
					this.getApplicationContext(), this.selectedUsers,
					this.allConnections);
			// The adapter receives selectedUsers and the current allConnections flag when it is
			// built.
			participantList.setAdapter(participantAdapter);

			// Prépare le selecteur
			Bundle args = new Bundle();
			args.putString("actionParam", "searchEcho");

			selectorFragment = new StudioStreamSearchFragment();
			selectorFragment.setArguments(args);
		}

		// Prépare le selecteur
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Adds the selector into the fragment_selector container. selectorFragment is only
		// assigned when the action is "echo".
		fragmentTransaction.add(R.id.fragment_selector, selectorFragment).commit();

		// Relie les boutons de soumission
		Button submitButton = (Button) this.findViewById(R.id.submit);
		submitButton.setText(this.getString(R.string.echo));

		Button cancelButton = (Button) this.findViewById(R.id.cancel);

		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
}
