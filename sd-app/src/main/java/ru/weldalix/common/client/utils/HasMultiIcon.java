/*
 * Declares an accessor for an item's multi-image toolbar display of type T.
 */
package ru.weldalix.common.client.utils;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;

public interface HasMultiIcon<T>
{
    MultiImageToolDisplay<T> getMultiIcon();
}
