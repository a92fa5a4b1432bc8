/*
 * After the edit form's container is bound, runs the base handling, disables the code, flat and
 * withFolders fields and then shows the dialog. Of the five catalog fields, only title and
 * description are left without setDisabled.
 */
package ru.weldalix.metainfoadmin.client.catalog.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Обработчик бинда формы редактирования
 */
public class CatalogFormPropertyAfterBindHandlerEditImpl extends CatalogFormPropertyAfterBindHandlerImpl<ObjectFormEdit>
{

    /** @see ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandlerImpl#onAfterContainerBind(ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext) */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        context.setDisabled("code");
        context.setDisabled("flat");
        context.setDisabled("withFolders");
        context.getDisplay().display();
    }

}
