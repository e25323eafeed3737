// Stand-in for the QQ open SDK (not available), under the shortened name the code calls it by
// (d = the error a share listener hears).
package com.tencent.tauth;

public class d {
}
