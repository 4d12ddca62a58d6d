/*
 * Builds a dialog without a title from a layout, sizes its window against the screen, shows it,
 * and returns it so the caller can find its views or dismiss it.
 */
package common.app.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogHelper {

    /**
     * Shows a dialog with the given layout. Width and height are fractions of the screen's; 0
     * means wrap content.
     */
    public static Dialog showDialog(Activity activity, int layoutId, float widthRatio, float heightRatio, int gravity) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        // On a 1080-px-wide screen a ratio of 0.8 gives 864 px; 0 or a negative ratio gives wrap
        // content.
        params.width = widthRatio > 0 ? (int) (metrics.widthPixels * widthRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = heightRatio > 0 ? (int) (metrics.heightPixels * heightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }
}
