package ru.weldalix.core.client.widgets.columns;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.HasDebugId;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.weldalix.core.client.content.toolbar.display.MultiImageToolDisplay;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Колонка в которой может быть отрисовано несколько иконок.<br>
 *
 * Отображение элементов, которые будут добавлены в коллекцию {@link MultiImageToolDisplay} невидимой колонки зависит от
 * условия отображения экшена.
 * <p>
 * Данный класс реализует {@link HasDebugId} для уникальной идентификации различных таблиц в рамках одной страницы.
 *
 */
public abstract class MultiImageColumn<T> extends Column<T, Collection<MultiImageToolDisplay<T>>> implements
        HasDebugId
{

    /**
     * A single shared filter instance holds the current row object, so getValue is not reentrant
     * across rows evaluated at the same time.
     */
    private class ImagesFilter implements Predicate<String>
    {
        private T object;

        @Override
        public boolean apply(final String input)
        {
            return isVisible(input, object);
        }

        public void setObject(final T object)
        {
            this.object = object;
        }
    }

    /**
     * The style is read from the static WidgetResources instance when the column is built, not
     * injected.
     */
    private final String IMAGE_CELL_STYLENAME = WidgetResources.INSTANCE.tables().tableRowIcons();
    private final ImagesFilter imagesFilter = new ImagesFilter();
    private String debugId;

    private Map<String, MultiImageToolDisplay<T>> images;

    /**
     * Конструктор.
     */
    public MultiImageColumn()
    {
        this(new MultiImageResourceCell<T>());
    }

    /**
     * Конструктор.
     *
     * @param cell cell для колонки
     */
    public MultiImageColumn(final MultiImageResourceCell<T> cell)
    {
        super(cell);
        // Every cell of this column gets the row icons style.
        setCellStyleNames(IMAGE_CELL_STYLENAME);
    }

    @Override
    public String getDebugId()
    {
        return debugId;
    }

    @Override
    public Collection<MultiImageToolDisplay<T>> getValue(final T object)
    {
        // The row object must be set before filtering, because isVisible reads it on each key.
        imagesFilter.setObject(object);
        // The result is a live view over images filtered with the current object; it must be
        // consumed before getValue is called for another row. Iteration follows the map's order,
        // so a LinkedHashMap keeps the icons in insertion order. images must be set through
        // initImages first.
        return Maps.filterKeys(images, imagesFilter).values();
    }

    @Override
    public void onBrowserEvent(final Cell.Context context, final Element elem, final T value, final NativeEvent event)
    {
        // onClick fires on every click in the cell, even when no icon is shown or hit.
        super.onBrowserEvent(context, elem, value, event);
        if ("click".equals(event.getType()))
        {
            onClick(value, context, event);
        }
    }

    /**
     * Функция, которая вызывается в случае клика в соответствующую ячейку. Вызывается даже если нет отображаемого
     * иконки
     * <p>
     * Пустая реализация чтоб не заставлять пользователей дублировать в них {@code super}
     *
     * @param value значение строки
     * @param context контекст ячейки
     * @param event событие
     */
    public void onClick(final T value, final Cell.Context context, final NativeEvent event)
    {
        //do nothing
    }

    /**
     * Устанавливает идентификатор, который позволит уточнить, к какой таблице относится колоная. Реализация
     * {@link HasDebugId}.
     *
     * @param debugId игентификатор колонки
     */
    public void setDebugId(final String debugId)
    {
        this.debugId = debugId;
    }

    /**
     * Устанавливает иконки для колонки.
     *
     * @param images коллекция иконок, должен быть простой map
     */
    protected void initImages(final Map<String, MultiImageToolDisplay<T>> images)
    {
        // The given map is stored as is, not copied, so later changes to it show up in the column.
        this.images = images;
    }

    /**
     * Устанавливает иконки для колонки.
     *
     * @param code код иконки
     * @param image экземпляр иконки
     */
    protected void initImages(final String code, final MultiImageToolDisplay<T> image)
    {
        // This replaces any previously set icons with a single-entry map.
        images = new LinkedHashMap<String, MultiImageToolDisplay<T>>();
        images.put(code, image);
    }

    /**
     * Определяет должна ли быть видима иконка.
     *
     * @param code код иконки
     * @param object объект строки
     * @return {@code true} если нужно показать иконку, иначе {@code false}
     */
    protected abstract boolean isVisible(String code, T object);
}
