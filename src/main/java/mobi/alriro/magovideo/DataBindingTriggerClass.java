/*
 * Declares an empty public class with no fields or methods.
 */
package mobi.alriro.magovideo;

public class DataBindingTriggerClass {
}
