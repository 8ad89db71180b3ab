/*
 * Declares no fields or methods; it serves only as a type.
 */
package com.global.sdk.model;

public class LoadZip {
}
