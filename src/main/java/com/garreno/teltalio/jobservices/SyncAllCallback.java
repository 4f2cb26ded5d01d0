/*
 * Alias for SyncAllIntentService.SyncComponent that adds no members.
 */
package com.garreno.teltalio.jobservices;

public interface SyncAllCallback extends SyncAllIntentService.SyncComponent{}
