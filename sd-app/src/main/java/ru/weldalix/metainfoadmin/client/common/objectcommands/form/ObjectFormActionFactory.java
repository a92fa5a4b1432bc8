package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Фабрика экшенов для {@link ObjectFormPresenter}
 *
 * @param <T> тип формы
 * @param <V> тип результата выполнения экшена
 */
public interface ObjectFormActionFactory<T extends ObjectForm, V>
{
    /**
     * Возвращает экшен, которым нужно "применить" форму
     */
    Action<SimpleResult<V>> create(IProperties contextProps, IProperties propertyValues);
}
