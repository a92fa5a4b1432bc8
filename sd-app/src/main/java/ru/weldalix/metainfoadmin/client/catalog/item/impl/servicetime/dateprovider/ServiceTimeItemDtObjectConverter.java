package ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.dateprovider;

import com.google.common.base.Function;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.servicetime.ServiceTimeItemContext;

/**
 * Преобразование объектов списка в DtObject для таблицы в диалоге редактирования времени работы службы
 */
public abstract class ServiceTimeItemDtObjectConverter<T> implements Function<T, DtObject>
{
    protected final ServiceTimeItemContext context;

    /**
     * @param context {@link #context}
     */
    public ServiceTimeItemDtObjectConverter(ServiceTimeItemContext context)
    {
        this.context = context;
    }

    @Override
    public DtObject apply(T input)
    {
        // A null element maps to a null row, so no properties are filled for it.
        if (input == null)
        {
            return null;
        }
        // A fresh object per input; subclasses only fill properties and never create the result.
        DtObject result = new SimpleDtObject();
        fillProperties(result, input);
        return result;
    }

    /**
     * Заполнить свойства result объектом input
     *
     * @param result результат
     * @param input исходный объект
     */
    protected abstract void fillProperties(DtObject result, T input);
}
