/*
 * Abstract callback that receives each new value of type S.
 */
package unnamed;

public abstract class ValueHandler<S> {
  public abstract void consume(S newValue);
}
