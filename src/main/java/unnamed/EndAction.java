package unnamed;

/**
 * Called when a ViewAnimator chain has ended.
 */
public interface EndAction {
    void onEnd();
}
