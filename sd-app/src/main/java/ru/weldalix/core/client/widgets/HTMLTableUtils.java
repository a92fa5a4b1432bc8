/*
 * Puts text in an HTML table cell by wrapping it in a new Label, which replaces the cell's
 * contents.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Label;

public class HTMLTableUtils
{

	public static void setText(HTMLTable htmlTable, int row, int column, String s)
	{
		htmlTable.setWidget(row, column, new Label(s));
	}

}
