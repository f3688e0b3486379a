package unnamed;

/**
 * Created by BackgroundUtils.createGradientDelegate.
 */
public class GradientDelegate {
}
