/*
 * Supplies flatSelectList.css as the cell list style in place of the default styles; Guice shares
 * one instance.
 */
package ru.weldalix.core.client.widgets.select.flat;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellList;
import com.google.inject.Singleton;

@Singleton
public interface FlatSelectListResources
    extends CellList.Resources
{
	@ClientBundle.Source("flatSelectList.css")
	FlatSelectListCss cellListStyle();

	static interface FlatSelectListCss
	    extends CellList.Style
	{
	}
}
