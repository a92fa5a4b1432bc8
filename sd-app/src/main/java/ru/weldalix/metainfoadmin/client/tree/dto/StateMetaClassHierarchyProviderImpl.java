/*
 * Builds a hierarchy that includes workflow states. It first loads the descendant classes of the
 * context's root, then asks the admin service for the states of those classes. Finally, it reports
 * a DtoStateHierarchy that combines the class list with the state map.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.wf.FakeState;

public class StateMetaClassHierarchyProviderImpl implements
		MetaClassHierarchyProvider<StateDtoMetaClassTreeContext>
{
	@Inject
	private MetainfoServiceAsync metainfoService;

	@Inject
	private AdminMetainfoServiceAsync adminMetainfoService;

	@Override
	public void get(StateDtoMetaClassTreeContext context, AsyncCallback<DtoMetaClassHierarchy> callback)
	{
		// The two requests are chained rather than sent together, because the state request needs
		// the fqns from the first result.
		metainfoService.getDescendantClasses(context.getRootFqn(), true,
		        new BasicCallback<List<MetaClassLite>>()
		        {
			        @Override
					protected void handleSuccess(final List<MetaClassLite> metaClasses)
			        {
				        // Each loaded metaclass is reduced to its fqn for the state request. The
				        // full class list stays final so the inner callback can use it to build
				        // the result.
				        Collection<ClassFqn> fqns = CollectionUtils.transform(metaClasses,
				                MetaClassLite.FQN_EXTRACTOR);
				        adminMetainfoService.getStates(fqns,
				                new BasicCallback<Map<ClassFqn, ArrayList<FakeState>>>()
				                {
					                @Override
									protected void handleSuccess(Map<ClassFqn, ArrayList<FakeState>> states)
					                {
						                // This class only ever calls callback.onSuccess. Handling
						                // of a failed request is left to BasicCallback.
						                callback.onSuccess(new DtoStateHierarchy(metaClasses, states));
					                }
				                });
			        }
		        });
	}
}
