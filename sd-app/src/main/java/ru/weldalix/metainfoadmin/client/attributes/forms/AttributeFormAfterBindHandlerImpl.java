/*
 * After the base bind handler runs, sets the values of the attrType and target controllers while
 * keeping the defaultValue they could overwrite. It then derives the context properties and shows
 * the form unfixed.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandlerImpl;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;

/**
 * Действия, выполняющиеся после связывания с конкретным объектом
 */
public class AttributeFormAfterBindHandlerImpl<F extends ObjectForm> extends PropertyContainerAfterBindHandlerImpl
        implements
            AttributeFormAfterBindHandler<F>
{
    @Inject
    AttributeFormContextPropertiesSetter<F> contextPropsSetter;

    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);

        Object defaultValue = context.getPropertyValues().getProperty("defaultValue");

        PropertyController attrType = context.getPropertyControllers().get("attrType");
        PropertyController target = context.getPropertyControllers().get("target");

        // Both controllers must exist in the context. Calling setValue on them is the reason
        // defaultValue is saved above.
        attrType.setValue();
        target.setValue();

        // возвращаем значение по умолчанию, сохранённое до установки типа и цели
        context.getPropertyValues().setProperty("defaultValue", defaultValue);

        // The setter reads attrType, computable and determinable from the property values, so it
        // runs after the controllers are set.
        contextPropsSetter.setContextProperties(context);
        context.getDisplay().setFixed(false);
        context.getDisplay().display();
    }
}
