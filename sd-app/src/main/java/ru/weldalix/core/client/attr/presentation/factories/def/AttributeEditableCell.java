/*
 * A cell variant for attributes that can be edited in advlists. It also consumes blur and keydown
 * events, and it counts as editing while the parent of its parent element has the active
 * editable-cell CSS class.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import ru.weldalix.objectlist.client.extended.advlist.EditableCellCss;
import ru.weldalix.objectlist.client.extended.advlist.EditableCellResources;

public class AttributeEditableCell<T> extends AttributeDefaultCell<T>
{
    private EditableCellCss css;

    public AttributeEditableCell(AttributeDefaultCellHtmlRenderer<T> renderer, EditableCellResources resources)
    {
        super(renderer, "click", "mouseover", "mouseout", "blur", "keydown");
        css = resources.css();
    }

    @Override
    public boolean isEditing(Cell.Context context, Element parent, T value)
    {
        // The check looks at the grandparent of the cell element, so it depends on that DOM
        // nesting.
        return parent.getParentElement().hasClassName(css.editableCellActive());
    }

    @Override
    public void render(Cell.Context context, T data, SafeHtmlBuilder sb)
    {
        // Renders through the renderer and then through the SafeHtml overload, so a null rendering
        // appends nothing.
        render(context, getRenderer().render(data), sb);
    }
}
