/*
 * Loads the class hierarchy for a tree context asynchronously. get asks the metainfo service for
 * the classes that match the context's hierarchy filter. A CallbackDecorator wrapping the caller's
 * callback turns the returned list of lightweight class descriptions into a DtoMetaClassHierarchy.
 * get returns at once, and the hierarchy is delivered only through the callback.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;

import java.util.List;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Дефолтная имплементация провайдера иерархии классов
 * 
 * 
 * @param <T> - контекст дерева
 */
public class DefaultMetaClassHierarchyProviderImpl<T extends DtoMetaClassTreeContext> implements MetaClassHierarchyProvider<T>
{
	@Inject
	private MetainfoServiceAsync metainfoService;

	@Override
	public void get(final T context, AsyncCallback<DtoMetaClassHierarchy> callback)
	{
		AsyncCallback<List<MetaClassLite>> cb = new CallbackDecorator<List<MetaClassLite>, DtoMetaClassHierarchy>(callback)
		{

			@Override
			protected DtoMetaClassHierarchy apply(List<MetaClassLite> from)
			{
				return new DtoMetaClassHierarchy(from);
			}
		};
		metainfoService.getMetaClasses(context.getHierarchyFilter(), cb);
	}
}
