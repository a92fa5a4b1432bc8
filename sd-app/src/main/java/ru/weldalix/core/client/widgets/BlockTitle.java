package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.ImplementedBy;

/**
 * Компонент, стилизующий и регулирующий группы атрибутов
 */
@ImplementedBy(BlockTitleImpl.class)
public interface BlockTitle extends HasText, WidgetController, HasEnabled, IsWidget
{
    /**
     * Возвращает активную область заголовка, отвечающую за открытие/закрытие.
     * 
     * @return активная область заголовка.
     */
    FocusPanel getCaptionHolder();

    /**
     * Возвращает признак того, являются ли управляемые виджеты видимыми
     * 
     * @return признак того, являются ли управляемые виджеты видимыми
     */
    boolean isOpened();

    /**
     * Устанавливает видимость стрелки раскрытия/сворачивания
     * 
     * @param value true, чтобы показать стрелку раскрытия/сворачивания
     */
    void setArrowVisible(boolean value);

    /**
     * Устанавливает признак открытости блока. Признак устанавливает видимость управляемых виджетов и позволяет изменить
     * визуальное состояние блока.
     * 
     * @param value признак открытости блока
     */
    void setOpened(boolean value);

    /**
     * Устанавливает видимость блока.
     * 
     * @param value true для установления видимости блока.
     */
    void setVisible(boolean value);
}
