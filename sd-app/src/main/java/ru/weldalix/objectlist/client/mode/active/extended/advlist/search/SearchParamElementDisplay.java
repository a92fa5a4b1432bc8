/*
 * View contract for one search parameter row, with one text holder for the attribute name and one
 * for its value; Guice binds it to SearchParamElementDisplayImpl.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.search;

import com.google.gwt.user.client.ui.HasText;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(SearchParamElementDisplayImpl.class)
public interface SearchParamElementDisplay extends Display
{
    HasText getAttrName();

    HasText getValue();
}
