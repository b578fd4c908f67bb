/*
 * Drives screen changes for activities whose layout has an R.id.frame container. Each goFragment
 * method creates a fresh fragment and hands it to generalFragment with an optional Bundle and a
 * back-stack name. generalFragment puts it in the frame with slide animations, pushes a back-stack
 * entry and records the name under the Firebase key "Navigation". The WithOutReturn fragment
 * methods create nothing: they pop the back stack down to an entry that the matching goFragment
 * call pushed under the same name, so that call must have happened first. The remaining methods
 * leave the fragment stack by starting another activity or the store listing.
 */
package isdigital.firmalo.pe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.ui.activities.SharedActivity;
import isdigital.firmalo.pe.ui.fragment.DocumentDetailFragment;
import isdigital.firmalo.pe.ui.fragment.ErrorGenericFragment;
import isdigital.firmalo.pe.ui.fragment.FacetecFragment;
import isdigital.firmalo.pe.ui.fragment.FacetecFragmentWithDocument;
import isdigital.firmalo.pe.ui.fragment.FindUserFragment;
import isdigital.firmalo.pe.ui.fragment.ForgotPasswordFragment;
import isdigital.firmalo.pe.ui.fragment.IdValidatorFragment;
import isdigital.firmalo.pe.ui.fragment.ListDocumentsFragment;
import isdigital.firmalo.pe.ui.fragment.LoginFragment;
import isdigital.firmalo.pe.ui.fragment.OTPValidationFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.ScanInitFragment;
import isdigital.firmalo.pe.ui.fragment.ScanQRFragment;
import isdigital.firmalo.pe.ui.fragment.SignatureTrayFragment;
import isdigital.firmalo.pe.ui.fragment.SpecialSignatureTrayFragment;
import isdigital.firmalo.pe.ui.fragment.SplashFragment;
import isdigital.firmalo.pe.ui.fragment.VeridiumFragment;

/**
 * Holds no state; every method is static and acts only on the activity passed in.
 */
public class App {

