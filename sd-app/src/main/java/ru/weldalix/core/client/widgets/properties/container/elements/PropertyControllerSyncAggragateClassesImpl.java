/*
 * Controller for a property that holds a collection of meta classes, shown as a cell list whose
 * selectable entries are filtered by a stateful predicate that lets the employee class through
 * only once. Method injection of setUpProperty creates the predicate and the property, and it must
 * run before doBind uses them. doBind resets the predicate and optionally puts the property on the
 * form. It then sets the property up and hands over to the bind delegate, or completes at once
 * when there is none.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.ValueCellListProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class PropertyControllerSyncAggragateClassesImpl extends PropertyControllerImpl<Collection<MetaClassLite>,
		ValueCellListProperty<MetaClassLite>>
{
	/**
	 * Разрешает выбрать класс сотрудника только один раз до сброса
	 */
	private static class AggregatedClassesSelectablePredicate implements Predicate<MetaClassLite>
	{
		/**
		 * Set by the first employee-class input and cleared only by reset, so apply gives
		 * different answers for the same input over time.
		 */
		private boolean employeeSelected = false;

		@Override
		public boolean apply(MetaClassLite input)
		{
			if (Constants.Employee.FQN.equals(input.getFqn()))
			{
				if (employeeSelected)
				{
					// A second employee-class input in the same round is not selectable.
					return false;
				}
				employeeSelected = true;
			}
			return true;
		}

		public void reset()
		{
			employeeSelected = false;
		}
	}

	private AggregatedClassesSelectablePredicate selectablePredicate;

	@Inject
	public PropertyControllerSyncAggragateClassesImpl(@Assisted String code,
			@Assisted PropertyContainerContext context, @Assisted PropertyParametersDescriptor propertyParams,
			@Assisted PropertyDelegateDescriptor<Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>> propertyDelegates)
	{
		super(code, context, propertyParams, propertyDelegates);
	}

	@Inject
	public void setUpProperty(PropertiesGinjector.ValueCellListPropertyFactory<MetaClassLite> property)
	{
		selectablePredicate = new AggregatedClassesSelectablePredicate();
		this.property = property.create(selectablePredicate);
	}

	@Override
	protected void doBind(AsyncCallback<Void> callback)
	{
		// Clearing the flag on every bind lets the employee class be chosen again after a rebind.
		selectablePredicate.reset();
		if (propertyParams.isDisplayedOnBind())
		{
			addProperty();
		}

		bindProperty();

		PropertyDelegateBind<Collection<MetaClassLite>, ValueCellListProperty<MetaClassLite>> bindDelegate = propertyDelegates.getBindDelegate();
		if (bindDelegate != null)
		{
			bindDelegate.bindProperty(context, property, callback);
		}
		else
		{
			// Without a bind delegate the callback completes synchronously, before doBind returns.
			callback.onSuccess(null);
		}
	}
}
