// Stand-in for the Xiaomi app-store update SDK (not available), under the shortened name the code
// calls it by (e = the listener of an update check).
package com.xiaomi.market.sdk;

public interface e {
    /** status 0: an update is offered (response describes it); otherwise none. */
    void a(int status, a_2 response);
}
