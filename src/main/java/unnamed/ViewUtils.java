/*
 * Returns a view's elevation as View.getElevation reports it.
 */
package unnamed;

import android.view.View;

public class ViewUtils {

    public static float getElevation(View view) {
        return view.getElevation();
    }
}
