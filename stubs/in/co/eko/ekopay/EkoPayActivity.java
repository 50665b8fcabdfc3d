/*
 * Stand-in for the payment SDK's onboarding screen: it takes its extras and finishes at once with
 * RESULT_CANCELED and a "result" extra. It completes no payment or onboarding.
 */
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EkoPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result", "Onboarding is not available in this build."));
        finish();
    }
}
