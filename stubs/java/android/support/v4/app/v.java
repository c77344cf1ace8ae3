// Stand-in for the Android support library's DialogFragment (obfuscated `v`): hands on to android.app.DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Dialog fragment whose dialog comes from {@link #a()} (onCreateDialog).
 */
public class v extends android.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return a();
    }

    /**
     * Creates the dialog shown by this fragment (onCreateDialog).
     *
     * @return the dialog; by default a plain dialog in the fragment's theme
     */
    public Dialog a() {
        return super.onCreateDialog(null);
    }
}
