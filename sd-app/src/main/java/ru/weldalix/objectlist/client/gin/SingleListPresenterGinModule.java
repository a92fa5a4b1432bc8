/*
 * Binds ListPresenter for one combination of content, context, presentation and mode classes to
 * the presenter implementation that matches the presentation class, optionally under a name. The
 * constructor converts each Class to a Type with Gin.type and also keeps the raw presentation
 * class for choosing the implementation. annotated, if used, must be called before installation,
 * because configure reads the name it sets.
 */
package ru.weldalix.objectlist.client.gin;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.binder.GinAnnotatedBindingBuilder;
import com.google.inject.name.Names;

import java.lang.reflect.Type;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.ObjectListPrs;
import ru.weldalix.objectlist.client.celllist.CellList;
import ru.weldalix.objectlist.client.celllist.CellListPresenterImpl;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.advlist.AdvListPresenterImpl;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultListPresenterImpl;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Модуль для описания всех зависимостей связанных с видом представления для списка
 * <p>
 * Здесь регистрируется {@link ListPresenter} конкретного вида.
 */
public class SingleListPresenterGinModule<C extends ObjectListBase, R extends Context, RP extends ObjectListContext, M extends ObjectListMode, P extends ObjectListPrs>
        extends AbstractGinModule
{
    protected final Type content;
    protected final Type context;
    protected final Type listContext;
    protected final Type mode;
    protected final Type prs;
    /**
     * Kept as a Class, unlike the Type fields, so configure can compare it against CellList,
     * DefaultList and AdvList.
     */
    private final Class<P> prsClass;

    public static <C extends ObjectListBase, R extends Context, RP extends ObjectListContext, M extends ObjectListMode, P extends ObjectListPrs>
        SingleListPresenterGinModule<C, R, RP, M, P> create(
                Class<C> content, Class<R> context, Class<RP> listContext, Class<M> mode, Class<P> prs)
    {
        return new SingleListPresenterGinModule<>(content, context, listContext, mode, prs);
    }

    /**
     * Empty leaves the binding unnamed. Any other value becomes a Names.named qualifier.
     */
    private String listPresenterAnnotation = "";
    /**
     * Какое количество элементов рассматривать чтоб проверить есть ли еще данные для списка
     */
    public static final int DEFAULT_NEXT_CHECK_COUNT = 7;
    public static final int DEFAULT_PAGE_SIZE = 20;

    public static final String LIST_HAS_DATA = "listHasData";

    private SingleListPresenterGinModule(Class<C> content, Class<R> context, Class<RP> listContext, Class<M> mode, Class<P> prs)
    {
        this.content = Gin.type(content);
        this.context = Gin.type(context);
        this.listContext = Gin.type(listContext);
        this.mode = Gin.type(mode);
        this.prs = Gin.type(prs);
        prsClass = prs;
    }

    /**
     * Returns this for chaining after create. Passing an empty string brings back the unnamed
     * binding.
     */
    public SingleListPresenterGinModule<C, R, RP, M, P> annotated(String annotation)
    {
        listPresenterAnnotation = annotation;
        return this;
    }

    @Override
    protected void configure()
    {
        // The key orders its type arguments as content, context, presentation, mode. Every
        // implementation below takes content, context, list context, mode instead, so the
        // presentation type appears only in the key.
        @SuppressWarnings("unchecked")
        GinAnnotatedBindingBuilder<ListPresenter<C, R, P, M>> bindingBuilder = bind(Gin.typeLiteral(ListPresenter.class, content, context, prs, mode));
        if (!listPresenterAnnotation.isEmpty()) {
            bindingBuilder.annotatedWith(Names.named(listPresenterAnnotation));
        }

        // Exact class equality picks the implementation, so a subclass of CellList matches none of
        // them. A presentation class outside these three leaves the binding with no target set
        // here. For example, prs AdvList binds to AdvListPresenterImpl over content, context,
        // listContext, mode.
        if (prsClass.equals(CellList.class)) {
            bindingBuilder.to(Gin.typeLiteral(CellListPresenterImpl.class, content, context, listContext, mode));
        }
        else if (prsClass.equals(DefaultList.class)) {
            bindingBuilder.to(Gin.typeLiteral(DefaultListPresenterImpl.class, content, context, listContext, mode));
        }
        else if (prsClass.equals(AdvList.class)) {
            bindingBuilder.to(Gin.typeLiteral(AdvListPresenterImpl.class, content, context, listContext, mode));
        }
    }
}
