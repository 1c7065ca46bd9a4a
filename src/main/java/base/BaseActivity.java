package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompatActivity, so they get the support fragment manager,
 * AppCompat's AlertDialog and hosted fragments.
 */
public class BaseActivity extends AppCompatActivity {
}
