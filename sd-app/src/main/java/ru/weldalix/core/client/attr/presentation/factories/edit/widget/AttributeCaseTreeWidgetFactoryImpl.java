/*
 * Builds a popup tree for choosing cases under the attribute's related class, with the value as a
 * collection of ClassFqn. The async create may first ask the server for the permitted types and
 * store them on the context. It does so only when the context is filtered by script, an attribute
 * is present and the object's UUID is not "tempUuid"; otherwise every type is permitted.
 * createTree then builds the tree and wraps it in a SelectCaseTree with a cache of the loaded
 * metaclasses and the "any" option. It also registers a filter handler that, when a filter event
 * names this attribute, repeats the server query, reloads the tree and keeps only the selections
 * that are still permitted.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.events.FilterFieldEvent;
import ru.weldalix.core.client.events.FilterFieldEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.metaclass.AsyncTreeMetaClassSource;
import ru.weldalix.core.client.tree.dto.impl.metaclass.MetaClassTreeFactoryContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.tree.SelectCaseTree;
import ru.weldalix.core.client.widgets.tree.dto.DtoPopupMultiValueCellTree;
import ru.weldalix.core.shared.dispatch.GetPossibleCaseListValueAction;
import ru.weldalix.core.shared.dispatch.GetPossibleCaseListValueResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.CaseListAttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Factory providing a tree of cases for the related FQN and saving values in {@link CaseListAttributeType}.
 */
