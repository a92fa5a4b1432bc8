/*
 * Base for select refresh strategies: refreshSelect asks the object service for the attribute's
 * possible values, limited to the permitted types fixed at construction, and hands the reply to
 * the subclass's refreshItems, which decides how the list is updated. The select changes only
 * after the asynchronous reply arrives.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.select2.ISelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Реализация стратегии обновляющей значение
 */
public abstract class AttributeSelectRefreshStrategyImpl<V extends DtObject, T>
        implements AttributeSelectRefreshStrategy<V, T>
{
    @Inject
    ObjectService objectService;

    /**
     * Set once by the constructor and sent with every request; the reference is stored as given.
     */
    private final HashSet<ClassFqn> permittedTypes;

    protected AttributeSelectRefreshStrategyImpl(HashSet<ClassFqn> permittedTypes)
    {
        this.permittedTypes = permittedTypes;
    }

    /**
     * Логика обновления значения объекта select для всех стратегий одинакова.
     */
    @Override
    public void refreshSelect(final ISelectList<V, T> select, final PresentationContext context,
            IProperties properties)
    {
        Attribute attribute = context.getAttribute();
        // The attribute is checked for null before it is used in the request.
        CommonUtils.assertObjectNotNull(attribute);

        // The context's script-filter flag is passed as the last argument of the request.
        objectService.possibleValuesForAttribute(attribute, properties, permittedTypes,
                new BasicCallback<List<DtObject>>()
                {
                    @Override
                    protected void handleSuccess(List<DtObject> value)
                    {
                        // Subclasses receive the select and the raw list from the server.
                        refreshItems(select, value);
                    }
                },
                context.isFilteredByScript());
    }

    /**
     * Переложить список значений в объект select
     */
    protected abstract void refreshItems(ISelectList<V, T> select, List<DtObject> items);
}
