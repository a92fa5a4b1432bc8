/*
 * Changes the parent of a child object and reports the move as events. perform grants "MoveObject"
 * to existing objects whose old state passes the permission check, then runs the inherited
 * operation under that grant. performWithoutCheck resolves the parent through the attribute's
 * resolver and enforces "MoveObject" for existing objects. setNewValue first fires the
 * moveOut/moveIn events through eventMove and then stores the parent. When the parent relation
 * between the two classes has type "nullRelation", it stores null instead.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import com.google.common.collect.Collections2;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Операция изменения родителя
 * 
 * @param <P> 
 *        <pre>
 *      тип родителя
 *        </pre>
 * @param <C> 
 *        <pre>
 *      тип дочернего объекта
 *        </pre>
 */

@Component
public class SetParentOperation<P extends IUUIDIdentifiable & IHasMetaInfo, C extends IChild<P> & IHasMetaInfo>
        extends SetDirectLinkAttrValueOperation<C, P>
{
    /**
     * Идентификатор
     */
    public static final String ID = "parent";
    
    /**
     * Supplies the core root, which eventMove reports as the old parent of a top-level object that
     * has none.
     */
    @Inject
    RootDao rootDao;
    
    /**
     * Turns the object and its old and new parents into the strings passed with the move events.
     */
    @Inject
    Formatters format;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public OperationHelper getOperationHelper()
    {
        // Returns the operationHelper field inherited from the superclass; setOperationHelper
        // below assigns the same field.
        return operationHelper;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<C>> ctx)
    {
        // The grant starts from the object's metaclass and gains "MoveObject" only when the check
        // below passes, so the inherited run gets nothing extra otherwise.
        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass());
        // New objects never receive the grant, and the check is evaluated against the object's old
        // subject rather than its edited state.
        if (!ctx.getContext().isNewObject() && authorize
                .hasPermission(new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())), "MoveObject"))
        {
            gp.permit("MoveObject");
        }
        // The inherited perform runs inside runWithGrantedPermission, so the permissions collected
        // in gp are available to it.
        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                // The qualified form is required because a bare super inside the anonymous
                // Runnable would refer to Object, not the parent operation.
                SetParentOperation.super.perform(ctx);
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setOperationHelper(OperationHelper helper)
    {
        operationHelper = helper;
    }
    
    /**
     * Отправка сообщений о перемещении
     * 
     * @param ctx
     *            <pre>
     *            контекст для записи
     *            </pre>
     * @param object
     *            <pre>
     *            объект записи
     *            </pre>
     * @param newValue
     *            <pre>
     *            новай ценность данных
     *            </pre>
     */
    protected void eventMove(AtomOperationContext<IHasObjectBOContext<C>> ctx, C object, P newValue)
    {
        // Move events are fired only for existing objects; placing a newly created object produces
        // none.
        if (!ctx.getContext().isNewObject())
        {
            // вызываем событие
            P oldValue = getOldValue(ctx);
            // Example: a top-level object has no old parent and nestedIntoRoot returns true, so
            // the core root becomes oldValue and a moveOut is fired for the root.
            if (null == oldValue && operationHelper.nestedIntoRoot(object))
            {
                // если нет старого родителя и помещаем в корень,
                // то родитель корень, а не пустое значение
                oldValue = (P)rootDao.getCoreRoot();
            }
            
            // The three strings are built once and sent with both events, so moveOut and moveIn
            // carry identical descriptions.
            String objStr = format.format(object);
            String oldValStr = format.format(oldValue);
            String newValStr = format.format(newValue);
            // moveOut is skipped when there is still no old parent, while moveIn is always fired.
            if (null != oldValue)
            {
                eventService.event("moveOut", object, oldValue, objStr, oldValStr, newValStr);
            }
            eventService.event("moveIn", object, newValue, objStr, oldValStr, newValStr);
        }
    }
    
    /**
     * Возвращает новое значение аттрибута
     * 
     * @param ctx
     *            -контекст операции
     * @return новое значение аттрибута
     */
    @Override
    protected P getNewValue(AtomOperationContext<IHasObjectBOContext<C>> ctx)
    {
        // The raw value is read from the context property named by the operation id and converted
        // by the resolver chosen by the attribute's type code.
        Object resolved = ctx.getProperty(ctx.getId());
        return resolverUtils.resolv(getAttribute(ctx).getType().getCode(),
                new ResolverContext(getAttribute(ctx), resolved, ctx.getContext().getObject()), getAttribute(ctx).getCode());
    }
    
    /**
     * Сеттит значение в объект
     * 
     * @param ctx
     *            -контекст операции
     * @param oldValue
     *            -старое значение атрибута
     * @param newValue
     *            -новое значение атрибута
     */
    @Override
    protected void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<C>> ctx, P oldValue, P newValue)
    {
        // The incoming value is resolved again the same way, so the value written below is the
        // resolver's output, not the argument as received.
        P newResolvedValue = resolverUtils.resolv(getAttribute(ctx).getType().getCode(),
                new ResolverContext(getAttribute(ctx), newValue, ctx.getContext().getObject()),
                getAttribute(ctx).getCode());
        
        // проверяем, разрешено ли перемещение.
        // при создании это не нужно - в create целиком проверяется
        if (!ctx.getContext().isNewObject())
        {
            authorize.checkPermission(
                    new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())),
                    "MoveObject");
        }
        // Only the resolved value reaches setNewValue, which in turn fires the move events.
        setNewValue(ctx, ctx.getContext().getObject(), newResolvedValue);
    }
    
    /**
     * Записывает новое значение аттрибута
     * 
     * @param ctx
     *            -контекст операции
     * @param object
     *            -текущий объект
     * @param newValue
     *            -новое значение атрибута
     */
    @Override
    protected void setNewValue(AtomOperationContext<IHasObjectBOContext<C>> ctx, C object, P newValue)
    {
        // Events are fired before the value is written, and moveIn names newValue even if the
        // relation check below stores null.
        eventMove(ctx, object, newValue);
        if (newValue != null)
        {
            P newParent = newValue;
            Collection<Relation> relations = metainfoService.queryRelations(metainfoService.getClassFqn(object),
                    metainfoService.getClassFqn(newParent));
            // Takes the first relation that passes the isParent filter; next() throws
            // NoSuchElementException if none matches.
            Relation relation = Collections2.filter(relations, RelationFilters.isParent()).iterator().next();
            // For a relation of type "nullRelation" the object is stored without a parent,
            // although the event above already named newParent.
            if ("nullRelation".equals(relation.getType()))
            {
                newParent = null;
            }
            super.setNewValue(ctx, object, newParent);
        }
        else
        {
            // A null parent skips the relation lookup and is written directly.
            super.setNewValue(ctx, object, newValue);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void validate(final AtomOperationContext<IHasObjectBOContext<C>> ctx, P oldValue, P newParent)
    {
        // Base validation runs first; validator.checkParent then checks the new parent against the
        // child being moved.
        super.validate(ctx, oldValue, newParent);
        
        C child = ctx.getContext().getObject();
        validator.checkParent(newParent, child);
    }
}
