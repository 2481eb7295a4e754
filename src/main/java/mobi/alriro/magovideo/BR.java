/*
 * Holds a single data binding id constant, _all, equal to 0.
 */
package mobi.alriro.magovideo;

public class BR {
  public static final int _all = 0;
}
