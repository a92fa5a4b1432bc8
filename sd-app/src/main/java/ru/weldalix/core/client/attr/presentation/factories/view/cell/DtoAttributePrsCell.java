/*
 * GWT cell that renders String attribute values and rebuilds the presentation context on every
 * render. It keeps the attribute type from the context given to init and takes the row's object
 * from the cell key, so each row is rendered against its own object.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Представление для dto атрибутов
 * 
 */
public class DtoAttributePrsCell extends AbstractCell<String>
{
    private AttributeHtmlFactory<String, ?> htmlFactory;

    private PresentationContext context;

    public DtoAttributePrsCell()
    {
        // Registers the cell for click events; this class adds no handling for them beyond what
        // AbstractCell provides.
        super("click");
    }

    public DtoAttributePrsCell init(AttributeHtmlFactory<String, ?> htmlFactory, PresentationContext context)
    {
        this.htmlFactory = htmlFactory;
        this.context = context;
        return this;
    }

    @Override
    public void render(Context cellContext, String data, SafeHtmlBuilder sb)
    {
        // The context must already be set by init; with a null context this line throws a
        // NullPointerException.
        AttributeType attrType = context.getAttributeType();
        Object key = cellContext.getKey();
        // A key that is not a DtObject, including a null key, is replaced by a new empty
        // SimpleDtObject, so the built context always holds a non-null object.
        DtObject dtObject = key instanceof DtObject ? (DtObject)key : new SimpleDtObject();

        sb.append(htmlFactory.create(new PresentationContext(attrType.getAttribute(), attrType, dtObject), data));
    }
}
