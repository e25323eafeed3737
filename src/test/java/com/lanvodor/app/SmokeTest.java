package com.lanvodor.app;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SmokeTest extends ServerTestBase {
    @Test
    public void boots() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals("Lanvodor", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
