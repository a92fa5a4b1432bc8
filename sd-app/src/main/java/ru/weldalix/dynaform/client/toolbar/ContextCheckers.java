/*
 * Default source of toolbar availability checks: it supplies an empty predicate list, so a handler
 * using it has nothing to reject and counts as enabled.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.common.base.Predicate;
import com.google.inject.Provider;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

/**
 * Предикаты для использования в проверке доступности кнопки тулбара
 */
public class ContextCheckers<T extends ToolBarAction> implements Provider<List<Predicate<ActionToolContext>>>
{
    @Override
    public List<Predicate<ActionToolContext>> get()
    {
        return Collections.emptyList();
    }
}
