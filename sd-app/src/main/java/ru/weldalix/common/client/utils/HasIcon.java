/*
 * Declares a single accessor for an item's GWT image resource icon.
 */
package ru.weldalix.common.client.utils;

import com.google.gwt.resources.client.ImageResource;

public interface HasIcon
{
    ImageResource getIcon();
}
