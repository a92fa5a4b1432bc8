/*
 * Typed accessors for the two CSS classes of the tool popup menu; @ClassName fixes each accessor
 * to its literal class name.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.resources.client.CssResource;

public interface ToolMenuCss extends CssResource
{

	@ClassName("removeFromContent")
	String removeFromContent();

	@ClassName("toolMenu")
	String toolMenu();

}
