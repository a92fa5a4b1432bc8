/*
 * Fills the determiner list box with value-map catalog items that can drive the current attribute.
 * bindProperty queries the items on the server and hands the reply to GetVMapItemsCallback, which
 * filters them further before adding them to the widget. The query returns non-removed folders,
 * plus non-folder items whose type is null or not "esc" and whose linkedClass falls under the
 * metaclass's class hierarchy, sorted by title in tree order. The callback then keeps every
 * folder, and keeps a non-folder item only if one of its linked classes is exactly the metaclass
 * FQN or its class FQN and its targetAttrs include the attribute code.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateBind;

/**
 * Подбирает доступные для типа значение определяемого атрибута
 */
public class DeterminerBindDelegateImpl<F extends ObjectForm> extends PropertyDelegateBindImpl<String, ListBoxWithEmptyOptProperty>
        implements AttributeFormPropertyDelegateBind<F, String, ListBoxWithEmptyOptProperty>
{
    /**
     * Runs the catalog query in bindProperty.
     */
    @Inject
    ObjectService objectService;
    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * Carries the context, widget, FQN filter and caller callback from bindProperty into the
     * asynchronous reply, where the widget is filled.
     */
    private class GetVMapItemsCallback extends BasicCallback<List<DtObject>>
    {
    	private final PropertyContainerContext context;
    	private final ListBoxWithEmptyOptProperty property;
        /**
         * Membership test over exactly two FQNs: the metaclass FQN and its class FQN.
         */
        private final Predicate<ClassFqn> fqnFilter;
    	private final AsyncCallback<Void> callback;

    	public GetVMapItemsCallback(PropertyContainerContext context,
    			ListBoxWithEmptyOptProperty property, Predicate<ClassFqn> fqnFilter, AsyncCallback<Void> callback)
		{
			this.context = context;
			this.property = property;
            this.fqnFilter = fqnFilter;
			this.callback = callback;
		}

		@Override
    	protected void handleSuccess(List<DtObject> items)
    	{
            // bindProperty sends the request only when this attribute is non-null, and its code is
            // matched against each item's targetAttrs.
            Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
    		for(DtObject item : items)
    		{
    			// The unboxing cast requires every returned item to have a non-null folder flag.
    			boolean isFolder = (boolean)item.getProperty("folder");
    			boolean matchFqn = false;
                if(!isFolder)
                {
                    // The query's hierarchy filter can admit items linked elsewhere under the
                    // class, so this test narrows them. For example, for an attribute on type T of
                    // class C, an item linked to C or T matches, but one linked only to another
                    // type of C does not.
                    matchFqn = Iterables.any(
                            (Iterable<DtObject>)item.getProperty("linkedClasses"),
                            Predicates.compose(fqnFilter, DtObject.FQN_EXTRACTOR));
                }

    			// Folders are added with no condition, so a folder can appear even when none of
    			// its items pass the filter.
    			if(isFolder || (matchFqn && ((Collection<String>)item.getProperty("targetAttrs")).contains(attr.getCode())))
    			{
		    		// The third argument is false for folders and true for kept items, and
		    		// treeLevel sets the indent.
		    		property.getValueWidget().addItemWithIndent(
		    				item.getTitle(), (String)item.getProperty("code"), !isFolder, (int)item.getProperty("treeLevel"));

    			}
    		}

	        // The widget is filled synchronously before the caller continues; Void results are
	        // signalled with null.
	        callback.onSuccess(null);
    	}

    }

    @Override
    public void bindProperty(final PropertyContainerContext context, final ListBoxWithEmptyOptProperty property, final AsyncCallback<Void> callback)
    {
        final Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        // Without an attribute in the context, the list stays unfilled and no server call is made.
        if(attr == null)
        {
            callback.onSuccess(null);
            return;
        }
        MetaClass metaClass = (MetaClass)context.getContextValues().getProperty("metainfo");
        ClassFqn fqn = metaClass.getFqn();
        // The two FQNs here drive the client-side match in GetVMapItemsCallback.
        final List<ClassFqn> fqns = Arrays.asList(fqn, fqn.fqnOfClass());

        // The query requests only the columns the callback reads, and treeSort keeps folders and
        // their children in hierarchy order so that treeLevel indentation lines up.
        DtoCriteria criteria =
        		new DtoCriteria(Constants.ValueMapCatalogItem.FQN).addFilters(
        				Filters.removed(false),
        				Filters.or(
            				Filters.eq("folder", true),
            				Filters.and(
            					Filters.eq("folder", false),
            					Filters.or(
            						Filters.eq("type", null),
            						Filters.not(Filters.eq("type", "esc"))
						    ),
						    Filters.fqnHierarhyDescendants("linkedClass", fqn.fqnOfClass(), true)
						))).setProperties("code", "title", "targetAttrs", "linkedClasses", "folder").
        		addOrders(new Order("title")).treeSort(true);

        objectService.listObjects(criteria, new GetVMapItemsCallback(context, property, Predicates.in(fqns), callback));
    }
}
