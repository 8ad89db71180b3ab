package com.global.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginGivesServerUid() {
        startGame();
        String first = login();
        assertTrue(first, first.startsWith("110 ") && first.contains("\"uid\":\"1000"));
    }
}
