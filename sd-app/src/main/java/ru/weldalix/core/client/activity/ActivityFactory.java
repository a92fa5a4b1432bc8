package ru.weldalix.core.client.activity;

import com.google.gwt.activity.shared.Activity;
import com.google.gwt.place.shared.Place;

import javax.inject.Provider;

/**
 * Фабрика, обеспечивающая создание или получение существующего {@link Activity}, определяемого заданным {@link Place}.
 *
 */
public interface ActivityFactory
{
    /**
     * Получение {@link Activity} по заданному {@link Place Place'у}.
     *
     * @param place Класс Place для которого необходимо получить Activity.
     * @return Activity, определяемая Place'ом или <code>null</code>, если такой Activity не существует.
     */
    Activity get(Class<? extends Place> place);


    /**
     * Регистрация {@link Activity} под заданным {@link Place} для дальнейшего получения методом {@link #get}.
     *
     * @param place Класс Place для которого необходимо получить Activity.
     * @param activityProvider {@link Provider Провайдер}, поставляющий заданную Activity.
     */
    void register(Class<? extends Place> place, Provider<? extends Activity> activityProvider);
}
