/*
 * Builds the responsible edit control asynchronously: a select context is filled with permitted
 * types, the aggregate tree factory builds a tree selector, and that selector is wrapped in a
 * responsible tree widget driven by a fresh handler. Only the callback form of create works; the
 * synchronous form throws. An inner handler resets the tree whenever a filter event names the
 * edited attribute.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.tree;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted.AggregateSelectPermittedTypesInitializer;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.tree.AggregateSelectTreeFactory;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleIdentifier;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика выбора для дерева
 */
public class ResponsibleTreeWidgetFactoryImpl<T, F extends DtoTreeGinModule.Folders, A extends DtoTreeGinModule.Aggregate,
        P extends AttributePrsGinModule.AggregateEdit>
        extends AttributeWidgetFactoryEditImpl<T, P>
{

    /** Для проверки допустимых типов в случае с вычисляемым атрибутом */
    @Inject
    private AggregateSelectPermittedTypesInitializer<PrsFactoryEditSelectGinModule.WithPermittedTypes> permitted;

    /** Для построения виджета дерева */
    @Inject
    private AggregateSelectTreeFactory<T, F, A> selectTreeFactory;
    
    /** Фабрика для создания виджет взятия ответственного с подгрузкой дерева */
	@Inject
    private Provider<ResponsibleTreeEditWidget> responsibleWidgetProvider;
    
    /** Фабрика для создания хандлера взятия ответственного с подгрузкой дерева */
	@Inject
    private Provider<ResponsibleTreeEditHandler> responsiblePresenterProvider;
	
	/** Для фильтрации при изменении значения выбор */
    private class SelectTreeFilterHandler
            implements FilterFieldEventHandler
    {
        /**
         * Attribute whose code is matched against incoming filter events.
         */
        Attribute attribute;
        /**
         * Selector to reset; it is reset only when it is a PopupValueCellTree.
         */
        HasValueOrThrow<T> tree;

        SelectTreeFilterHandler(HasValueOrThrow<T> select, Attribute attribute)
        {
            this.tree = select;
            this.attribute = attribute;
        }

        @Override
        public void onFilterField(FilterFieldEvent e)
        {
            // Events for other attribute codes are ignored, as are selectors that are not
            // PopupValueCellTree.
            if(attribute.getCode().equals(e.getAttr()) && tree instanceof PopupValueCellTree)
            {
                ((PopupValueCellTree)tree).resetTree();
            }
        }
    }
	
	/**
	 * Asked for a new UUID at the start of every asynchronous create.
	 */
	@Inject
	private ResponsibleIdentifier respIdentifier;
	
	@Override
    public HasValueOrThrow<T> create(PresentationContext context)
    {
        // The widget needs an asynchronous tree build, so callers must use the callback form of
        // create.
        throw new UnsupportedOperationException();
    }

    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<T>> callback)
    {
    	// A new identifier is generated for each widget before anything else is built.
    	respIdentifier.generateNextUUID();
        AggregateSelectWidgetContext selectContext = new AggregateSelectWidgetContext();
        // init fills the select context before it is handed to buildTree, so the tree factory gets
        // the initialised context.
        permitted.init(context, selectContext);       
        selectTreeFactory.buildTree(context, selectContext, new BasicCallback<HasValueOrThrow<T>>()
        {
            @Override
            public void handleSuccess(HasValueOrThrow<T> value)
            {
                // The filter handler is added to the tree's own widget, so only FilterFieldEvents
                // fired on that widget reach it.
                value.asWidget()
                        .addHandler(new SelectTreeFilterHandler(value, context.getAttribute()), FilterFieldEvent.getType());
                // Providers give a fresh widget and handler per call; the widget is initialised
                // with the tree before the handler is bound to it.
                ResponsibleTreeEditWidget responsibleWidget = responsibleWidgetProvider.get();
                responsibleWidget.init(context, (HasValueOrThrow<DtObject>)value);
                ResponsibleTreeEditHandler responsiblePresenter = responsiblePresenterProvider.get();
                responsiblePresenter.init(responsibleWidget, context);
                // The double cast through a wildcard lets the DtObject-typed widget be returned as
                // HasValueOrThrow<T>; it is unchecked and does not verify T.
                callback.onSuccess((HasValueOrThrow<T>)(HasValueOrThrow<?>)responsibleWidget);
            }
        });
    }

}
