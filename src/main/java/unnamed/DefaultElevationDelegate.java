package unnamed;

/**
 * The elevation delegate of type 0, and of any unknown type.
 */
public class DefaultElevationDelegate implements ElevationDelegate {
}
