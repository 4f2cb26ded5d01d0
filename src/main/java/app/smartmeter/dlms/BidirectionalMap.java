/*
 * Keeps a key-to-value map and a value-to-key map in step, so lookups work both ways; every method
 * locks the same instance, so no caller ever sees a put half done.
 */
package app.smartmeter.dlms;

import java.util.HashMap;
import java.util.Map;

public class BidirectionalMap
{
    private Map<Object, Object> forward;
    private Map<Object, Object> backward;

    public BidirectionalMap()
    {
        forward = new HashMap<>();
        backward = new HashMap<>();
    }

    public synchronized Object get(Object key)
    {
        return forward.get(key);
    }

    public synchronized Object getReverse(Object value)
    {
        return backward.get(value);
    }

    public synchronized void put(Object key, Object value)
    {
        forward.put(key, value);
        backward.put(value, key);
    }
}
