/*
 * Builds the handler for one sort rule. It looks up the rule's attribute on the metaclass and
 * reads the attribute's type code. The "boLinks" and "catalogItemSet" types get a handler whose
 * apply does nothing, and every other type gets the default handler. Spring then injects the new
 * handler's fields.
 */
package ru.weldalix.core.server.orders;

import javax.inject.Inject;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Реализация фабрики для создания обработчика правила сортировки
 */
@Component
public class OrderHandlerFactoryImpl implements OrderHandlerFactory
{

    @Override
    public OrderHandler create(MetaClass metaClass, Order order, boolean needAddColumnToCrit)
    {
        OrderHandler result;
        Attribute attribute = metaClass.getAttribute(order.name);
        String attrTypeCode = attribute.getType().getCode();
        if ("boLinks".equals(attrTypeCode) || "catalogItemSet".equals(attrTypeCode))
        {
            result = new NoOrderHandler(metaClass, order, needAddColumnToCrit);
        }
        else
        {
            result = new DefaultOrderHandler(metaClass, order, needAddColumnToCrit);
        }
        // Handlers are made with new, so without this call their injected restrictionsFactory
        // would stay unset when apply runs.
        factory.autowireBean(result);
        return result;
    }

    @Inject
    AutowireCapableBeanFactory factory;
}
