/*
 * Shows a maintenance screen that asks for the server status once on creation and reacts to the
 * reply: one request code clears the message and closes the screen, another shows the
 * under-maintenance text, and errors are ignored.
 */
package com.zalnorex.bhost.activities.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.sync.RequestCallback;
import com.zalnorex.bhost.api.request.ServerStatusRequest;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

public class MaintenanceActivity extends Activity implements RequestCallback {

  TextView messageView;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_maintenance);
    this.messageView = (TextView) findViewById(R.id.tv_maintenance);
    ((Button) findViewById(R.id.btn_maintenance)).setOnClickListener(new MaintenanceClickListener(this));
    // Sent only after messageView is assigned, because onRequestSuccess writes to it.
    ServerStatusRequest.send(getApplicationContext(), this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AnalyticsTracker.trackScreen("Maintenance Screen");
  }

  @Override
  public final void onRequestError(int request, int status, Object data, Object state) {
    // Nothing to do.
  }

  @Override
  public final void onRequestSuccess(int request, Object data) {
    // Any other request code leaves the message unchanged.
    if (request == 650000000) {
      messageView.setText("");
      finish();
    } else if (request == -96) {
      messageView.setText(R.string.maintenance_server_under_maintenance);
    }
  }
}
