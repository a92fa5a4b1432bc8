/*
 * Creates the content of a navigation tree item from a title and a place, keyed by sub-tree type.
 */
package ru.weldalix.core.client.menu.subtree;

import com.google.gwt.place.shared.Place;

import javax.annotation.CheckForNull;

import ru.weldalix.core.client.menu.NTreeItemContent;

public interface SubNavigationTreeContentFactory<T extends SubNTree>
{
    NTreeItemContent create(@CheckForNull Object treeName, String title, Place place); 
}
