/*
 * Maps treeFolderBlueIcon to the literal CSS class tree-folder-blue-icon.
 */
package ru.weldalix.core.client.tree.cell;

import com.google.gwt.resources.client.CssResource;

public interface TreeCellCss extends CssResource
{
    @ClassName("tree-folder-blue-icon")
    String treeFolderBlueIcon();
}
