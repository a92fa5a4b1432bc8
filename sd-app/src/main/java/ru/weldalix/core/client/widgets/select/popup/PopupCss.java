/*
 * Gives typed access to the popup stylesheet's class names; ClassName ties names such as
 * simple_popupPanel to accessor methods like simplePopupPanel.
 */
package ru.weldalix.core.client.widgets.select.popup;

import com.google.gwt.resources.client.CssResource;

public interface PopupCss
    extends CssResource
{
	@ClassName("popupPanelWithoutBorder")
	String popupPanelWithoutBorder();

	@ClassName("popupPanel")
	String popupPanel();

	@ClassName("simple_popupPanel")
	String simplePopupPanel();

	@ClassName("tree_popupPanel")
	String treePopupPanel();

	@ClassName("scroll_popupPanel")
	String scrollPopupPanel();

	@ClassName("popupPanelContent")
	String popupPanelContent();
}
