package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.shared.HandlerRegistration;

import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;

/**
 * Pager of an object list; value change events carry String values.
 */
public interface ISimplePager extends HasValueChangeHandlers<String>
{

    /**
     * Регистрация обработчика окончания выбора количества объектов для постраничности
     * @param handler обработчик
     * @return {@link HandlerRegistration} для отмены регистрации
     */
    public HandlerRegistration addObjectCountHandler(ClickHandler handler);

    /**
     * Регистрирует обработчик события {@link PagerChangedEvent}
     * @param handler хендлер {@link PagerChangedHandler}
     * @return {@link HandlerRegistration} для отмены регистрации
     */
    HandlerRegistration addPagerChangedHandler(PagerChangedHandler handler);

    /**
     * Заполняет виджет выбора размера страницы
     * @param pageSizes доступные размеры страницы
     */
    void fillPageSizeWidget(int[] pageSizes);

    /**
     * Возвращает текущую страницу в пейджере
     */
    public int getCurrentPage();

    /**
     * Возвращает размер страницы, то есть кол-во элементов на странице
     */
    public int getPageSize();

    /**
     * Clears the object count shown by the pager.
     */
    public void resetObjectCount();

    public void setEnabled(boolean enabled);

    /**
     * Sets the number of objects in the list.
     */
    public void setObjectCount(int count);

    /**
     * Sets the number of items on one page.
     */
    public void setPageSize(int size);

    /**
     * Ставит ограничения на размер пейджера
     * @param max
     */
    public void setRange(int max, int selected);

    /**
     * Same as setRange(int, int), with an extra open flag.
     */
    public void setRange(int max, int selected, boolean open);

    /**
     * Устанавливает кол-во объектов в списке
     * @param resp
     */
    public void setResponse(GetDtObjectListResponse resp);

    /**
     * Shows or hides the pager.
     */
    public void setVisible(boolean visible);

    /**
     * Moves to the given page; open is passed on as in setRange.
     */
    public void toPage(int pageNum, boolean open);
}
