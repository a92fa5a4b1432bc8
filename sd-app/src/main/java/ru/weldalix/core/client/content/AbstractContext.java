package ru.weldalix.core.client.content;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.client.utils.RegistrationContainer;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Базовый объект бизнес-контекста
 * 
 */
public abstract class AbstractContext implements Context, HasReadyState
{

    /**
     * Обработчик событий с сообщениями
     */
    @CheckForNull
    private ErrorAndAttentionMessageHandler errorAndAttentionMsgHandler;

    /**
     * Шина событий
     */
    private final EventBus eventBus;

    /**
     * Метаинформация
     */
    @CheckForNull
    private MetaClass metaClass;

    /**
     * Родительский контекст
     */
    @CheckForNull
    private final Context parentContext;

    /**
     * Дочерние контексты
     */
    private final List<Context> childContext;

    /**
     * handler management
     */
    private final RegistrationContainer handlerRegistrationContainer;

    /**
     * Состояние готовности
     */
    private final ReadyState readyState;

    /**
     * Базовый конструктор бизнес-контекста
     * 
     * @param parentContext - родительский контекст
     * @param metainfo - метаинформация бизнес-сущности
     * @param eventBus - шина событий
     * @param msgHandler - обработчик сообщений об ошибках
     */
    public AbstractContext(@Nullable Context parentContext,
            @Nullable MetaClass metainfo,
            EventBus eventBus,
            @Nullable ErrorAndAttentionMessageHandler msgHandler)
    {
        this.parentContext = parentContext;
        this.metaClass = metainfo;
        this.eventBus = eventBus;

        handlerRegistrationContainer = new RegistrationContainer();

        // Created before setParentContext runs, so the parent can register this child and the
        // handlers can be stored.
        childContext = Lists.newArrayList();
        readyState = new ReadyState(this);
        this.errorAndAttentionMsgHandler = msgHandler;

        // Linking to the parent runs last in the constructor, after every field is set, because it
        // registers handlers and synchronization on this instance.
        if(null != parentContext)
            setParentContext(parentContext);
    }

    /**
     * Базовый конструктор бизнес-контекста, для контекста не имеющего родительского контекста
     * 
     * @param metainfo - метаинформация бизнес-сущности
     * @param eventBus - шина событий
     * @param msgHandler - обработчик сообщений об ошибках
     */
    public AbstractContext(@Nullable MetaClass metainfo,
            EventBus eventBus,
            @Nullable ErrorAndAttentionMessageHandler msgHandler)
    {
        this(null, metainfo, eventBus, msgHandler);
    }

    @Override
    public void destroy()
    {
        // Handlers are removed first, so events fired while children are torn down no longer reach
        // this context.
        handlerRegistrationContainer.removeAll();

        // Children are removed one at a time before destroy is called on each. A child that
        // unregisters itself from this parent then finds it already gone, and the loop ends even
        // if destroy changes the list.
        while(!childContext.isEmpty())
            childContext.remove(0).destroy();
        childContext.clear();

        // Destroy detaches this context from its parent, so the parent no longer destroys it a
        // second time.
        if(null != parentContext)
            parentContext.unregisterChildContext(this);
    }

    /**
     * Отправка события на изменение контекста
     */
    public void fireContextChanged()
    {
        eventBus.fireEvent(new ContextChangedEvent<Context>(this));
    }

    /**
     * Обработчик событий с сообщениями
     * 
     * @return обработчик сообщений или {@code null}, если не установлен
     */
    @Override
    public @CheckForNull ErrorAndAttentionMessageHandler getErrorAndAttentionMsgHandler()
    {
        return this.errorAndAttentionMsgHandler;
    }

    /**
     * Шина событий
     */
    @Override
    public EventBus getEventBus()
    {
        return eventBus;
    }

    /**
     * Метаинформация бизнес-сущности
     */
    @Override
    public @CheckForNull MetaClass getMetainfo()
    {
        return metaClass;
    }

    /**
     * Текущий родительский контекст
     */
    public @CheckForNull <T extends Context> T getParentContext()
    {
        // Unchecked cast: the caller picks T, and a wrong type fails later at the call site rather
        // than here.
        @SuppressWarnings("unchecked")
        T returning = (T) parentContext;
        return returning;
    }

    @Override
    public ReadyState getReadyState()
    {
        return readyState;
    }

    @Override
    public void ready(IReadyCallback callback)
    {
        readyState.ready(callback);
    }

    /**
     * Регистрация потомка
     * 
     * @param context - дочерний контекст
     */
    @Override
    public void registerChildContext(Context context)
    {
        childContext.add(context);
    }

    /**
     * Регистрация в регистраторе
     * 
     * @param handlerRegistration - регистрация
     */
    public void registerHandler(HandlerRegistration handlerRegistration)
    {
        handlerRegistrationContainer.registerHandler(handlerRegistration);
    }

    @Override
    public SynchronizationCallbackRegistration registerSynchronization(SynchronizationCallback callback)
    {
        return readyState.registerSynchronization(callback);
    }

    /**
     * Установка обработчика сообщений об ошибках
     * 
     * @param msgHandler - обработчик
     */
    public void setErrorMessageHandler(ErrorAndAttentionMessageHandler msgHandler)
    {
        this.errorAndAttentionMsgHandler = msgHandler;
    }

    /**
     * Установка метаинформации для контекста
     * 
     * @param metainfo - метаинформация
     */
    public void setMetainfo(MetaClass metainfo)
    {
        setMetainfo(metainfo, true);
    }

    /**
     * Установка метаинформации для контекста; при необходимости вызывает событие {@link ContextChangedEvent}.
     * 
     * @param metainfo - метаинформация
     * @param invokeEvent флаг необходимости вызывать событие
     */
    public void setMetainfo(MetaClass metainfo, boolean invokeEvent)
    {
        metaClass = metainfo;

        if (invokeEvent) {
            fireContextChanged();
        }
    }

    /**
     * Удаление потомка из списка дочерних
     * 
     * @param context - дочерний контекст
     */
    @Override
    public void unregisterChildContext(Context context)
    {
        // Removes only the first matching entry; a child registered twice stays listed once.
        childContext.remove(context);
    }

    /**
     * Установка закрепления к родительскому контексту
     * 
     * @param parent - родительский контекст
     */
    @SuppressWarnings("unchecked")
    protected void setParentContext(Context parent)
    {
        // The parent records this child so that destroying the parent destroys it as well.
        parent.registerChildContext(this);

        // Parent changes are passed on to this context's own bus as ParentContextChangedEvent; the
        // registration is dropped when this context is destroyed.
        registerHandler(parent.getEventBus().addHandler(ContextChangedEvent.getType(), new ContextChangedHandler<Context>() {
            @Override
            public void onContextChanged(ContextChangedEvent<Context> e)
            {
                getEventBus().fireEvent(new ParentContextChangedEvent<Context>(e.getContext()));
            }
        }));
        
        // This ready state waits on the parent's ready state only when the parent exposes one.
        if(parent instanceof HasReadyState)
            registerSynchronization(parent.getReadyState());
    }
}
