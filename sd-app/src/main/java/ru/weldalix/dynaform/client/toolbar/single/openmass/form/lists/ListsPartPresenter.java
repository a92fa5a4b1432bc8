/*
 * Runs the two lists of the mass call form, dependent calls and available calls, each an advanced
 * multi-selection list under a block title. onBind creates both list presenters, and
 * refreshDisplay rebuilds their criteria and redraws them once the context is ready. List action
 * events move UUIDs between the included and excluded sets of both contents, and
 * reflectContextValues resets those sets from the context object. onApply gives the collected sets
 * to the apply handler, so the sets form the state shared by every method here.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallListsPresenter;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.AvailableMassCallListType;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.DependentMassCallListType;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.ListsPartPresenterModifier;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListPart;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionEvent;
import ru.weldalix.objectlist.client.actionhandler.ObjectListActionHandler;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.data.AdvListReloadedEvent;

public class ListsPartPresenter<T extends MassCallListPart, R extends DynaContext> extends ContextPresenter<DynaContext, ListsPartDisplay>
		implements ObjectListActionHandler, MassCallListsPresenter<R>
{
	@Inject
	@Named("multiSelectionList")
	private Provider<ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive>> advListPresenterProvider;

	@Inject
	MassCallFormListsGinModule.CallsContentProvider<T, AvailableMassCallListType> availableCallsContentProvider;

	@Inject
	MassCallFormListsGinModule.CallsDtoCriteriaProvider<T, AvailableMassCallListType> availableCallsCriteriaProvider;
	
	@Inject
	MassCallFormListsGinModule.CallsContentProvider<T, DependentMassCallListType> dependantCallsContentProvider;

	@Inject
	MassCallFormListsGinModule.CallsDtoCriteriaProvider<T, DependentMassCallListType> dependantCallsCriteriaProvider;
	
	@Inject
	Provider<BlockTitle> blockTitleProvider;

	@Inject
	ListPartMessages<T, AvailableMassCallListType> availableMessages;

	@Inject
	ListPartMessages<T, DependentMassCallListType> dependentMessages;

	@Inject
	ListsPartApplyHandler<T, R> applyHandler;

	@Inject
	ActionEnabledPredicateAvailableCallsFactory<T> actionEnabledPredicateAvailableCallsFactory;

	@Inject
	EventBus globalEventBus;
	
	@Inject
	ListsPartPresenterModifier<R> modifier;
	
	@Inject
	WidgetResources resources; 

	ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> dependantCallsPresenter;

	ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> availableCallsPresenter;

	CustomList dependantCallsContent;

	CustomList availableCallsContent;

	@SuppressWarnings("javadoc")
	@Inject
	public ListsPartPresenter(ListsPartDisplay display, @Named("new") EventBus eventBus, @Assisted R context)
	{
		// The superclass receives a DefaultDynaContext built from the given context and the new
		// event bus, not the given context itself.
		super(display, eventBus, new DefaultDynaContext(context, eventBus));
	}

	@Override
	public void onApply(AsyncCallback<GetDtObjectResponse> callback)
	{
		// The context object's UUID becomes the master call UUID; assertObjectNotNull guards
		// against a missing object before that UUID is read.
		DtObject object = context.getObject();
		CommonUtils.assertObjectNotNull(object);
		applyHandler.onApply(dependantCallsContent, availableCallsContent, object.getUUID(), callback);
	}

	@Override
	public void onObjectListAction(ObjectListActionEvent event)
	{
		// Event values are reduced to a set of UUIDs, so duplicate rows collapse into one.
		Set<String> uuids = Sets.newHashSet(Collections2.transform(event.getValues(), CommonUtils.UUIDExtractor.INSTANCE));
		// massAction moves UUIDs into the dependent included set and the available excluded set;
		// unmassAction does the reverse, each through updateUuidSets.
		if ("massAction".equals(event.getAction()))
		{
			updateUuidSets(dependantCallsContent.getIncludedUuids(), dependantCallsContent.getExcludedUuids(), uuids);
			updateUuidSets(availableCallsContent.getExcludedUuids(), availableCallsContent.getIncludedUuids(), uuids);
		}
		else if ("unmassAction".equals(event.getAction()))
		{
			updateUuidSets(dependantCallsContent.getExcludedUuids(), dependantCallsContent.getIncludedUuids(), uuids);
			updateUuidSets(availableCallsContent.getIncludedUuids(), availableCallsContent.getExcludedUuids(), uuids);
		}
		// Both lists redraw after any action event, including unknown actions, because these calls
		// sit outside the branches.
		dependantCallsPresenter.refreshDisplay();
		availableCallsPresenter.refreshDisplay();
	}

	@Override
	public void refreshDisplay()
	{
		super.refreshDisplay();
		// Criteria are rebuilt from the current context on each refresh, so the lists reload only
		// after the context reports ready.
		availableCallsContent.setCriteria(availableCallsCriteriaProvider.create(context, "forMassForm"));
		dependantCallsContent.setCriteria(dependantCallsCriteriaProvider.create(context, "forMassForm"));
		context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
		{
			@Override
			public void onReady()
			{
				dependantCallsPresenter.refreshDisplay();
				availableCallsPresenter.refreshDisplay();
			}
		});
	}

	@Override
	protected void onBind()
	{
		// List action events raised on the context's event bus arrive at onObjectListAction.
		registerHandler(context.getEventBus().addHandler(ObjectListActionEvent.getType(), this));
		// Dependent calls must be bound first: bindAvailableCalls passes dependantCallsContent to
		// the predicate factory, and that field would still be null otherwise.
		bindDependentCalls();
		bindAvailableCalls();
	}
	
	private void bindAdvList(CustomList content, ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> presenter, String title, String debugId)
	{
		BlockTitle blockTitle = blockTitleProvider.get();
		blockTitle.setControlledWidget(presenter.getDisplay());
		blockTitle.setText(title);
		// The modifier controls whether the title is enabled and whether its arrow shows.
		blockTitle.setEnabled(modifier.isBlockTitleEnabled());
		blockTitle.setArrowVisible(modifier.isBlockTitleEnabled());

		// Each title goes in before its list, so it sits directly above it, and the dependent pair
		// comes first in the panel.
		getDisplay().getPanel().add(blockTitle);
		getDisplay().getPanel().add(presenter.getDisplay());
		// Every row gets the same table row style, whatever the row or index.
		presenter.getListComponents().getTable().setRowStyles(new RowStyles<DtObject>()
		{
			@Override
			public String getStyleNames(DtObject row, int rowIndex)
			{
				return resources.tables().tableRow();
			}
		});
		presenter.init(content, context);
		presenter.bind();
		presenter.getDisplay().asWidget().ensureDebugId(debugId);
	}

	private void bindAvailableCalls()
	{
		availableCallsPresenter = advListPresenterProvider.get();

		// The predicate for the available list is built from the dependent content, and only a
		// non-null predicate is registered through registerHandler on the global bus for reload
		// events.
		ActionEnabledPredicate availableCallsActionEnabledPredicate = actionEnabledPredicateAvailableCallsFactory
				.create(dependantCallsContent, availableCallsPresenter);
		if (availableCallsActionEnabledPredicate != null)
		{
			registerHandler(globalEventBus.addHandler(AdvListReloadedEvent.getType(), availableCallsActionEnabledPredicate));
		}
		// The same predicate, possibly null, goes to the available content provider; the dependent
		// list's provider gets null instead.
		availableCallsContent = availableCallsContentProvider.create(context, availableCallsActionEnabledPredicate, "forMassForm");
		bindAdvList(availableCallsContent, availableCallsPresenter, availableMessages.title(), "availableSC");
	}

	private void bindDependentCalls()
	{
		dependantCallsPresenter = advListPresenterProvider.get();
		dependantCallsContent = dependantCallsContentProvider.create(context, null, "forMassForm");
		bindAdvList(dependantCallsContent, dependantCallsPresenter, dependentMessages.title(), "dependantSC");
	}

	/**
	 * Moves the given uuids out of setToRemoveFrom; those that were not in it are added to setToAdd.
	 */
	private void updateUuidSets(Set<String> setToAdd, Set<String> setToRemoveFrom, Set<String> uuids)
	{
		Set<String> previouslyNotRemovedUuids = Sets.difference(uuids, setToRemoveFrom);
		setToAdd.addAll(previouslyNotRemovedUuids);
		setToRemoveFrom.removeAll(uuids);
	}

	/**
	 * Clears all four sets and refills them from the context object. When mass is true it uses the
	 * massProblemSlaves collection; otherwise it uses the single masterMassProblem object, if one
	 * is set. Those UUIDs go into the dependent included set and the available excluded set.
	 * Example: mass false with a master of UUID m gives dependent included {m} and available
	 * excluded {m}.
	 */
	@Override
	public void reflectContextValues(boolean mass)
	{
		dependantCallsContent.getIncludedUuids().clear();
		dependantCallsContent.getExcludedUuids().clear();
		availableCallsContent.getIncludedUuids().clear();
		availableCallsContent.getExcludedUuids().clear();
		
		Collection<DtObject> dtos = null;
		DtObject object = context.getObject();
		CommonUtils.assertObjectNotNull(object);
		if (mass)
		{
			Object prop = object.getProperty("massProblemSlaves");
			dtos = (Collection<DtObject>) prop;
		}
		else
		{
			Object prop = object.getProperty("masterMassProblem");
			DtObject master = (DtObject) prop;
			// dtos stays null when no master is set.
			dtos = master != null ? Collections.singleton(master) : dtos;
		}
		// When dtos holds no elements, nothing is added and all four sets stay empty.
		if (!ObjectUtils.isEmpty(dtos))
		{
			Collection<String> uuids = Collections2.transform(dtos, CommonUtils.UUIDExtractor.INSTANCE);
			dependantCallsContent.getIncludedUuids().addAll(uuids);
			availableCallsContent.getExcludedUuids().addAll(uuids);
		}
	}
}
