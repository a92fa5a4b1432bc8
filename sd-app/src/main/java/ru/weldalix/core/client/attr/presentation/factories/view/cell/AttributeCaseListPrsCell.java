/*
 * Renders a collection of ClassFqn values as HTML by delegating to an attribute HTML factory with
 * a presentation context. The cell is built empty and must receive both through init before any
 * render or setValue call; otherwise those calls use a null factory. render appends the markup to
 * the builder, while setValue replaces the parent element's content directly.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.metainfo.shared.ClassFqn;

public class AttributeCaseListPrsCell
    extends AbstractCell<Collection<ClassFqn>>
{
    private AttributeHtmlFactory<Collection<ClassFqn>, AttributePrsGinModule.CaseList> htmlFactory;

    private PresentationContext presentationContext;

    public AttributeCaseListPrsCell()
    {
        // An empty array means the cell consumes no browser events.
        super(new String[]{});
    }

    /**
     * Инициализация
     *
     * @param htmlFactory
     *            Фабрика
     * @param presentationContext
     *            Контекст для презентации
     * @return себя
     */
    public AttributeCaseListPrsCell init(AttributeHtmlFactory<Collection<ClassFqn>, AttributePrsGinModule.CaseList> htmlFactory,
            PresentationContext presentationContext)
    {
        this.htmlFactory = htmlFactory;
        this.presentationContext = presentationContext;
        // Returning this lets a caller take the cell from a provider, initialise it and return it
        // in one expression.
        return this;
    }
    
    @Override
    public void render(Cell.Context context, Collection<ClassFqn> value, SafeHtmlBuilder sb)
    {
        sb.append(htmlFactory.create(presentationContext, value));
    }
    
    @Override
    public void setValue(Cell.Context context, Element parent, Collection<ClassFqn> value)
    {
        parent.setInnerSafeHtml(htmlFactory.create(presentationContext, value));
    }
}
