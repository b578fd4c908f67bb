// Stand-in for ISVeridiumTracker (capture event tracking, not served by any registry here): writes
// each event to the Android log.
package insolutions.veridium.insolutionsveridiumsdk;

import android.content.Context;
import android.util.Log;

public class ISVeridiumTracker {

    private ISVeridiumTracker() {
    }

    public static void trackEvent(Context context, String app, String category, String action, String label) {
        Log.i("ISVeridiumTracker", app + " | " + category + " | " + action + " | " + label);
    }
}
