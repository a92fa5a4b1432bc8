/*
 * Declares the view contract for one filter row: a column list, a condition list, a replaceable
 * value widget with a placeholder, and a close control whose visibility the group presenter
 * toggles.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter;

import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;

@ImplementedBy(TableListFilterDisplayImpl.class)
public interface TableListFilterDisplay extends Display
{

    HasClickHandlers getCloseImage();

    IStringSelectList<String> getColumnListBox();

    IStringSelectList<String> getConditionListBox();

    /**
     * The presenter reads the entered value through this; it may be null when no value widget is
     * present.
     */
    HasValueOrThrow<?> getValueWidget();

    /**
     * Удалить виджет со значением
     */
    void removeValueWidget();

    /**
     * Установка видимости ссылки на удаление фильтра
     * 
     * @param visible - видимость
     */
    void setCloseImageVisible(boolean visible);

    void setValueWidget(Widget widget);
}
