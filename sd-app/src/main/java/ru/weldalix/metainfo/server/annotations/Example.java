/*
 * Pairs an attribute code with its localized example texts.
 */
package ru.weldalix.metainfo.server.annotations;

public @interface Example
{
    String attribute();

    LStr[] value();
}
