package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Function;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.HasCode;

/**
 * Вспомогательный интерфейс для гинжектора
 */
public interface TextColumnFactory<T extends HasCode, W extends Widget & HasText & HasClickHandlers>
{
    /**
     * Создаёт (сконструированный джиной) виджет  текстовой колонки.
     * @param debugId - строка дебаг-ида для колонки
     * @param textFormatter - функция создания текста (результат как параметр конструкторта)
     * @param placeConverter - не обязательно функция определения Place
     * @return - созданная колонка
     */
    WidgetCreator<T> create(String debugId, Function<? super T, String> textFormatter,
            @Nullable Function<T, ? extends Place> placeConverter);
}
