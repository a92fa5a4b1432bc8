/*
 * Binds the CSS class names used by the transition matrix widgets to Java accessors through GWT
 * CssResource. Each @ClassName ties its accessor to the exact class name written in the
 * stylesheet, so the method name can differ from the class name, as with disabledState and
 * headerIn.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.resources.client.CssResource;

public interface TransitionsCss extends CssResource
{
    @ClassName("cell-anchor")
    String cellAnchor();

    @ClassName("cell-anchor-disabled")
    String cellAnchorDisabled();

    @ClassName("cell-container")
    String cellContainer();

    @ClassName("cell-error")
    String cellError();

    @ClassName("click-area")
    String clickArea();

    @ClassName("table-style-2-disabled")
    String disabledState();

    @ClassName("table-style-4-cell-first-in")
    String headerIn();

    /**
     * headerOut is bound to the class ending in "from", and headerIn to the class ending in "in".
     */
    @ClassName("table-style-4-cell-first-from")
    String headerOut();

    @ClassName("hover")
    String hover();

    @ClassName("item-selected")
    String itemSelected();

    @ClassName("mattran")
    String mattran();

    @ClassName("root-matrix")
    String rootMatrix();

    @ClassName("table-style-2-cell-fff")
    String tableStyle2CellFff();

    @ClassName("table-style-2-cell-first")
    String tableStyle2CellFirst();

    @ClassName("table-style-2-cell-hheader")
    String tableStyle2CellHHeader();

    @ClassName("table-style-2-cell-last")
    String tableStyle2CellLast();

    @ClassName("table-style-2-cell-text")
    String tableStyle2CellText();

    @ClassName("titled")
    String titled();
}
