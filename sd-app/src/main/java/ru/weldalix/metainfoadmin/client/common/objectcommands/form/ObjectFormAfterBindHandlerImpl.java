/*
 * Shows the property dialog once its field container is bound. ObjectFormsGinModule sets this as
 * the default after-bind step for both the add form and the edit form.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandlerImpl;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Дефольная реализация обработчика события прилинковки {@link PropertyContainerPresenter контейнер полей} в "форму
 * меты"
 */
public class ObjectFormAfterBindHandlerImpl<T extends ObjectForm, V>
    extends PropertyContainerAfterBindHandlerImpl
    implements ObjectFormAfterBindHandler<T, V>
{
    /**
     * Overrides the parent behaviour without calling super, so nothing the parent does after bind
     * runs here.
     */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        context.getDisplay().display();
    }
}
