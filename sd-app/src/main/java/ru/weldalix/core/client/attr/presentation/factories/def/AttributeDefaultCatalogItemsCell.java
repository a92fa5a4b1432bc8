/*
 * The multi-value counterpart of the single catalog item cell: it renders a collection of
 * DtObjects through the renderer and builds the note text with a BOLinks HTML factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.text.shared.SafeHtmlRenderer;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.BOLinks;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.shared.dto.DtObject;

public class AttributeDefaultCatalogItemsCell extends AttributeDefaultCell<Collection<DtObject>>
{
    private final AttributeHtmlFactory<Collection<DtObject>, BOLinks> noteFactory;

    public AttributeDefaultCatalogItemsCell(SafeHtmlRenderer<Collection<DtObject>> renderer, //
            AttributeHtmlFactory<Collection<DtObject>, BOLinks> noteFactory)
    {
        super(renderer);
        this.noteFactory = noteFactory;
    }

    @Override
    public SafeHtml getNoteText(Element container, Object value)
    {
        // The cast only checks at runtime that the value is a Collection. The element types are
        // not checked here, so a wrong element type fails later, inside the note factory.
        return noteFactory.create(null, (Collection<DtObject>)value);
    }
}
