/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package qi.saoma.com.newbarcodereader.bean;

public class ReflushEvent {
}
