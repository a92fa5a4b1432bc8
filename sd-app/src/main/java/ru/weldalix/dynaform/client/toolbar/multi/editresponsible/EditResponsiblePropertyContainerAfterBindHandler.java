package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerAfterBindHandler;

/** Обработчик после привязки контейнера свойств формы ЗСИ <br/> */
public interface EditResponsiblePropertyContainerAfterBindHandler extends PropertyContainerAfterBindHandler
{
    // do nothing
}
