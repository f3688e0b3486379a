package unnamed;

/**
 * The elevation delegate of type 1.
 */
public class AltElevationDelegate implements ElevationDelegate {
}
