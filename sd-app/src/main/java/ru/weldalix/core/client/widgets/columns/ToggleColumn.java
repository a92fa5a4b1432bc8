package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Колонка для отображения признака переключаемого состояния
 *
 * @param <T> модель данных строки таблицы
 */
public abstract class ToggleColumn<T> extends Column<T, ImageResource>
{
    private final WidgetResources resources;

    /**
     * Конструктор.
     *
     * @param resources реализация {@link WidgetResources}
     * @param cell иконка признака состояния
     */
    @Inject
    public ToggleColumn(final WidgetResources resources, final ImageResourceCell2 cell)
    {
        super(cell);
        this.resources = resources;
        // Every toggle column gets the fixed debug id "enabled".
        cell.ensureDebugId("enabled");
    }

    @Override
    public ImageResource getValue(final T value)
    {
        if(isEnabled(value))
        {
            return resources.gIconOk();
        }
        // A disabled state gives a null image, which the cell is expected to render as empty.
        return null;
    }

    /**
     * Определяет, включено ли состояние.
     *
     * @param value данные строки таблицы
     * @return признак, включено ли состояние
     */
    protected abstract boolean isEnabled(final T value);

}
