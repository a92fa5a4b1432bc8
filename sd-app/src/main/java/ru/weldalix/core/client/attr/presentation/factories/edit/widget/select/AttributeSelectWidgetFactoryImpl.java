/*
 * Builds an attribute's select widget asynchronously and passes it to a callback. create wraps the
 * presentation context in a SelectWidgetContext and lets the permitted-types initializer and then
 * the relations initializer fill it. It then hangs a ready callback on the context's ready state,
 * which, per that class's documentation, marks when the context holds all the data it needs. Once
 * ready, buildWidgetInt asks the strategy whether a flat list fits, given the presentation marker
 * and the filled context. It then delegates to the cell-list factory or to the tree factory, and
 * either one delivers the widget to the caller's callback.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list.AttributeSelectCellListFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.permitted.AttributeSelectPermittedTypesInitializer;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.relations.AttributeSelectRelationsInitializer;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.strategy.AttributeSelectWidgetStategy;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.tree.AttributeSelectTreeFactory;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.clselect.AbstractSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * The type parameters P, F and PP carry no data; they pick which generic bindings the injector
 * supplies for the fields below.
 */
public class AttributeSelectWidgetFactoryImpl<T, W extends AbstractSelectCellList<DtObject, T>, P extends PrsFactoryEditSelectGinModule.PermittedTypes, F extends DtoTreeGinModule.Folders, PP extends AttributePrsGinModule.Prs>
        extends AttributeWidgetFactoryEditImpl<T, PP>
{
    /**
     * Decides list versus tree; it is parameterised by the same folders marker F as the tree
     * factory.
     */
    @Inject
    private AttributeSelectWidgetStategy<F> widgetStrategy;
    @Inject
    private AttributeSelectTreeFactory<T, F> selectTreeFactory;
    /**
     * Used when the strategy chooses a flat list; it reports through the same callback as the tree
     * path.
     */
    @Inject
    private AttributeSelectCellListFactoryImpl<T, W, CLSelectBuilderGinModule.Option, PP> selectListFactory;

    /** Определяет возможные типы для выбора */
    @Inject
    private AttributeSelectPermittedTypesInitializer<T, P> permitted;
    /** Определяет отношения для вычисления возможных значений */
    @Inject
    private AttributeSelectRelationsInitializer<DtoTreeGinModule.WithoutFolders> relations;

    /**
     * The presentation marker itself, passed to the strategy so the list-or-tree choice can depend
     * on it.
     */
    @Inject
    private PP prs;

    @Override
    public HasValueOrThrow<T> create(PresentationContext context)
    {
        return null;
    }

    /**
     * Context filling happens here, and the widget is built only later in the ready callback, so
     * the callback may fire after this method returns.
     */
    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<T>> callback)
    {
        // A fresh context per call, so permitted types and relations from one widget never leak
        // into another.
        SelectWidgetContext selectContext = new SelectWidgetContext(context);
        permitted.init(context, selectContext);
        relations.init(context, selectContext);
        // The ready callback is registered after both initializers have been started, so building
        // waits on whatever they still have pending.
        selectContext.getReadyState().ready(buildWidget(context, selectContext, callback));
    }

    /**
     * Protected so subclasses can change how the widget is built once the context is ready.
     */
    protected void buildWidgetInt(PresentationContext context, SelectWidgetContext selectContext,
            AsyncCallback<HasValueOrThrow<T>> callback)
    {
        // The decision reads the context after initialization, so permitted types and relations
        // are already filled in.
        if (widgetStrategy.isList(prs, selectContext))
        {
            selectListFactory.create(context, selectContext, callback);
        }
        else
        {
            selectTreeFactory.buildTree(context, selectContext, callback);
        }
    }

    /**
     * Wraps buildWidgetInt in a ReadyCallback so the arguments are captured until the ready state
     * fires.
     */
    private HasReadyState.ReadyCallback buildWidget(PresentationContext context, SelectWidgetContext selectContext,
            AsyncCallback<HasValueOrThrow<T>> callback)
    {
        return new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                buildWidgetInt(context, selectContext, callback);
            }
        };
    }

}
