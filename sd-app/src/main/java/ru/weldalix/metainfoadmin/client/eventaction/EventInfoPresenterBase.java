package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.Event;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Базовый класс представления для описания события
 *
 * @param <T> тип события
 */
public class EventInfoPresenterBase<T extends Event> extends BasicPresenter<InfoDisplay>
{
    /** Событие */
    protected T event;
    /** Кода действий */
    protected List<ClassFqn> fqn;

    /**
     * С-тр.
     *
     * @param display диалог
     * @param eventBus шина событий
     */
    public EventInfoPresenterBase(InfoDisplay display, EventBus eventBus)
    {
        // event and fqn stay null until init is called, and getEventType fails before that.
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {

    }

    /**
     * Вернуть тип события.
     *
     * @return тип события
     */
    public EventType getEventType()
    {
        // Needs init or setEvent first, since event starts as null.
        return event.getEventType();
    }

    /**
     * Проинициализировать событие и список действий.
     *
     * @param event событие
     * @param fqn список ФКК действий
     */
    public void init(T event, List<ClassFqn> fqn)
    {
        // Stores the references as given, so later changes to the list are seen by this presenter.
        this.event = event;
        this.fqn = fqn;
    }

    /**
     * Установить Событие
     */
    public void setEvent(T event)
    {
        // Unlike init, this redraws at once with the new event.
        this.event = event;
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        // nothing to do now
    }
}
