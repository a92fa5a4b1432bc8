/*
 * Binds ListPresenterModeLogic, parameterised by the given content, list context, mode and
 * presentation classes, to an implementation chosen by the caller, as a singleton. The module is
 * built through create, and the private constructor turns each Class into a Type with Gin.type
 * once. The target then arrives through setModeLogic. configure reads that target, so setModeLogic
 * has to be called before the module is installed.
 */
package ru.weldalix.objectlist.client.gin;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.lang.reflect.Type;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.ObjectListPrs;
import ru.weldalix.objectlist.client.mode.ListPresenterModeLogic;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Связывает логику режима списка для заданных контента, контекста, режима и представления.
 */
public class ListPresenterModeContentContextGinModule<C extends ObjectListBase, RP extends ObjectListContext, M extends ObjectListMode, P extends ObjectListPrs>
        extends AbstractGinModule
{
    private final Type content;
    private final Type listContext;
    private final Type mode;
    private final Type prs;
    /**
     * Implementation type for the binding. It is not final because it is supplied after
     * construction through setModeLogic.
     */
    private TypeLiteral<? extends ListPresenterModeLogic<C, RP, M, P>> modeLogic;

    public static <C extends ObjectListBase, RP extends ObjectListContext, M extends ObjectListMode, P extends ObjectListPrs>
        ListPresenterModeContentContextGinModule<C, RP, M, P> create(
                Class<C> content, Class<RP> listContext, Class<M> mode, Class<P> prs)
    {
        return new ListPresenterModeContentContextGinModule<>(content, listContext, mode, prs);
    }

    private ListPresenterModeContentContextGinModule(
            Class<C> content, Class<RP> listContext, Class<M> mode, Class<P> prs)
    {
        this.content = Gin.type(content);
        this.listContext = Gin.type(listContext);
        this.mode = Gin.type(mode);
        this.prs = Gin.type(prs);
    }


    /**
     * Returns this, so the call can be chained onto create.
     */
    public ListPresenterModeContentContextGinModule<C, RP, M, P> setModeLogic(
            TypeLiteral<? extends ListPresenterModeLogic<C, RP, M, P>> modeLogic)
    {
        this.modeLogic = modeLogic;
        return this;
    }

    @Override
    protected void configure()
    {
        // The key is ListPresenterModeLogic with type arguments in the order content, list
        // context, mode, presentation, which matches the class parameters C, RP, M, P.
        bind(Gin.typeLiteral(ListPresenterModeLogic.class, content, listContext, mode, prs)).to(modeLogic).in(Singleton.class);
    }
}
