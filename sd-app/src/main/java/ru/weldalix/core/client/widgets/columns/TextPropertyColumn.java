package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.TextCell;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс колонки, которая извлекает свое значение из свойства объекта по имени свойства.
 *
 */
public class TextPropertyColumn extends Column<DtObject, String>
{

    private String property;

    /**
     * Конструктор
     *
     * @param property имя свойства по которому происходит извлечение значения
     */
    @AssistedInject
    public TextPropertyColumn(@Assisted final String property)
    {
        super(new TextCell());
        this.property = property;
    }

    @Override
    public String getValue(final DtObject object)
    {
        // A missing property shows as an empty string; any other value is shown through its
        // toString.
        Object value = object.getProperty(property);
        return value != null ? value.toString() : "";
    }

}
