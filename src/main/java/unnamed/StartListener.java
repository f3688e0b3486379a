package unnamed;

/**
 * Called when a ViewAnimator chain starts.
 */
public interface StartListener {
    void onStart();
}
