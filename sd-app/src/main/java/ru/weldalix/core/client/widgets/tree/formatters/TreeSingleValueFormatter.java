package ru.weldalix.core.client.widgets.tree.formatters;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.shared.ITitled;

/**
 * Форматтер одиночного значения дерева: выводит название объекта,
 * а при отсутствии значения - пометку о пустом значении в скобках.
 */
public class TreeSingleValueFormatter<T extends ITitled> extends ITitled.ITitledToString<T>
{
    @Inject
    CommonMessages messages;

    /**
     * A null value is shown as the bracketed empty-value message instead of being passed to the
     * parent formatter.
     */
    @Override
    public String apply(@Nullable T dto)
    {
        return dto != null ? super.apply(dto) : messages.brackets(messages.empty());
    }
}
