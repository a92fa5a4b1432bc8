/*
 * Refreshes the reference tab selector from the current type and card, reporting through the
 * callback whether the row has options to offer.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;
import ru.weldalix.core.shared.navigationsettings.MenuItem.MenuItemType;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesToTabAction;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesToTabResponse;

@Singleton
public class ReferenceValueTabPropertyDelegateRefreshImpl implements PropertyDelegateRefresh<Reference, SingleSelectProperty<Reference>>
{
    @Inject
    private DispatchAsync dispatch;
    
	@Override
	public void refreshProperty(final PropertyContainerContext context, final SingleSelectProperty<Reference> property, final AsyncCallback<Boolean> callback)
	{
	    context.getPropertyValues().getProperty("menuItemType");
		MenuItemType type = MenuItemType.valueOf((String) context.getPropertyValues().getProperty("menuItemType"));
		// Each early exit clears the stored tab and reports false, so a stale tab never outlives
		// the conditions that allowed it.
		if (!MenuItemType.reference.equals(type))
		{
			context.setProperty("MenuItemForReferenceTab", null);
			callback.onSuccess(false);
			return;
		}
		Reference reference = context.getPropertyValues().getProperty("MenuItemForReference");
		if (reference == null)
		{
			context.setProperty("MenuItemForReferenceTab", null);
			callback.onSuccess(false);
			return;
		}
		// Only a reference that carries at least one tab UUID can have tabs to pick from.
		boolean tabSelected = !ObjectUtils.isEmpty(reference.getTabUUIDs());
		if (!tabSelected)
		{
			context.setProperty("MenuItemForReferenceTab", null);
			callback.onSuccess(false);
			return;
		}
		// Only the first tab UUID is sent; for a reference with tabs [A, B], only A together with
		// the class FQN is queried.
		dispatch.execute(new GetNavigationReferencesToTabAction(reference.getClassFqn(), reference.getTabUUIDs().get(0)), new BasicCallback<GetNavigationReferencesToTabResponse>()
		{
			@Override
			protected void handleSuccess(GetNavigationReferencesToTabResponse response)
			{
				// Clearing first stops options from an earlier card piling up across refreshes.
				property.getValueWidget().clear();
				for (Reference reference : response.res)
				{
					property.getValueWidget().addItem(reference, true, reference.getLevel());
				}
				// Re-applies the stored value after the options are rebuilt, so the current
				// selection is shown once its option exists.
				property.setValue(context.getPropertyValues().getProperty("MenuItemForReferenceTab"));
				// An empty response reports false, the same answer the early exits give.
				callback.onSuccess(!response.res.isEmpty());
			}
		});
	}
}
