/*
 * Loads a class hierarchy for a tree context by asking the admin metainfo service for the
 * descendants of the context's root class. The returned list is wrapped in a DtoMetaClassHierarchy
 * before it reaches the caller's callback.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class HierarchicalMetaClassHierarchyProviderImpl<T extends DtoMetaClassTreeContext> implements
		MetaClassHierarchyProvider<T>
{

	@Inject
	private AdminMetainfoServiceAsync metainfoService;

	@Override
	public void get(T context, AsyncCallback<DtoMetaClassHierarchy> callback)
	{
		// The boolean sent with the root fqn is fixed at true for every context. The decorator's
		// apply turns the service's list into the hierarchy type the caller's callback expects.
		metainfoService.getDescendantClasses(context.getRootFqn(), true,
		        new CallbackDecorator<List<MetaClassLite>, DtoMetaClassHierarchy>(callback)
		        {
			        @Override
					protected DtoMetaClassHierarchy apply(List<MetaClassLite> metaClasses)
			        {
				        return new DtoMetaClassHierarchy(metaClasses);
			        }
		        });
	}
}
