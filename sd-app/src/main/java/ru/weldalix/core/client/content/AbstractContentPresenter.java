package ru.weldalix.core.client.content;

import com.google.common.base.Preconditions;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.mvp.DisplaySynchronization;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Базовый класс для всех представлений контентов
 * 
 * @param <D> тип дисплея
 * @param <C> тип контента
 * @param <R> тип контекста
 */
public abstract class AbstractContentPresenter<D extends Display, C extends Content, R extends Context> extends
        BasicPresenter<D> implements ContentPresenter<C, R>, RefreshContentHandler
{
    /**
     * Отображаемый контент
     */
    protected C content;

    /**
     * Контекст
     */
    protected R context;

    /**
     * Префикс для отладочного id отображения
     */
    protected String debugPrefix;

    /**
     * Регистрация синхронизации Display-Presenter
     */
    private HasReadyState.SynchronizationCallbackRegistration displaySynchronization;

    /**
     * Конструктор
     * 
     * @param display дисплей
     * @param eventBus event bus
     * @param debugPrefix префикс для отладочного id отображения
     */
    protected AbstractContentPresenter(D display, EventBus eventBus, String debugPrefix)
    {
        super(display, eventBus);
        this.debugPrefix = debugPrefix;
    }

    @Override
    public C getContent()
    {
        return content;
    }

    @Override
    public R getContext()
    {
        return context;
    }

    @Override
    public void init(C content, R context)
    {
        // Only content is checked; context may be null here, but onBind and addContextHandler
        // dereference it.
        Preconditions.checkNotNull(content, "content can't be null");

        this.content = content;
        this.context = context;
        // The debug id uses the prefix passed to the constructor, so init must run before the
        // display is shown for the id to be set.
        DebugIdBuilder.ensureDebugId(getDisplay(), debugPrefix, getContent().getDebugId(), getContent().getUuid());
    }

    @Override
    public void onRefresh(RefreshContentEvent event)
    {
        if(event.isSuitable(getContent()))
            refreshDisplay();
    }

    /**
     * Регистрирует обработчик в шине событий контекста
     * 
     * @param type тип
     * @param handler обработчик
     */
    protected <H extends EventHandler> void addContextHandler(GwtEvent.Type<H> type, H handler)
    {
        registerHandler(getContext().getEventBus().addHandler(type, handler));
    }

    @Override
    protected void onBind()
    {
        // init must have run before binding, because context is used without a null check. The
        // display is tied to the context's ready state until unbind.
        displaySynchronization = context.getReadyState().registerSynchronization(new DisplaySynchronization(this,
                getDisplay()));

        // Registered through registerHandler, so it is presumably released when the presenter
        // unbinds.
        registerHandler(getContext().getEventBus().addHandler(RefreshContentEvent.getType(), this));
    }

    @Override
    protected void onUnbind()
    {
        // Null when unbind happens without a preceding bind.
        if(null != displaySynchronization)
            displaySynchronization.unregister();
    }
}
