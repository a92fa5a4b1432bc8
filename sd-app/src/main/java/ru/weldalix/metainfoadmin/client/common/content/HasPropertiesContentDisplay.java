package ru.weldalix.metainfoadmin.client.common.content;

import ru.weldalix.core.client.widgets.HasProperties;

/**
 * Интерфейс отображения для ui компонента с возможностью добавлять свойства ({@link HasProperties})
 * менять режим редактирования {@link HasEditable}
 */
public interface HasPropertiesContentDisplay extends FlowContentDisplay, HasProperties
{

}
