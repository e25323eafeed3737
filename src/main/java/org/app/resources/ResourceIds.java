/*
 * Holds integer resource identifiers as public static fields for lookup.
 */
package org.app.resources;

/*
 * Resource IDs.
 */
public final class ResourceIds {
    public static int app_name = 0x7f020000;
}
