// Stand-in for the LeCloud video SDK (not available): hears a video view's player events
// (onStateResult: an event number and its data) and picks a rate from the offered list.
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {
    void onStateResult(int event, Bundle bundle);

    String onGetVideoRateList(LinkedHashMap<String, String> rates);
}
