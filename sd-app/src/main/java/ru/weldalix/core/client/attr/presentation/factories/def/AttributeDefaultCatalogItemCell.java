/*
 * A cell for a single catalog item that renders its value through the given renderer. Its note
 * text comes from a separate BOLink HTML factory rather than from the cell's inner text.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.text.shared.SafeHtmlRenderer;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.BOLink;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.shared.dto.DtObject;

public class AttributeDefaultCatalogItemCell extends AttributeDefaultCell<DtObject>
{
    private final AttributeHtmlFactory<DtObject, BOLink> noteFactory;

    public AttributeDefaultCatalogItemCell(SafeHtmlRenderer<DtObject> renderer, //
            AttributeHtmlFactory<DtObject, BOLink> noteFactory)
    {
        super(renderer);
        this.noteFactory = noteFactory;
    }

    @Override
    public SafeHtml getNoteText(Element container, Object value)
    {
        // The context passed is null, so the note factory has to work without one. A value that is
        // not a DtObject throws ClassCastException here.
        return noteFactory.create(null, (DtObject)value);
    }
}
