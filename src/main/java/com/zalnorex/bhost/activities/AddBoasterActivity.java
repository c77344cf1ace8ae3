/*
 * Lets the user choose boasters in a StudioStreamSearchFragment and returns the choice to the
 * caller as an activity result. Intent extras seed the selected ids and the two connection flags.
 * The fragment reports each change through onSelectionUpdated, which overwrites the local copies.
 * Done returns "allConnection" and "selectedBoaster" with RESULT_OK. Cancel and back also return
 * RESULT_OK, but with no extras. The intent action chooses the "actionParam" the fragment
 * receives.
 */
package com.zalnorex.bhost.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;

import com.zalnorex.bhost.AppInitializer;
import com.zalnorex.bhost.R;
import com.zalnorex.bhost.callbacks.ActionListener;
import com.zalnorex.bhost.fragments.PickerSelectionListener;
import com.zalnorex.bhost.fragments.StudioStreamSearchFragment;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class AddBoasterActivity extends AbstractBaseWithOldImageActivity
		implements View.OnClickListener, ActionListener,
		PickerSelectionListener {

	/**
	 * Whether the whole follower stream is chosen. It comes from the extras, is updated by the
	 * fragment, and is returned on Done.
	 */
	private boolean allConnection = false;
	/**
	 * Only read from the extras and passed on to the fragment's arguments.
	 */
	private boolean inactiveAllConnection;

	/**
	 * Keeps ids in the order they were added and ignores duplicates.
	 */
	private final LinkedHashSet<Integer> selectedBoasters = new LinkedHashSet<Integer>();

    private StudioStreamSearchFragment searchFragment;

	/**
	 * The set is cleared and refilled rather than replaced, so this activity keeps its own copy of
	 * the fragment's selection.
	 */
	@Override
	public final void onSelectionUpdated(boolean isAllFollowersStreamSelected,
    LinkedHashSet selectedBoastersIds) {
    // On conserve la liste des friends sélectionnée.
    this.allConnection = isAllFollowersStreamSelected;
		this.selectedBoasters.clear();
		this.selectedBoasters.addAll(selectedBoastersIds);
}

	@Override
	protected final int getLayoutResId() {
		return R.layout.activity_add_boaster;
	}

	@Override
	protected final void initViews() {
        AppInitializer.getInstance().initialize();
	}

	/**
	 * Redraws the fragment's list so rows show the current selection. This assumes the list
	 * adapter is a CursorAdapter.
	 */
	@Override
	public final void onAction() {
		// Notifie le changement de la liste des boasters
		((CursorAdapter) this.searchFragment.getListView().getAdapter())
				.notifyDataSetChanged();
	}

	/**
	 * Returns RESULT_OK with an empty intent, so the caller cannot tell a back press from Done
	 * except by the missing extras.
	 */
	@Override
	public void onBackPressed() {
		AnalyticsTracker.trackEvent("Ui Action",
				"Button Pressed",
				"Back", null);
		Intent data = new Intent();
		setResult(RESULT_OK, data);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.onBackPressed();
			break;

		case R.id.submit:
			AnalyticsTracker.trackEvent("Ui Action",
					"Button Pressed",
					"Done", null);

			Intent data = new Intent();
			data.putExtra("allConnection", this.allConnection);
			// LinkedHashSet is Serializable, so the whole set travels as one extra.
			data.putExtra("selectedBoaster", this.selectedBoasters);
			this.setResult(RESULT_OK, data);
			this.finish();
			break;

		default:
			break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Button submitButton = (Button)findViewById(R.id.submit);
		submitButton.setText(this.getString(R.string.add));
		submitButton.setOnClickListener(this);

		final Button cancelButton = (Button)findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		Bundle extras = null;

		// Récupère l'action
		// Détermine l'action à éffectuer selon l'origine de la demande
		String sAction = getIntent().getAction();

		// Récupère la liste des boasters à ne pas supprimer
		extras = getIntent().getExtras();
		// "selectedBoaster" must hold an ArrayList of Integer. Missing boolean keys read as false.
		if (extras != null) {
			if (extras.containsKey("selectedBoaster")) {
				selectedBoasters.addAll((ArrayList<Integer>) extras.getSerializable("selectedBoaster"));
			}
			this.allConnection = extras.getBoolean("allConnection");
			this.inactiveAllConnection = extras.getBoolean("inactiveAllConnection");
		}

		AnalyticsTracker.trackEvent("Ui Action",
				"Button Pressed",
				"Search", null);

		final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		Bundle args = new Bundle();

		// A null action or "actionSendBoast" gives "searchBoast", "actionShare" gives
		// "searchShare", and any other action, for example "actionAddToChannel", gives
		// "addStream".
		if (sAction != null && !sAction.contentEquals("actionSendBoast")) {
			if (sAction.contentEquals("actionShare")) {
				// Si on a une action de share d'un boast
				args.putString("actionParam", "searchShare");
			} else {
				// Si on a une action d'ajout d'un boaster à un stream
				args.putString("actionParam", "addStream");
			}
		} else {
			// Arrivée par défaut sur la page d'ajout de user
			args.putString("actionParam", "searchBoast");
		}

		args.putBoolean("allConnection", this.allConnection);
		args.putBoolean("inactiveAllConnection", this.inactiveAllConnection);

		searchFragment = (StudioStreamSearchFragment) ListFragment.instantiate(
				this.getBaseContext(),
				StudioStreamSearchFragment.class.getName(), args);

		searchFragment.setArguments(args);
		fragmentTransaction.add(R.id.fragment_search_list, searchFragment);

		fragmentTransaction.commit();

		// The selection from the extras is copied into the fragment's own id set after the
		// transaction is committed.
		searchFragment.selectedIds.addAll(this.selectedBoasters);

	}

}
