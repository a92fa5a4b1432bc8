package ru.weldalix.core.client;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceChangeEvent;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.AbstractPlace;
import ru.weldalix.core.client.activity.PlacePrametersChangeEvent;
import ru.weldalix.core.client.activity.PlacePrametersChangeHandler;
import ru.weldalix.core.client.events.HistoryChangeEvent;

/**
 * Контроллер истории посещения.
 * <p>
 * Отлавливает события перехода между местами в приложении и следит за истиорией посещения.
 * 
 */
public class AppHistoryControllerImpl implements
        AppHistoryController,
        PlaceChangeEvent.Handler,
        PlacePrametersChangeHandler
{
    /** Глубина истории */
    public static final int DEEP = 5;
    /** Шина событий. */
    protected final EventBus eventBus;
    /** Объект ведающий обработчиками событий */
    private HandlerManager handlerManager;

    /** Хранитель последних посещенных мест  */
    protected LinkedList<AppHistoryItem> history = Lists.newLinkedList();

    /**
     * @param eventBus
     *            Система событий.
     */
    @Inject
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "RV_RETURN_VALUE_IGNORED",
             justification = "Controller exists forever")
    public AppHistoryControllerImpl(EventBus eventBus)
    {
        // Handlers are never removed, so this controller keeps receiving events as long as the bus
        // exists.
        this.eventBus = eventBus;

        // Вешаемся на собыйтия
        eventBus.addHandler(PlaceChangeEvent.TYPE, this);
        eventBus.addHandler(PlacePrametersChangeEvent.getType(), this);
        eventBus.addHandler(HistoryChangeEvent.getType(), this);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<List<AppHistoryItem>> handler)
    {
        return ensureHandlers().addHandler(ValueChangeEvent.getType(), handler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fireEvent(GwtEvent<?> event)
    {
        if (handlerManager != null)
            handlerManager.fireEvent(event);
    }

    @Override
    public List<AppHistoryItem> getHistoryItems()
    {
        // Callers get a read-only view that reflects later changes to the history.
        return Collections.unmodifiableList(history);
    }

    @Override
    public void onHistoryChange(HistoryChangeEvent event)
    {
        addHistory(event.getPlace(), event.getTitle());
    }

    /**
     * Реагирует на смену текущего места
     * @param event событие
     */
    @Override
    public void onPlaceChange(PlaceChangeEvent event)
    {
        Place newPlace = event.getNewPlace();
        // Если перешли на то же место.
        if (isSamePlaces(newPlace, getCurrentHistPlace()))
            updateCurrentHistPlace(newPlace);
    }

    /**
     * Реагирует на обновление параметров текущего места
     * @param event событие
     */
    @Override
    public void onPlacePrametersChanged(PlacePrametersChangeEvent event)
    {
        updateCurrentHistPlace(event.getPlace());
    }

    protected void fire()
    {
        ValueChangeEvent.fire(this, getHistoryItems());
    }

    protected Place getCurrentHistPlace()
    {
        // Null when the history is empty.
        return history.peek() != null ? history.peek().getPlace() : null;
    }

    /**
     * Проверяет место на равенство.
     * <p>
     * Если первое место является наследником <code>AbstractPlace</code>, то idшник просто сравниваются
     * 
     * @param p1 первое место
     * @param p2 второе место
     * @return результат сравнение
     */
    protected boolean isSamePlaces(Place p1, Place p2)
    {
        // Null on either side never counts as equal.
        if (p1 == null || p2 == null)
            return false;
        else
            return p1 instanceof AbstractPlace ? ((AbstractPlace) p1).isSomePlace(p2) : p1.equals(p2);
    }

    /**
     * Обновляет информацию в хранилище посещений.
     * <p>
     * Заменяет на переданное место текущее в хранилище, если оно есть. Иначе ничего не делает
     *
     * @param newPlace новое место, замещающее старое
     */
    protected void updateCurrentHistPlace(Place newPlace)
    {
        // With an empty history the new place is dropped.
        if (history.peek() != null)
            history.peek().setPlace(newPlace);
    }

    /**
     * Добавляет в хранилище нову запиь с информацией о посещенном месте и выстреливает обновленным списком посещений
     * @param place место
     * @param title имя, содержащейся информации
     */
    private void addHistory(Place place, String title)
    {
        // Формируем новую запись
        AppHistoryItem item = new AppHistoryItem(place, title);

        // Избавляемся от дубликатов
        // и удаляем записи старше последних N записей
        int count = 0;
        Iterator<AppHistoryItem> it = history.iterator();
        while (it.hasNext())
        {
            AppHistoryItem item2 = it.next();
            // An older entry for the same place is removed, so each place appears once.
            if (count >= DEEP || isSamePlaces(item, item2))
                it.remove();
            else
                count++;
        }

        // Добавляем новую запись на вершину списка
        history.addFirst(item);

        // Handlers receive the updated read-only list.
        fire();
    }

    /**
     * Хранитель обработчиков событий
     * @return должен вернуть хранитель или создать новый
     */
    private HandlerManager ensureHandlers()
    {
        return handlerManager == null ? handlerManager = new HandlerManager(this) : handlerManager;
    }

    private boolean isSamePlaces(AppHistoryItem i1, AppHistoryItem i2)
    {
        if (i1 == null || i2 == null)
            return false;
        else
            return isSamePlaces(i1.getPlace(), i2.getPlace());
    }

}
