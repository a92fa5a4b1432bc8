/*
 * Single-selection list that maps the selected row's string code to a value of type T through the
 * items map. Reads and checks first ask the registered extra-option controllers in order, and the
 * first one that claims a value decides. setHasEmptyOption registers one of the empty-option and
 * no-empty-option controllers and removes the other. setValue skips values the list does not allow
 * unless onOutSetValue lets them through, then selects the first row whose code equals extractCode
 * of the value.
 */
package ru.weldalix.core.client.widgets.select2.single;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.search.SearchFeature;
import ru.weldalix.core.client.widgets.select2.AbstractSelectList;
import ru.weldalix.core.client.widgets.select2.extraoptions.ExtraOptionController;
import ru.weldalix.core.client.widgets.select2.single.emptyoption.EmptyOptionController;
import ru.weldalix.core.client.widgets.select2.single.emptyoption.NoEmptyOptionController;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * <p>Список с единственным выбранным значением. Преобразует значения из вида {@code String} в {@code T}.</p>
 *
 * <p>Связывает возможность добавления пустой опции единственности значения.</p>
 *
 * @param <T>
 *            тип возвращаемого значения
 * @param <S>
 *            список поддерживает расширенный поиск и требует передать его тип
 */
public class SingleSelectList<T, S extends SearchFeature>
        extends AbstractSelectList<T, T, String, S, SingleSelectionModel<SelectItem>>
        implements ISingleSelectList<T>, HasValueOrThrow<T>
{
    /**
     * Интерфейс локализации.
     */
    @Inject
    CommonMessages messages;

    /**
     * Контролирует появление пустой строки.
     */
    @Inject
    protected EmptyOptionController<T> emptyOption;

    /**
     * Контролирует отсутствие пустой строки.
     */
    @Inject
    protected NoEmptyOptionController<T> noEmptyOption;

    @Override
    public T getValue()
    {
        // An index below zero means no row is selected. The null code is then passed to the extra
        // options and to the map lookup.
        int idx = selectWidget.getSelectedIndex();
        String value = idx < 0 ? null : selectWidget.getValue(idx);
        // The first controller that overrides wins, so registration order matters.
        for (ExtraOptionController<T, String> extraOption : this.extraOptions)
        {
            if (extraOption.doesOverrideGetValue(value))
                return extraOption.interceptGetValue(value);
        }
        return items.get(value);
    }

    @Override
    public boolean isValueAllowed(T value)
    {
        for (ExtraOptionController<T, String> extraOption : this.extraOptions)
        {
            // null means this controller has no opinion and the next one is asked; a non-null
            // answer decides at once.
            Boolean check = extraOption.isValueAllowed(value);
            if (null != check)
                return check;
        }
        String code = extractCode(value);
        // The code must be a known item and also selectable in the widget, so disabled rows are
        // refused.
        return items.containsKey(code) && selectWidget.isSelectable(code);
    }

    public SingleSelectList<T, S> setHasEmptyOption(boolean hasEmptyOption)
    {
        if (hasEmptyOption)
        {
            addExtraOption(this.emptyOption);
            removeExtraOption(this.noEmptyOption);
        }
        else
        {
            addExtraOption(this.noEmptyOption);
            removeExtraOption(this.emptyOption);
        }
        return this;
    }

    @Override
    public void setValue(@Nullable T value, boolean fireEvents) throws IllegalArgumentException
    {
        // Setting the current value again does nothing and fires no event.
        if (ObjectUtils.equals(getValue(), value))
            return;

        if (!isValueAllowed(value))
        {
            // The default onOutSetValue returns false, so a value outside the list is ignored
            // without any error.
            boolean proceed = onOutSetValue(value);
            if (!proceed)
                return;
        }

        String newCode = extractCode(value);
        // Linear scan over the widget codes. If no row has newCode, nothing is selected and no
        // event fires.
        for (int idx = 0; idx < getItemCount(); idx++)
        {
            String code = selectWidget.getValue(idx);
            if (!code.equals(newCode))
                continue;

            selectWidget.setItemSelected(idx, true);
            // The event carries the value read back after selecting, so extra-option interception
            // applies to it as well.
            if (fireEvents)
                ValueChangeEvent.fire(this, getValue());
            // Stops at the first match, so with duplicate codes only the earliest row is selected.
            break;
        }
    }

    /**
     * Обработчик события установки значения, выходящего за пределы списка выбора.
     *
     * @param value
     *            устанавливаемое значение
     * @return {@code true}, если следует выполнить присваивание, иначе {@code false}
     */
    protected boolean onOutSetValue(@Nullable T value)
    {
        // Returning true lets setValue go on to the code search, which still needs a row with a
        // matching code.
        return false;
    }
}
