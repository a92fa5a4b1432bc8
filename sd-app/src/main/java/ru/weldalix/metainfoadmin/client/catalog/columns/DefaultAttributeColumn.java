/*
 * Table column that shows one attribute of a catalog row. The cell comes from the view
 * presentation factory registered for the attribute's view presentation code. The value is read
 * from the row by attribute code, and the debug id is the attribute's FQN string. The attribute
 * arrives through assisted injection, alongside the injected PresentationFactories.
 */
package ru.weldalix.metainfoadmin.client.catalog.columns;

import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовый класс для создания {@link com.google.gwt.user.cellview.client.Cell}, для атрибута
 * {@link CatalogColumnInfoFactory}
 *
 * @param <T> - тип элемента ячейки
 *
 */
public class DefaultAttributeColumn<T> extends Column<DtObject, T> implements IsCatalogColumn<T>
{
    private final Attribute attr;
    private final String attrFqnStr;

    @Inject
    public DefaultAttributeColumn(PresentationFactories factory, @Assisted Attribute attr)
    {
        super(factory.<T> getViewPresentationFactory(attr.getViewPresentation().getCode())
                .createCell(new PresentationContext(attr)));
        
        this.attr = attr;
        // The FQN string is computed once here and reused as the debug id.
        this.attrFqnStr = attr.getFqn().toString();
    }

    @Override
    public Column<DtObject, T> asColumn()
    {
        return this;
    }

    @Override
    public String getDebugId()
    {
        return attrFqnStr;
    }

    @Override
    public T getValue(DtObject dto)
    {
        return dto.getProperty(attr.getCode());
    }
}
