package com.dm.host;

import android.app.Activity;

/**
 * The host app's entrance; the floating view stays hidden over it.
 */
public class EntranceActivity extends Activity {
}
