/*
 * Localized constants for the top-level filter container, bound by the GIN module as the container
 * constants for ListFilter and supplying its join button title.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

import ru.weldalix.metainfo.shared.ui.ListFilter;

@Singleton
public interface ListFilterConstants extends AbstractListFilterElementContainerConstants<ListFilter>, Messages
{
    @Override
    String joinButtonTitle();
}
