package ru.weldalix.metainfoadmin.client.attributes;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.HasProperties;

/**
 * Блок с заголовком и одним свойством, значение которого показывается без названия
 */
@ImplementedBy(SimpleInfoDisplayImpl.class)
public interface SimpleInfoDisplay extends Display
{
    /**
     * Раскрывает или сворачивает блок
     */
    void setOpened(boolean opened);

    /**
     * Устанавливает свойство, отображаемое в блоке (заменяет ранее установленное)
     */
    void setProperty(HasProperties.Property<?> property);

    /**
     * Sets only the heading text. The property shown in the block is not affected.
     */
    void setTitle(String title);
}