public class AttributeCaseTreeWidgetFactoryImpl
        extends
        AttributeWidgetFactoryEditImpl<Collection<ClassFqn>, AttributePrsGinModule.CaseTreeEdit>
{
	/**
	 * One handler is created per tree and registered on the SelectCaseTree widget, so it only sees
	 * FilterFieldEvents fired on that widget.
	 */
	private class SelectTreeFilterHandler implements FilterFieldEventHandler
	{
		Attribute attribute;
		SelectCaseTree tree;
		private PresentationContext context;
		private DtoPopupMultiValueCellTree<?> widget;

		SelectTreeFilterHandler(final PresentationContext context,
		        DtoPopupMultiValueCellTree<?> widget,
		        SelectCaseTree tree,
		        Attribute attribute)
		{
			this.tree = tree;
			this.attribute = attribute;
			this.context = context;
			this.widget = widget;
		}

		@Override
		public void onFilterField(FilterFieldEvent e)
		{
			// событие приходит при любом изменении любого атрибута регистрационной карты
			if (!attribute.getCode().equals(e.getAttr()))
			{
				return;
			}

			// The selection is captured before the async call, so the intersection below uses what
			// was selected when the event arrived.
			final Collection<ClassFqn> currentValue = tree.getValue();
			dispatch.execute(new GetPossibleCaseListValueAction(
			        context.getContextObject().getMetaClassLite().getFqn(),
			        context.getContextObject().getCode(), context.getObject()),
			        new BasicCallback<GetPossibleCaseListValueResponse>()
			        {
				        @Override
				        protected void handleSuccess(GetPossibleCaseListValueResponse response)
				        {
					        Collection<MetaClassLite> metaClasses = response.getMetaClasses();
					        // A null type list is treated as empty, which leaves no permitted
					        // types and turns any current selection into an empty one.
					        if (null == metaClasses)
					        {
						        metaClasses = Collections.emptyList();
					        }
					        Collection<ClassFqn> permTypesFqns = Collections2.transform(metaClasses,
					                MetaClassLite.FQN_EXTRACTOR);
					        // The new permitted list is stored on the context before the data
					        // source is reset and the root reopened, so the tree reloads with the
					        // updated list already in place.
					        context.setPermittedTypeFqns(permTypesFqns);
					        ((AsyncTreeMetaClassSource)widget.getTreeModel().getDataSource()).resetTree();
					        widget.setRootOpen(false);
					        widget.setRootOpen(true);

					        // сохранение пересечения списка и текущих значений
					        List<MetaClassLite> types = Lists.newArrayList(metaClasses);
					        if (null != currentValue)
					        {
						        // Keeps only selected fqns that are still permitted; for example,
						        // a selection of {A, B} with permitted {B, C} becomes {B}, and
						        // change events fire.
						        tree.setValue(
						                Collections2.filter(currentValue,
						                        Predicates.in(Collections2.transform(types,
						                                MetaClassLite.FQN_EXTRACTOR))),
						                true);
					        }
				        }
			        });
		}
	}

	/**
	 * Builds the metaclass tree without folders; it also fills the factory context's metaclass
	 * list that createTree reads.
	 */
	@Inject
	DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.MetaClass, DtoTreeGinModule.WithoutFolders, MetaClassTreeFactoryContext> treeFactory;
	@Inject
	DispatchAsync dispatch;
	/**
	 * The injected "anyOption" object, handed to every SelectCaseTree.
	 */
	@Inject
	@Named("anyOption")
	DtObject any;

	@Override
	public HasValueOrThrow<Collection<ClassFqn>> create(PresentationContext context)
	{
		// по контракту - не используется, но метод нужен
		return null;
	}

	@Override
	public void create(final PresentationContext context,
	        final AsyncCallback<HasValueOrThrow<Collection<ClassFqn>>> callback)
	{
		// The cast assumes a case-list attribute type; its related fqn becomes the root class of
		// the tree.
		CaseListAttributeType attrType = context.getAttributeType().cast();
		ClassFqn fqn = attrType.getRelatedFqn();
		final MetaClassTreeFactoryContext factoryContext = new MetaClassTreeFactoryContext();
		factoryContext.setFqn(fqn).setPrsContext(context);
		// The && chain reads context.getObject() only after the first two checks pass, and at that
		// point the object must be non-null because its UUID is read.
		if (context.isFilteredByScript() && context.getAttribute() != null
				&& !"tempUuid".equals(context.getObject().getUUID()))
		{
			dispatch.execute(
			        new GetPossibleCaseListValueAction(context.getContextObject().getMetaClassLite().getFqn(),
			                context.getContextObject().getCode(), context.getObject()),
			        new BasicCallback<GetPossibleCaseListValueResponse>()
					{
						@Override
						protected void handleSuccess(GetPossibleCaseListValueResponse response)
						{
							// As in the filter handler, a null type list means no permitted types.
							Collection<MetaClassLite> metaClasses = response.getMetaClasses();
							if (null == metaClasses)
							{
								metaClasses = Collections.emptyList();
							}
							Collection<ClassFqn> permTypesFqns = Collections2.transform(metaClasses,
							        MetaClassLite.FQN_EXTRACTOR);
							context.setPermittedTypeFqns(permTypesFqns);

							createTree(context, factoryContext, callback);
						}
					});
			// Returning here means the tree is built only once, inside the server callback.
			return;
		}
		// The unfiltered path marks every type as permitted on the factory context instead of
		// setting a list on the presentation context.
		factoryContext.permitAllTypes();
		createTree(context, factoryContext, callback);
	}

	private void createTree(final PresentationContext context,
	        final MetaClassTreeFactoryContext factoryContext,
	        final AsyncCallback<HasValueOrThrow<Collection<ClassFqn>>> callback)
	{
		// при создании дерева копируются типы из presentation context,
		// для того что бы не продублировать значения очищаем их
		context.getTypes().clear();
		treeFactory.createTree(factoryContext, new BasicCallback<HasValueOrThrow<Collection<DtObject>>>()
		{
			@Override
			protected void handleSuccess(HasValueOrThrow<Collection<DtObject>> widget)
			{
				// The cache is built from the metaclasses the factory context holds once the tree
				// exists, keyed by fqn.
				final SelectCaseTree selectCaseTree = new SelectCaseTree(widget,
				        initMetaClassCache(factoryContext.getMetaClasses()), any);
				// The unchecked cast assumes the tree factory returns a
				// DtoPopupMultiValueCellTree; any other widget would throw ClassCastException
				// here.
				@SuppressWarnings("unchecked")
				DtoPopupMultiValueCellTree<MultiSelectionModel<DtObject>> treeWidget = (DtoPopupMultiValueCellTree<MultiSelectionModel<DtObject>>)widget;
				selectCaseTree.asWidget().addHandler(new SelectTreeFilterHandler(context, treeWidget, selectCaseTree,
				        context.getAttribute()),
				        FilterFieldEvent.getType());
				callback.onSuccess(selectCaseTree);
			}
		});
	}

	private Map<ClassFqn, MetaClassLite> initMetaClassCache(Collection<MetaClassLite> metaClasses)
	{
		// If two metaclasses share an fqn, the later one overwrites the earlier; sizing the map to
		// the input avoids rehashing.
		Map<ClassFqn, MetaClassLite> metaClassCache = Maps.newHashMapWithExpectedSize(metaClasses.size());
		for (MetaClassLite metaClass : metaClasses)
		{
			metaClassCache.put(metaClass.getFqn(), metaClass);
		}
		return metaClassCache;
	}
}
