package com.zalnorex.bhost.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalnorex.bhost.R;

/**
 * Entry of the Boast links: offers to open them in the app.
 */
public class UrlInterceptingActivity extends Activity implements DialogInterface.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String link = getIntent().getDataString();
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(link != null ? link : getString(R.string.app_name))
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new UrlInterceptDialogListener(this))
				.setNegativeButton(android.R.string.cancel, this)
				.show();
	}

	/**
	 * The link is not opened in the app.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		finish();
	}
}
