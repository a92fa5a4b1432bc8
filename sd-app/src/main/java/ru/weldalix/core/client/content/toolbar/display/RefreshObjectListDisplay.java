package ru.weldalix.core.client.content.toolbar.display;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasValue;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

/** Отображение инструмента для выбора интервала автоматического обновления списка объектов */
@ImplementedBy(RefreshObjectListDisplayImpl.class)
public interface RefreshObjectListDisplay extends Display
{
    /** Получить кнопочку таймера обновления списка объектов */
    HasClickHandlers getBtn();

    /** Получить контрол для управления заголовоком кнопки таймера обновления списка объектов */
    HasHTML getBtnTitle();

    /** Получить контрол для управления выбранным пользователем интервалом автоматического обновления списка объектов */
    HasValue<String> getInterval();
}
