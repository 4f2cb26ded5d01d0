/*
 * Callback that takes two untyped arguments and returns nothing.
 */
package callbacks2;

public interface TwoArgConsumer {

    void accept(Object first, Object second);
}
