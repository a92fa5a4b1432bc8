package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.inject.ImplementedBy;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.NauGrid;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeHandler;

/**
 * Интерфейс всплывающего окна со списком профилей доступа.
 */
@ImplementedBy(ProfilesPopupDisplayImpl.class)
public interface ProfilesPopupDisplay extends Display
{
    /**
     * Добавляет кнопку и ссылку.
     * 
     * @param title
     *            текст для кнопки.
     */
    Pair<ToggleButton, Anchor> addRowInfo(String title);

    /**
     * Добавляет хендлер на изменение значения.
     * 
     * @return регистрация хендлера.
     */
    HandlerRegistration addValueChangeHandler(MatrixValueChangeHandler handler);

    /**
     * Очищает таблицу от старых строк.
     */
    void clean();

    /**
     * Возвращает таблицу, в которую добавлены кнопки и ссылки.
     * 
     * @return таблица, в которую добавлены кнопки и ссылки.
     */
    NauGrid getGrid();

    /**
     * Отображает наличие/отсутствие скрипта.
     * 
     * @param row
     *            номер текущей строки.
     * @param hasScript
     *            если <code>true</code> то скрипт присутствует.
     */
    void setHasScript(int row, boolean hasScript);

    /**
     * Подсвечивает строку таблицы.
     * 
     * @param rowIndex
     *            номер строки таблицы с отображаемыми профилями доступа.
     * @param value
     *            если <code>true</code> то в строку выбрано значение.
     */
    void setSelected(int rowIndex, boolean value);

    /**
     * Выводит сообщение вместо списка.
     * 
     * @param message
     *            текст сообщения.
     */
    void showMessage(String message);

    /**
     * Отображаем окно.
     */
    void showRelativeTo(IsWidget target);
}
