package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;

import ru.weldalix.core.client.mvp.Presenter;

/**
 * Представитель активности.
 */
public interface ActivityPresenter<T extends Place> extends Presenter
{
    /**
     * Проинициализировать представителя.
     *
     * @param crtPlace место, для которого инициализируется представитель.
     */
    void init(T crtPlace);

    /**
     * Можно ли уходить с определенного place
     * @return null если можно уходить, или строку, если с места уходить нельзя
     */
    String mayStop();

}
