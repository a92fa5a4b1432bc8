/*
 * Supplies CellList with the style interface from WidgetResources, built from CellList.css in this
 * package.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.cellview.client.CellList;
import com.google.inject.Singleton;

@Singleton
public interface CellListResources extends CellList.Resources
{
    @Source("CellList.css")
    WidgetResources.CellListStyle cellListStyle();
}
