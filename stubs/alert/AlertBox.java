/*
 * Stand-in for the alert dialog library: a dialog built on android.app.AlertDialog. Type 2 is a
 * success and 3 an error, and its icon shows which.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;

public class AlertBox {

    private final AlertDialog.Builder builder;

    public AlertBox(Context context, int type) {
        builder = new AlertDialog.Builder(context)
                .setIcon(type == 2 ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null);
    }

    public AlertBox setTitleText(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertBox setContentText(String content) {
        builder.setMessage(content);
        return this;
    }

    public void show() {
        builder.show();
    }
}
