/*
 * Localized GWT Messages for an AND container; joinButtonTitle supplies the title of the button
 * that adds a condition.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;

@Singleton
public interface ListFilterAndElementConstants extends AbstractListFilterElementContainerConstants<ListFilterAndElement>, Messages
{
    @Override
    String joinButtonTitle();
}
