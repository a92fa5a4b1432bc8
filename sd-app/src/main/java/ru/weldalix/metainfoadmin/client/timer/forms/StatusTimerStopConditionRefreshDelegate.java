/*
 * Refreshes the stop-state selection of a status-based timer. It acts only when the timer
 * condition is StatusTimerCondition; for any other condition it reports false. Stop states that
 * are also chosen as start states are removed. When that removes anything, a remaining state of a
 * metaclass is kept only if the same state of every child metaclass is still selected. The new
 * value is then set and announced, the tree is reopened to redraw, and true is reported.
 */
package ru.weldalix.metainfoadmin.client.timer.forms;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.StateFilteredHierarchyMultiSelectionModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.timer.definition.MetaClassState;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.timer.TimerConstants;

public class StatusTimerStopConditionRefreshDelegate
		implements
		PropertyDelegateRefresh<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>>>

{
	/**
	 * Maps a child class FQN to its MetaClassState for one fixed state code, so a parent's state
	 * can be expanded across its children.
	 */
	private static class FromFqnToMetaClassStateFunction implements Function<ClassFqn, MetaClassState>
	{
		String stateCode;

		public FromFqnToMetaClassStateFunction(String stateCode)
		{
			this.stateCode = stateCode;
		}

		public MetaClassState apply(ClassFqn input)
		{
			return new MetaClassState(input, stateCode);
		}
	}

	@Inject
	TimerConstants timerConstants;

	@Override
	public void refreshProperty(
			final PropertyContainerContext context,
			PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, StateFilteredHierarchyMultiSelectionModel>> property,
			final AsyncCallback<Boolean> callback)
	{
		if (!"StatusTimerCondition".equals(context.getPropertyValues().getProperty("timerCondition")))
		{
			callback.onSuccess(false);
			return;
		}
		// Both collections are read from the container's values rather than from the property
		// widget.
		final Collection<DtObject> oldValue = (Collection<DtObject>) context.getPropertyValues().getProperty(
				"stateConditionStopStates");
		Collection<DtObject> statesForRun = (Collection<DtObject>) context.getPropertyValues().getProperty(
				"stateConditionStates");
		// With either collection missing, the value is left as it is and only the tree redraw
		// below runs.
		if (null != oldValue && null != statesForRun)
		{
			// Example: stop states {A:closed, B:closed} and start states {A:closed} leave the view
			// {B:closed}.
			final Sets.SetView<DtObject> newValue = Sets.difference(Sets.newHashSet(oldValue), Sets.newHashSet(statesForRun));
			// Equal sizes mean no overlap with the start states, so the value is kept unchanged.
			if (newValue.size() != oldValue.size())
			{
				final Map<String, MetaClassLite> metaclasses = (Map<String, MetaClassLite>) context.getContextValues()
						.getProperty("targetTypesMetaClassLite");
				if (null != metaclasses)
				{
					// The filter runs over the already reduced set, so the check of children uses
					// the selection after start states are removed.
					Set<DtObject> newHashSet = Sets.newHashSet(Collections2.filter(newValue, new Predicate<DtObject>()
					{

						@Override
						public boolean apply(DtObject input)
						{
							// The class FQN and the state code are both parsed from the DTO's
							// UUID.
							ClassFqn fqn = DtoStateHierarchy.getClassFqn(input.getUUID());
							String stateCode = DtoStateHierarchy.getStateCode(input.getUUID());
							MetaClassLite mcls = metaclasses.get(fqn.toString());
							// If B has children B1 and B2, B:closed survives only while B1:closed
							// and B2:closed are both still in the set. A class with no children
							// yields an empty collection, so its state is always kept.
							Collection<MetaClassState> metaclassStates = Collections2.transform(mcls.getChildren(),
									new FromFqnToMetaClassStateFunction(stateCode));

							return newValue.containsAll(Collections2.transform(metaclassStates,
									MetaClassState.DTO_CREATOR));
						}

					}));

					// A new HashSet is passed because the filtered collection is a live view over
					// the difference.
					property.setValue(newHashSet);

					PropertyController pc = context
							.getPropertyControllers().get("stateConditionStopStates");
					// The change event is fired explicitly so that listeners of this property see
					// the reduced selection.
					pc.fireValueChangeEvent();
				}
			}
		}
		PopupValueCellTree<?, ?, ?> tree = property.getValueWidget();
		// Closing and then reopening the root makes the tree redraw from its model, which may now
		// filter differently.
		tree.setRootOpen(false);
		tree.setRootOpen(true);
		callback.onSuccess(true);
	}
}
