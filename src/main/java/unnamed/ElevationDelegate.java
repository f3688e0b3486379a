package unnamed;

/**
 * The elevation delegates that BackgroundUtils creates by type.
 */
public interface ElevationDelegate {
}
