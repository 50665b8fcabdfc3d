package com.dgsrechapp.activity;

import android.app.Activity;

/**
 * Sign-in screen; the home screen sends the user here when the session is no longer valid.
 */
public class LoginActivity extends Activity {
}
