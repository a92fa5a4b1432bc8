package ru.weldalix.core.client.widgets.grouplist;

import com.google.common.base.Predicate;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.shared.HasCode;

/**
 * Фабрика для колонок с кнопками.
 * 
 * @param <T>
 *            - тип элементов, с которыми работает группированный список.
 */
public interface ButtonColumnFactory<T extends HasCode>
{
    /**
     * Создает колонку с кнопками (при нажатии вызывается команда).
     * 
     * @param debugId
     *            {@link AbstractBaseColumn#debugId}
     * @param multiImageCode
     *            код кнопки
     * @param applicablePredicate
     *            условие применения
     * @param command
     *            - команда обработки нажатия на кнопку для каждого конкретного задания.
     * @return сконструированного создателя виджетов
     */
    WidgetCreator<T> create(@Assisted("debugId") String debugId,
            ClosureCommand<T> command,
            @Assisted("multiImageCode") String multiImageCode,
            Predicate<? super T> applicablePredicate);

    /**
     * Создает колонку сразу с несколькими кнопками.
     * 
     * @param debugId
     *            {@link AbstractBaseColumn#debugId}
     * @param imageDescs
     *            список описаний кнопок
     * @return сконструированного создателя виджетов
     */
    WidgetCreator<T> create(String debugId, List<ButtonColumnImageDesc<T>> imageDescs);
}
