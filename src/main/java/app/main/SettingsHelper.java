/*
 * Holds link constants and saves boolean settings to a private SharedPreferences file named by the
 * app_name string.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.ironsource.sdk.mediation.R;

public class SettingsHelper {

    public static String policyUrl = "https://apppolicy.example",playStoreUrlPrefix = "https://play.google.com/store/apps/details?id=";


    public static void saveBoolean(Context context,String name, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        // commit writes the value synchronously, and its boolean result is not checked.
        editor.commit();
    }
}
