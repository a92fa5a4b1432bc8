/*
 * Formats an aggregate attribute as the formatted values of its component attributes joined by
 * '/'. It falls back to plain object-link formatting when there is no attribute or no source for
 * the components.
 */
package ru.weldalix.core.server.formatter;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.BOLinkFormatter;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Форматтер для агрегатных атрибутов
 */
@FormatterComponent(presentations = { "aggregateView" })
public class AggregateFormatter extends BOLinkFormatter
{
    @Inject
    Formatters formatters;
    @Inject
    AccessorHelper accessorHelper;

    @Override
    protected String formatNotNull(FormatterContext context, IUUIDIdentifiable value)
    {
        Attribute attr = context.getAttribute();
        IUUIDIdentifiable hostObject = (IUUIDIdentifiable)context.getObject();
        // Components come from the host object when the context has one. Otherwise they come from
        // the value itself, if it is an AggregateContainer that maps class fqn to component.
        Map<ClassFqn, IUUIDIdentifiable> aggrMap = value instanceof AggregateContainer
                ? ((AggregateContainer)value).asMap() : null;
        // Because && binds tighter than ||, this falls back when the attribute is missing, or when
        // neither a host object nor a container is available.
        if (attr == null || hostObject == null && aggrMap == null)
        {
            return super.formatNotNull(context, value);
        }
        StringBuilder sb = new StringBuilder();
        AggregateAttributeType casted = (AggregateAttributeType)attr.getType().cast();
        boolean first = true;
        for (AttributeDescription desc : casted.getAttributes())
        {
            // если нам неизвестен временный или аггрегатны атрибут, то там null
            // тогда не берем его значение
            IUUIDIdentifiable v = hostObject != null
                    ? (IUUIDIdentifiable)accessorHelper.getAttributeValueWithoutPermission(hostObject,
                            desc.getAttribute())
                    : aggrMap.get(desc.getReferenceMetaClass().fqnOfClass());
            // выводим значение если оно известно
            if (null != v)
            {
                // The separator goes only between known values. Components x, null and z give x/z,
                // and all-null components give an empty string.
                if (!first)
                    sb.append('/');
                sb.append(formatters.format(v));
                first = false;
            }
        }
        return sb.toString();
    }

}
