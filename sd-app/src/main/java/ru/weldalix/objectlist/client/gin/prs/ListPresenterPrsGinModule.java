/*
 * Base Gin module for a list presentation. configure() binds the presentation class passed to the
 * constructor as a singleton, then calls bindGlobalContext() and then bindHasData(). Subclasses
 * change the context binding or add data-widget bindings by overriding these two hooks.
 */
package ru.weldalix.objectlist.client.gin.prs;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;

import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.ObjectListPrs;

/**
 * Модуль инициализации  ListPresenter.
 *
 * @param <C> - тип конретной {@link ObjectListPrs}, внедряемой в  {@link ObjectListPresenter}
 */
public class ListPresenterPrsGinModule<C extends ObjectListPrs> extends AbstractGinModule
{
    public static final String LIST_PRESENTER_ATTENTION_WIDGET = "listPresenterAttention";
    public static final String LIST_PRESENTER_ERROR_WIDGET = "listPresenterError";
    public static final String LIST_PRESENTER_CONTEXT_LOGIC_ID = "listPresenterContextLogicId";
    public static final String PRS_CODE = "presentationCode";

    /**
     * Presentation class given by the subclass constructor and bound as a singleton in
     * configure().
     */
    private final Class<C> prs;

    protected ListPresenterPrsGinModule(
            Class<C> prsClass)
    {
        prs = prsClass;
    }

    protected void bindGlobalContext()
    {
        bind(ListGlobalContext.class).in(Singleton.class);
    }

    /**
     * Empty by default, so a module that does not override it binds no data widget.
     */
    protected void bindHasData()
    {

    }

    @Override
    protected void configure()
    {
        bind(prs).in(Singleton.class);
        bindGlobalContext();
        bindHasData();
    }
}
