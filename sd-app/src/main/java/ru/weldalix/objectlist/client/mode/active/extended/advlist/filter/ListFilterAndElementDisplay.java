/*
 * View contract for an AND container, joining the container layout calls with the child content
 * display calls.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.inject.ImplementedBy;

@ImplementedBy(ListFilterAndElementDisplayImpl.class)
public interface ListFilterAndElementDisplay extends AbstrastListFilterElementContainerDisplay, ListFilterElementContentDisplay
{

}
