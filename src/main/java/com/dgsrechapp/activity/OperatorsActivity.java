package com.dgsrechapp.activity;

import android.app.Activity;

/**
 * A screen that the home screen opens; it has no content of its own here.
 */
public class OperatorsActivity extends Activity {
}
