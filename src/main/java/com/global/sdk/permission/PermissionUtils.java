package com.global.sdk.permission;

public class PermissionUtils {

    // Request code of the storage permission request made by GMSDK.
    public static final int ResultCode1 = 1;
}
