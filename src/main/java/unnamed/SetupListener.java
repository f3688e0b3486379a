package unnamed;

/**
 * Builds the animations of a ViewAnimator chain.
 */
public interface SetupListener {
    void onSetup(ViewAnimator animator);
}