    public static void goFragmentSplash(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new SplashFragment(), "fragmentSplash");
    }

    public static void goFragmentOptionProcess(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new OptionProcessFragment(), "fragmentOptionProcess");
    }

    /**
     * The name "fragmentLogin" given here is the entry goFragmentLoginWithOutReturn pops back to,
     * so the two strings must stay equal; the same pairing holds for option process and both
     * signature trays.
     */
    public static void goFragmentLogin(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new LoginFragment(), "fragmentLogin");
    }

    public static void goFragmentFindUser(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new FindUserFragment(), "fragmentFindUser");
    }

    public static void goFragmentScanInit(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new ScanInitFragment(), "fragmentScanInit");
    }

    public static void goFragmentScanQR(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new ScanQRFragment(), "fragmentScanQR");
    }

    public static void goFragmentSignatureTray(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new SignatureTrayFragment(), "fragmentSignatureTray");
    }

    public static void goFragmentSpecialSignatureTray(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new SpecialSignatureTrayFragment(), "fragmentSpecialSignatureTray");
    }

    public static void goFragmentDocumentDetail(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new DocumentDetailFragment(), "fragmentDocumentDetail");
    }

    public static void goFragmentVeridium(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new VeridiumFragment(), "fragmentVeridium");
    }

    public static void goFragmentFacetec(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new FacetecFragment(), "fragmentFacetec");
    }

    public static void goFragmentFacetecWithDocument(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new FacetecFragmentWithDocument(), "fragmentFacetecWithDocument");
    }

    public static void goFragmentDocumentsList(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new ListDocumentsFragment(), "fragmentDocumentsList");
    }

    public static void goFragmentValidateOTP(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new OTPValidationFragment(), "fragmentValidateOtp");
    }

    public static void goFragmentForgotPassword(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new ForgotPasswordFragment(), "fragmentForgotPassword");
    }

    public static void goFragmentIDValidator(FragmentActivity fragmentActivity, Bundle bundle) {
        generalFragment(fragmentActivity, bundle, new IdValidatorFragment(), "fragmentIDValidator");
    }

    /**
     * Passes no name, so the error screen goes on the stack as an unnamed entry that no
     * pop-by-name can target. The "Navigation" key keeps the value "goFragmentError", because
     * generalFragment sets that key only for named calls.
     */
    public static void goFragmentError(FragmentActivity fragmentActivity, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFragmentError");
        generalFragment(fragmentActivity, bundle, new ErrorGenericFragment(), null);
    }

    /**
     * Finishes the caller right after starting the given class, so back no longer returns to it.
     */
    public static void goFromSharedToMainActivityWithOutReturn(Activity activity, Context context, Class clase, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFromSharedToMainActivity");
        Intent i = new Intent(context, clase);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    /**
     * Adds no flags and does not finish the caller, so the current activity stays below
     * SharedActivity and back returns to it.
     */
    public static void goFromMainToSharedActivityWithReturn(Activity activity, Context context, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFromSharedToMainActivity");
        Intent i = new Intent(context, SharedActivity.class);
        activity.startActivity(i);
    }

    public static void goFragmentLoginWithOutReturn(FragmentActivity fragmentActivity, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFragmentLoginWithOutReturn");
        // A named popBackStack removes every entry added after the named one. The flag value here
        // has its lowest bit, POP_BACK_STACK_INCLUSIVE (1), at 0, so the "fragmentLogin" entry
        // itself stays and becomes the top. If no entry has that name, nothing is popped, and the
        // pop is queued rather than run at once.
        fragmentActivity.getSupportFragmentManager().popBackStack("fragmentLogin", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void goFragmentOptionProcessWithOutReturn(FragmentActivity fragmentActivity, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFragmentOptionProcessWithOutReturn");
        // Same pop as the login variant, stopping at the entry named "fragmentOptionProcess".
        fragmentActivity.getSupportFragmentManager().popBackStack("fragmentOptionProcess", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void goFragmentSignatureTrayWithOutReturn(FragmentActivity fragmentActivity, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFragmentSignatureTrayWithOutReturn");
        fragmentActivity.getSupportFragmentManager().popBackStack("fragmentSignatureTray", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void goFragmentSpecialSignatureTrayWithOutReturn(FragmentActivity fragmentActivity, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFragmentSpecialSignatureTrayWithOutReturn");
        fragmentActivity.getSupportFragmentManager().popBackStack("fragmentSpecialSignatureTray", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void goFromMainToSharedActivityWithOutReturn(Activity activity, Context context, Class clase, Bundle bundle) {
        FirebaseUtil.setCustomKey("Navigation", "goFromMainToSharedActivity");
        Intent i = new Intent(context, clase);
        // Clearing the task needs the new-task flag; it takes the calling activity with it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
    }

    public static void goToPlayStore(FragmentActivity fragmentActivity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The link is built from the package name of the running app.
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + fragmentActivity.getPackageName()));
        // This limits the intent to the Play Store app. If that app is absent, the same link
        // opens in whatever else handles it, such as the browser.
        i.setPackage("com.android.vending");
        try {
            fragmentActivity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // setPackage(null) lifts the restriction and returns the same Intent; if no app
            // handles the link either, this second startActivity throws ActivityNotFoundException
            // out of the method.
            fragmentActivity.startActivity(i.setPackage(null));
        }
    }

    /**
     * Shared body of every goFragment method. The whole sequence is tried with commit(). If
     * anything throws, it is rebuilt in a fresh transaction and finished with
     * commitAllowingStateLoss().
     */
    private static void generalFragment(FragmentActivity fragmentActivity, Bundle bundle, Fragment fragment, String tag) {
        try {
            // The four animations are, in order, enter and exit for this forward move, then enter
            // and exit for when this entry is popped.
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_right_to_left,
                            R.anim.exit_right_to_left,
                            R.anim.enter_left_to_right,
                            R.anim.exit_left_to_right
                    );

            // Without a Bundle the fragment gets no arguments, so its getArguments() returns null.
            if (bundle != null) fragment.setArguments(bundle);

            if (tag != null) {
                FirebaseUtil.setCustomKey("Navigation", tag);
                // The splash is added on top of the frame's contents, which stay in the container
                // beneath it; every other named screen, and the unnamed error screen, replaces
                // what is shown.
                if (tag.equals("fragmentSplash"))
                    transaction.add(R.id.frame, fragment);
                else
                    transaction.replace(R.id.frame, fragment);
            } else
                transaction.replace(R.id.frame, fragment);

            // The tag doubles as the back-stack entry name that the WithOutReturn methods pop to;
            // pressing back undoes this add or replace.
            transaction.addToBackStack(tag);
            // commit() throws IllegalStateException when called after the activity has saved its
            // instance state; that case lands in the catch below.
            transaction.commit();
        } catch (Exception e) {
            // Records the failure with the host activity's class name before retrying.
            FirebaseUtil.recordException(e);
            FirebaseUtil.log("Error en " + fragmentActivity.getClass().getName());
            // The retry repeats the same steps on a new transaction, so the requested screen is
            // still shown.
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_right_to_left,
                            R.anim.exit_right_to_left,
                            R.anim.enter_left_to_right,
                            R.anim.exit_left_to_right
                    );

            if (bundle != null) fragment.setArguments(bundle);

            if (tag != null) {
                FirebaseUtil.setCustomKey("Navigation", tag);
                if (tag.equals("fragmentSplash"))
                    transaction.add(R.id.frame, fragment);
                else
                    transaction.replace(R.id.frame, fragment);
            } else
                transaction.replace(R.id.frame, fragment);

            transaction.addToBackStack(tag);
            // commitAllowingStateLoss() does not throw after state is saved, but the change can be
            // lost if the activity is later recreated from that state. An exception thrown here is
            // not caught and reaches the caller.
            transaction.commitAllowingStateLoss();
        }
    }

}
