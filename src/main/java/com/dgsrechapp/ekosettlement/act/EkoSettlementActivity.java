package com.dgsrechapp.ekosettlement.act;

import android.app.Activity;

/**
 * A screen that the home screen opens; it has no content of its own here.
 */
public class EkoSettlementActivity extends Activity {
}
