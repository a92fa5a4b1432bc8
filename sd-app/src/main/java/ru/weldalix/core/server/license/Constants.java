/*
 * Type and key names under which license XML is stored.
 */
package ru.weldalix.core.server.license;

public class Constants
{
    public static final String LICENSE = "license";
    public static final String LICENSE_KEY = "license";
}
