package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/**
 * Отображение инструмента-фильтра событий: флажок с подписью
 */
@ImplementedBy(EventFilterToolDisplayImpl.class)
public interface EventFilterToolDisplay extends Display, HasText
{
    /**
     * @return состояние фильтра
     */
    HasValue<Boolean> getStatus();
}
