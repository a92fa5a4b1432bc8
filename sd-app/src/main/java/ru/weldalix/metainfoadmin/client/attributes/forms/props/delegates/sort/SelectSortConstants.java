/*
 * GWT Constants interface whose map gives the display label for each sort code, keyed by code.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.sort;

import com.google.gwt.i18n.client.Constants;

import java.util.Map;

public interface SelectSortConstants extends Constants
{
    Map<String, String> selectSortTypes();
}
