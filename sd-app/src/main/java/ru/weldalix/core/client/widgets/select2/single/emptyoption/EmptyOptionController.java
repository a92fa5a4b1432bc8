/*
 * Adds an "empty" entry with the fixed value emptySelectionItem as the first item of a
 * single-select list, and maps that value or a null value to a null result. The entry's label is
 * the bracketed name passed to setExtraOption. If none was set, the bracketed localized "empty"
 * message is used, and that choice is made when insertExtraOption runs. setExtraOption and
 * setOptionStyle therefore take effect only if they are called before the entry is inserted.
 * isValueAllowed accepts null explicitly, and unbind removes the entry.
 */
package ru.weldalix.core.client.widgets.select2.single.emptyoption;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.select2.extraoptions.ExtraOptionControllerImpl;

/**
 * Реализация опции "пусто" в выпадающем списке.
 *
 * @param <T>Класс
 */
public class EmptyOptionController<T> extends ExtraOptionControllerImpl<T, String>
{
    @Inject
    private CommonMessages messages;
    private String style = "";
    private String extraOptionName = "";

    @Override
    public boolean doesOverrideGetValue(String value)
    {
        return value == null || "emptySelectionItem".equals(value);
    }

    @Override
    public void insertExtraOption()
    {
        extraOptionName = extraOptionName.isEmpty() ? messages.brackets(messages.empty()) : extraOptionName;
        listBox.insertItem(extraOptionName, "emptySelectionItem", true, 0, style, 0);
    }

    @Override
    public T interceptGetValue(String value)
    {
        // Throws if it is called for a value that doesOverrideGetValue would not claim.
        if (value != null && !"emptySelectionItem".equals(value))
        {
            throw new RuntimeException("Condition in interceptValue do not corresponds condition in "
                    + "shouldInterceptValue in EmptyOptionController");
        }
        return null;
    }

    @Override
    public Boolean isValueAllowed(T value)
    {
        if (value == null)
        {
            return Boolean.TRUE;
        }
        return null;
    }

    /**
     * @param option Название опции пустого значения
     */
    public void setExtraOption(String option)
    {
        extraOptionName = messages.brackets(option);
    }

    /**
     * @param style Стиль опции пустого значения
     */
    public void setOptionStyle(String style)
    {
        this.style = style;
    }

    @Override
    public void unbind()
    {
        super.unbind();
        listBox.removeItem("emptySelectionItem");
    }
}
