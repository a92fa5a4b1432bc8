/*
 * Gives Java access to class names from a catalog-groups stylesheet. Each accessor returns the
 * class name GWT generates at build time for the literal CSS class in its @ClassName, such as
 * "g-h3" or "metaclass_block_left".
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.resources.client.CssResource;

public interface CatalogsCss extends CssResource
{
    @ClassName("CatalogGroupsPanel")
    String catalogGroupsPanel();

    @ClassName("g-h3")
    String gH3();

    @ClassName("description")
    String description();

    @ClassName("metaclass")
    String metaclass();

    @ClassName("metaclass_block_left")
    String metaclassBlockLeft();

    @ClassName("metaclass_block_right")
    String metaclassBlockRight();

    @ClassName("title")
    String title();

    @ClassName("metaclassBlock")
    String metaclassBlock();
}
