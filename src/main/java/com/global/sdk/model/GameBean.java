/*
 * A read-only holder of a single download url, with no setter.
 */
package com.global.sdk.model;

public class GameBean {

    private String down_url;

    public String getDown_url() {
        return down_url;
    }
}
