/*
 * On a click, shows a contacting-server message on the maintenance screen and sends a server
 * status request, passing the activity along so the user can try again.
 */
package com.zalnorex.bhost.activities.authentication;

import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.api.request.ServerStatusRequest;

final class MaintenanceClickListener implements View.OnClickListener {
	final MaintenanceActivity activity;

	MaintenanceClickListener(MaintenanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.messageView.setText(R.string.maintenance_contacting_server);
		ServerStatusRequest.send(activity.getApplicationContext(), activity);
	}
}
