/*
 * Removes objects from a collection-valued attribute of an object and returns the object's
 * refreshed data. It loads the owner by uuid, filters the uuids named in the action out of the
 * attribute's current value, and saves the result through commonUtils.edit. For each of those
 * uuids it then loads the linked object. Where that object's attribute with the same code has the
 * same fqn, it also removes the owner from that side. The session is flushed before a nested
 * dispatch of GetDtObjectAction builds the response.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dispatch.UnlinkObjectAction;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик отвязки связанных по 
 * атрибуту объектов
 *
 *
 */
@Component
public class UnlinkObjectActionHandler
        extends TransactionalActionHandler<UnlinkObjectAction, GetDtObjectResponse>
{

    @Inject private AccessorHelper accessorHelper;

    @Inject private IPrefixObjectLoaderService prefixObjectLoaderService;

    @Inject private CommonUtils commonUtils;

    @Inject private MetainfoService metainfo;

    /**
     * Resolves the bean named sessionFactory. Its current session is flushed after all edits.
     */
    @Inject
    @Named(value = "sessionFactory")
    private SessionFactory sessionFactory;

    /**
     * Runs GetDtObjectAction from inside this handler to build the response.
     */
    @Inject
    private Dispatch dispatch;

    /**
     * Keeps a uuid string only if none of the given objects has that uuid. The uuids are collected
     * into a list once, at construction.
     */
    private static class RemoveDirectUnlinkedObjectsPredicate implements Predicate<String>
    {
        private List<String> uuids;

        /**
         * Конструктор
         * 
         * @param values
         */
        public RemoveDirectUnlinkedObjectsPredicate(Collection<IUUIDIdentifiable> values)
        {
            // The list is sized to the number of values. Each apply is a linear List.contains
            // scan.
            uuids = Lists.newArrayListWithCapacity(values.size());

            for(IUUIDIdentifiable item : values)
            {
                uuids.add(item.getUUID());
            }
        }

        /**
         * @see com.google.common.base.Predicate#apply(java.lang.Object)
         */
        @Override
        public boolean apply(String input)
        {
            return(!uuids.contains(input));
        }
    }

    /**
     * Keeps an object only if its uuid is not in the given list. The list is held by reference,
     * not copied.
     */
    private static class RemoveUnlinkedObjectsPredicate implements Predicate<IUUIDIdentifiable>
    {

        private List<String> uuids;

        /**
         * Конструктор
         * 
         * @param uuids список объектов на удаление
         */
        public RemoveUnlinkedObjectsPredicate(List<String> uuids)
        {
            this.uuids = uuids;
        }

        /**
         * @see com.google.common.base.Predicate#apply(java.lang.Object)
         */
        @Override
        public boolean apply(IUUIDIdentifiable input)
        {
            // Example: with uuids [a, b], an object with uuid c passes and one with uuid a is
            // dropped.
            return(!uuids.contains(input.getUUID()));
        }
    }

    /**
     * @см. ActionHandler#execute(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @SuppressWarnings("unchecked")
    @Override
    public GetDtObjectResponse executeInTransaction(UnlinkObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        try
        {
            // The attribute value is cast to a collection. A non-collection value throws
            // ClassCastException, and a null value fails when filtered. Both are wrapped in
            // FxException below.
            IUUIDIdentifiable obj = prefixObjectLoaderService.get(action.getUuid());
            Collection<IUUIDIdentifiable> values = (Collection<IUUIDIdentifiable>)accessorHelper
                    .getAttributeValue(obj, action.getAttribute());

            // убираем те объекты, которые уникально идентифицируются uuid
            Collection<IUUIDIdentifiable> filtered = Collections2.filter(values,
                    new RemoveUnlinkedObjectsPredicate(action.getLinkedUuids()));

            // The same uuid list drives the back-reference pass. These are the very objects just
            // filtered out of the owner's attribute.
            Collection<String> indirectLinks = action.getLinkedUuids();

            MapProperties properties = new MapProperties();
            properties.setProperty(action.getAttribute(), filtered);
            commonUtils.edit(obj, properties);

            // With an empty list no metaclass is looked up. The owner was still edited above, with
            // its attribute contents unchanged.
            if(!indirectLinks.isEmpty())
            {
                MetaClass objMetaClass = metainfo.getMetaClass(obj);
                String attrCode = action.getAttribute();

                for(String link : indirectLinks)
                {
                    // Each linked uuid is loaded again. A back reference is removed only if the
                    // other object has an attribute with this code whose fqn equals the owner's
                    // attribute fqn.
                    IUUIDIdentifiable item = prefixObjectLoaderService.get(link);
                    MetaClass itemMetaClass = metainfo.getMetaClass(item);

                    // убираем обратную ссылку, если у объекта тот же атрибут
                    if(itemMetaClass.hasAttribute(attrCode) && itemMetaClass.getAttribute(attrCode).getFqn().equals(
                            objMetaClass.getAttribute(attrCode).getFqn()))
                    {
                        // The returned collection is modified in place by remove(obj), which
                        // matches by equals. It is then set back through edit.
                        Collection<IUUIDIdentifiable> itemValues = (Collection<IUUIDIdentifiable>)accessorHelper
                                .getAttributeValue(item, attrCode);
                        MapProperties itemProperties = new MapProperties();
                        itemValues.remove(obj);
                        itemProperties.setProperty(attrCode, itemValues);
                        commonUtils.edit(item, itemProperties);
                    }

                }
            }

            // Flushes the pending edits so the nested GetDtObjectAction, run in the same session,
            // reads the updated values in its queries.
            sessionFactory.getCurrentSession().flush();

            // The response is the owner's data after the edits.
            return dispatch.execute(new GetDtObjectAction(action.getUuid()));
        }
        catch(FxException e)
        {
            // FxException is rethrown as is. Any other exception, including a ClassCastException
            // from the casts above, is wrapped in FxException.
            throw e;
        }
        catch(Exception e)
        {
            throw new FxException(e);
        }
    }
}
