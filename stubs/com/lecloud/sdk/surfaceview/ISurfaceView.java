// Stand-in for the LeCloud video SDK (not available): the surface a video view draws its picture
// on.
package com.lecloud.sdk.surfaceview;

public interface ISurfaceView {
}
