/*
 * Names of PageState instances; DISPATCH_STATE is the one MainDispatchAsync injects.
 */
package ru.weldalix.core.client.dispatchasync;

public class Constants
{
    public static final String DISPATCH_STATE = "dispatch";
    public static final String CONTEXT_STATE = "context";
}
