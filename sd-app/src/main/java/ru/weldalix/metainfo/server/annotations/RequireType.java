/*
 * Levels of value obligation, used by Attribute.required, which defaults to NONE.
 */
package ru.weldalix.metainfo.server.annotations;

public enum RequireType {
    NONE,
    REQUIRED,
    SYSTEM_REQUIRED
}
