// Stand-in for the Xiaomi app-store update SDK (not available), under the shortened name the code
// calls it by (a_2 = the response of an update check).
package com.xiaomi.market.sdk;

public class a_2 {
    /** The offered version's name. */
    public String b;
}
