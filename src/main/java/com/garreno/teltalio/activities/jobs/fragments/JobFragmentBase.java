/*
 * Empty abstract class with no members or behaviour of its own.
 */
package com.garreno.teltalio.activities.jobs.fragments;

public abstract class JobFragmentBase {
}
