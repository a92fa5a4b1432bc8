/*
 * Adds an "any" row at position 0 of a multi-select list and keeps it exclusive with the other
 * rows. bind registers a value-change handler that clears the other rows when "any" is picked, and
 * drops "any" when another row is picked next to it. unbind removes that handler and the row.
 * While the row is selected, reads return the shared ANY_SET marker, and writing that marker
 * selects only this row. bind must run before the other methods, because they all use the bound
 * listBox.
 */
package ru.weldalix.core.client.widgets.select2.multi.anyoption;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.web.bindery.event.shared.HandlerRegistration;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.select.AbstractSelectListWidget;
import ru.weldalix.core.client.widgets.select2.extraoptions.ExtraOptionControllerImpl;

/**
 * Добавляет к мультисписку опцию выбора "любая".
 *
 * @param <T>
 *            тип возвращаемых значений меняемого мультисписка
 */
public class AnyOptionController<T> extends ExtraOptionControllerImpl<Collection<T>, List<String>>
{
    /**
     * Делает вывод, выбрали ли "любую опцию" и, если да, сбрасывает остальные выбранные
     * значения.
     */
    private class AnyOptionValueChangeHandler implements ValueChangeHandler<List<String>>
    {
        /**
         * Whether the "any" row was selected after the previous event; comparing it with the
         * current state tells a fresh pick from one that was already there.
         */
        boolean oldsel = false;

        @Override
        public void onValueChange(ValueChangeEvent<List<String>> event)
        {
            boolean newsel = listBox.isItemSelected(ANY_POS);
            // Example with rows [any, A, B]: "any" is selected and the user adds A, so the codes
            // are [anyOptionItem, A]. The size check passes and the toggle below clears "any",
            // leaving [A].
            if (oldsel && newsel)
            {
                if (event.getValue().contains(ANY_CODE) && event.getValue().size() > 1)
                {
                    // The row is known to be selected here, so the toggle always deselects it.
                    listBox.setItemSelected(ANY_POS, !listBox.isItemSelected(ANY_POS));
                }
            }
            else if (!oldsel && newsel)
                resetSelection();
            // Re-read rather than reusing newsel, because the branches above may have changed the
            // row.
            oldsel = listBox.isItemSelected(ANY_POS);
        }

        public void resetSelection()
        {
            // Starts at 1 to skip the "any" row at ANY_POS.
            for (int i = 1; i < listBox.getItemCount(); ++i)
            {
                listBox.setItemSelected(i, false);
            }
        }
    }

    /**
     * Интерфейс локализации.
     */
    @Inject
    private CommonMessages messages;

    /**
     * Формальное обозначение для "любой" опции.
     */
    final static ContainsAnySet ANY_SET = new ContainsAnySet();

    /**
     * Код "любой" опции.
     */
    private final static String ANY_CODE = "anyOptionItem";

    /**
     * Позиция "любой" опции.
     */
    private final static int ANY_POS = 0;

    /**
     * Обработчкик изменения значения в ListBox
     * (для установки обработчика и сброса в отвязывания от ListBox)
     */
    private HandlerRegistration hr = null;

    @Override
    public void bind(AbstractSelectListWidget<List<String>, ?, ?> listBox)
    {
        super.bind(listBox);
        hr = listBox.addValueChangeHandler(new AnyOptionValueChangeHandler());
    }

    @Override
    public boolean doesOverrideGetValue(List<String> values)
    {
        // Ignores the codes passed in; only the row's own selection state decides.
        return listBox.isItemSelected(ANY_POS);
    }

    @Override
    public boolean doesOverrideSetValue(Collection<T> newValues)
    {
        return ANY_SET.equals(newValues);
    }

    @Override
    public void insertExtraOption()
    {
        // Inserted at ANY_POS, so the index-based checks in this class find it there.
        listBox.addItem(this.messages.brackets(this.messages.any()), ANY_CODE, true, ANY_POS, null);
    }

    @Override
    public Collection<T> interceptGetValue(List<String> values)
    {
        return ANY_SET;
    }

    @Override
    public boolean interceptSetValue(Collection<T> newValues)
    {
        // changed records whether any row's state actually flipped, so the caller can tell a write
        // that did nothing.
        boolean changed = false;
        if (ANY_SET.equals(newValues))
        {
            changed |= !listBox.isItemSelected(ANY_POS);
            listBox.setItemSelected(ANY_POS, true);
            for (int i = 1; i < listBox.getItemCount(); ++i)
            {
                changed |= listBox.isItemSelected(i);
                listBox.setItemSelected(i, false);
            }
        }
        else
        {
            // Any other collection only clears the "any" row; this method leaves the other rows
            // unchanged.
            changed |= listBox.isItemSelected(ANY_POS);
            listBox.setItemSelected(ANY_POS, false);
        }
        return changed;
    }

    /**
     * Удаляет "любую" опцию.
     */
    @Override
    public void unbind()
    {
        super.unbind();

        // hr stays null if bind was never called.
        if (hr != null)
        {
            hr.removeHandler();
        }

        // Removes the row by its code, not by its position.
        listBox.removeItem(ANY_CODE);
    }
}
