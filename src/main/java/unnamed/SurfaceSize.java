package unnamed;

/**
 * A surface size in pixels, as ResizeSurfaceView computes it.
 */
public class SurfaceSize {
    public int width;
    public int height;
}
