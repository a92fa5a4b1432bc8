/*
 * Exposes the extended search stylesheet's class names; each @ClassName binds an accessor to the
 * class name written in the CSS.
 */
package ru.weldalix.fts.client.extended;

import com.google.gwt.resources.client.CssResource;

public interface ExtendedSearchCss extends CssResource
{
    @ClassName("captionLink")
    String captionLink();

    @ClassName("searchLeftSide")
    String leftSide();

    @ClassName("searchRightSide")
    String rightSide();

    /**
     * Returns the searchForm class despite the accessor name.
     */
    @ClassName("searchForm")
    String formWidth();

    @ClassName("searchGridsContainer")
    String gridsContainer();
}
