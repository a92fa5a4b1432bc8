/*
 * Binds the reference card selector by asking the server for the navigation references and filling
 * the select list from the response.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.forms.properties;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.navigationsettings.Reference;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetNavigationReferencesResponse;

@Singleton
public class ReferenceValueBindDelegateImpl extends PropertyDelegateBindImpl<Reference, SingleSelectProperty<Reference>>
{
	@Inject
	DispatchAsync dispatch;
	
	@Override
	public void bindProperty(PropertyContainerContext context, SingleSelectProperty<Reference> property, AsyncCallback<Void> callback)
	{
		// Captured as final so the anonymous callback can fill it when the response arrives.
		final SingleSelectList<Reference, HasSearch> selectList = property.getValueWidget();
		GetNavigationReferencesAction action = new GetNavigationReferencesAction();
		// The list is filled only inside the response handler, after the server answers; the
		// supplied callback is wrapped by CallbackDecorator rather than called here.
		dispatch.execute(action, 
						 new CallbackDecorator<GetNavigationReferencesResponse, Void>(callback)
						 {
							@Override
							protected Void apply(GetNavigationReferencesResponse from)
							{
								// An empty option lets the field stay unset, matching the null
								// that the type-change delegate writes when the type is not
								// reference.
								selectList.setHasEmptyOption(true);
								for(Reference reference : from.res)
								{
									// Each reference is added with its level, which the list
									// receives as the item's nesting depth.
									selectList.addItem(reference, true, reference.getLevel());
								}
								return null;
							}
						 });
	}
}
