/*
 * Checks a set of runtime permissions and requests only the ones not yet granted. The activity
 * must pass its onRequestPermissionsResult call through to this class, and the answer goes to the
 * listener stored by the latest checkPermissions call.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome to an IPermissionsResult. The activity
 * forwards its onRequestPermissionsResult here.
 */
public class PermissionsUtils {

    /**
     * Results that carry any other request code are ignored.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Replaced on every checkPermissions call, so only the most recent listener hears the result.
     */
    private IPermissionsResult mPermissionsResult;

    public interface IPermissionsResult {
        void passPermissions();

        void forbidPermissions();
    }

    public void checkPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When every permission is already granted, the listener is called at once and no system
        // dialog appears.
        if (denied.isEmpty()) {
            permissionsResult.passPermissions();
        } else {
            ActivityCompat.requestPermissions(context, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as refused. Otherwise
        // a single denial among several is enough to refuse.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mPermissionsResult.passPermissions();
        } else {
            mPermissionsResult.forbidPermissions();
        }
    }
}
