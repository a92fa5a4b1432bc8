/*
 * CSS class names for editable table cells, their active and transit states, and the apply and
 * cancel controls with their hover and icon variants.
 */
package ru.weldalix.objectlist.client.extended.advlist;

import com.google.gwt.resources.client.CssResource;

public interface EditableCellCss extends CssResource
{
    public String apply();

    public String applyHover();

    public String applyIcons();

    public String cancel();

    public String cancelHover();

    public String cancelIcons();

    public String editableCell();

    public String editableCellActive();

    public String editableCellTransit();
}
