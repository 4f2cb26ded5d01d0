/*
 * Holds the key under which a sync type is passed.
 */
package sync;

public abstract class SyncKeys
{
    public static String syncType = "sync_type";
}
