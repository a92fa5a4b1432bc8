package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;

/**
 * Проверка на применимость правила активации активизации.
 * @param <T> Тип Place, определяющий вид {@link Activity}.
 *
 */
public interface ActivityCheck<T extends Place>
{
    /**
     * Применимо ли данное правило к указанному {@link Place Place'у}.
     *
     * @param place Заданный {@link Place}.
     * @return <code>true</code> - в случае, если правило применимо, иначе <code>false</code>.
     */
    boolean isApplicable(T place);
}
