package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.shared.eventaction.Action;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Базовый класс представления для описания действия по событию
 *
 * @param <T> тип действия
 */
public abstract class EventActionInfoPresenterBase<T extends Action> extends BasicPresenter<InfoDisplay>
{
    @Inject
    protected EventActionMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    protected AdminMetainfoServiceAsync matainfoService;

    /** Действие по событию */
    protected EventAction eventAction;

    /**
     * С-тр.
     *
     * @param display диалог
     * @param eventBus шина событий
     */
    public EventActionInfoPresenterBase(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Проинициализировать действие по событию; вызывается до bind
     */
    public void init(EventAction eventAction)
    {
        // Unlike setEventAction, this does not redraw, because onBind fills the values itself. It
        // must be called before bind, or getAction() fails on a null eventAction.
        this.eventAction = eventAction;
    }

    /**
     * Установить действие по событию и перерисовать
     */
    public void setEventAction(EventAction eventAction)
    {
        this.eventAction = eventAction;
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // Свойства уже добавлены в onBind, перерисовка только заполняет их значения
        setPropertiesValues();
    }

    /**
     * Добавляет свойства действия на дисплей
     */
    protected void addActionProperties()
    {
    }

    /**
     * @return действие, выполняемое по событию
     */
    @SuppressWarnings("unchecked")
    protected T getAction()
    {
        // The cast is unchecked. If the action's real type is not T, the ClassCastException
        // surfaces where the caller uses the result, not here.
        return (T)eventAction.getAction();
    }

    @Override
    protected void onBind()
    {
        // Properties must be added before refreshDisplay fills their values, and debug ids can
        // only be set once the properties exist.
        getDisplay().setTitle(messages.actionParams());
        addActionProperties();
        refreshDisplay();
        ensureDebugIds();
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Заполняет свойства действия
     */
    protected void setPropertiesValues()
    {
    }

    /**
     * Проставляет отладочные идентификаторы свойствам
     */
    void ensureDebugIds()
    {
    }
}
