package com.zalnorex.bhost.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.fragments.SearchPickerFragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class BoasterPickerActivity extends AbstractBaseRefreshActivity {

	/**
	 * Values are 0 for the default or send, 2 for share and 3 for add to channel. The value stays
	 * -1 for any other non-null action.
	 */
	private int pickerType = -1;
	private boolean allFollowersChecked = false;

	@Override
	protected final int getLayoutResId() {
		return R.layout.activity_boaster_picker;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Récupère l'action
		// Détermine l'action à éffectuer selon l'origine de la demande
		String sAction = getIntent().getAction();

		// Utilisé pour avoir une action de recherche différenciée
		if (sAction != null && !sAction.contentEquals("actionSendBoast")) {
			if (sAction.contentEquals("actionShare")) {
				// Si on a une action de share d'un boast
				pickerType = 2;
			} else if (sAction.contentEquals("actionAddToChannel")) {
				// Si on a une action d'ajout d'un boaster à un stream
				pickerType = 3;
			}
		} else {
			pickerType = 0;
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Récupère indication de la sélection du picker
			this.allFollowersChecked = extras.getBoolean("allFollowersChecked");
		}

		SearchPickerFragment searchPickerFragment = SearchPickerFragment
				.newInstance("", pickerType, allFollowersChecked);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.frame_layout_boaster_picker, searchPickerFragment);

		fragmentTransaction.commit();

		LinkedHashSet<Long> intent_data = new LinkedHashSet<Long>();
		Bundle extras_intent_data = getIntent().getExtras();
		if (extras_intent_data != null
				&& extras_intent_data
						.containsKey("selectedBoastersIds")) {
			// Read as a Collection, so either a list or a set extra works. Ids here are Long, not
			// the Integer used by AddBoasterActivity.
			java.util.Collection<Long> list_array = (java.util.Collection<Long>) extras_intent_data
					.getSerializable("selectedBoastersIds");
			intent_data.addAll(list_array);

			// The fragment's set is replaced only when the extra is present, and only after the
			// asynchronous commit was queued.
			searchPickerFragment.selectedIds = intent_data;
		}
	}
}
