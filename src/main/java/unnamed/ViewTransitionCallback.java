/*
 * Callback interface with hooks for a view entering and exiting.
 */
package unnamed;

import android.view.View;

public interface ViewTransitionCallback<T extends View> {
  void enterView(T view);

  void exitView(T view);
}
