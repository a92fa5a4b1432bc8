/*
 * Handles the attribute holding an object's metaclass (its case). For a new object it only writes
 * the value through the inherited logic. For an existing object it switches the case in steps.
 * First it resets values of attributes missing from the new type, running a separate process with
 * values read from a freshly constructed object of the old type. It then evicts the object, sets
 * the new case in the context and writes the value. Next it switches the process domain, re-saves
 * the object, queues default-value operations and logs "changeCase". Last it sets
 * IS_CASE_SWITCHED. validate rejects removed target types and changes to or from system cases
 * unless the old value is a class.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperation;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.HasCase;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.common.Accessor;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Обработчик атрибута метакласса объекта. 
 */
@Component
public class SetMetaClassOperation<T extends HasCase> extends SetAttrValueOperation<T, ClassFqn>
{
    /**
     * Used only for debug output in emptyObject and fillNewAttrsDefaultValues.
     */
    static final Logger LOG = LoggerFactory.getLogger(SetMetaClassOperation.class);

    public static final String ID = "metaClass";
    /**
     * Признак того, что выполнялось переключение типа объекта.  
     */
    public static final String IS_CASE_SWITCHED = "*isCaseSwitched";
    
    /**
     * Инъекция реестра бизнес-операций.
     */
    @Inject
    IBusinessOperationsRegistry bopRegistry;
    
    /**
     * Инъекция фасада сообщений.
     */
    @Inject
    MessageFacade messages;
    /**
     * Инъекция помошника по флекс-атрибутам. 
     */
    @Inject
    FlexHelper flexHelper;
    
    /**
     * Old and new metaclass titles are localized to the event locale's language; the object must
     * implement ITitled, or the cast throws ClassCastException.
     */
    public void eventToCommonLog(
        AtomOperationContext<IHasObjectBOContext<T>> ctx, ClassFqn oldValue, ClassFqn newValue)
    {
        String eventLang = eventService.getEventLocale().getLanguage();
        String oldString = ObjectUtils.getLocalizedTitle(metainfoService.getMetaClass(oldValue), eventLang);
        String newString = ObjectUtils.getLocalizedTitle(metainfoService.getMetaClass(newValue), eventLang);        
        
        IUUIDIdentifiable object = (IUUIDIdentifiable)ctx.getContext().getObject();
        IUUIDIdentifiable eventParent = operationHelper.getObjectParent((IUUIDIdentifiable)ctx.getContext().getObject());
        eventService.event("changeCase", object, eventParent, oldString, newString, ((ITitled)object).getTitle());
    }

    @Override
    public void perform(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Classes without cases skip the whole operation, including the inherited perform.
        if (!getObjectMetaClass(ctx).isHasCases())
            return;

        GrantedPermission gp = new GrantedPermission(ctx.getContext().getObject().getMetaClass());
        // ChangeObjectType is granted only when the old subject already holds it; new objects run
        // with an empty grant.
        if (!ctx.getContext().isNewObject() && authorize.hasPermission(new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())), "ChangeObjectType"))
            gp.permit("ChangeObjectType");
        
        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                // The qualified super call is needed because a plain super inside the anonymous
                // Runnable would refer to Object.
                SetMetaClassOperation.super.perform(ctx);
            }
        });    
    }

    /**
     * Создает пустой обьект типа fqn
     */
    @SuppressWarnings("unchecked")
    protected T emptyObject(ClassFqn fqn)
    {
        try
        {
            // Any failure here, including a null class or a class without an accessible
            // no-argument constructor, is wrapped in OperationException.
            Class<? extends T> javaClass = (Class<? extends T>)metainfoService.getJavaClass(fqn);
            if (LOG.isDebugEnabled())
                LOG.debug("Java class for " + fqn + " is " + javaClass.getName());
            T o = javaClass.newInstance();
            // The fresh object carries the given fqn, so clearOldAttrs reads initial values from
            // an object of the old type.
            o.setMetaClass(fqn);
            return o;
        }
        catch (Exception e)
        {
            throw new OperationException(e);
        }
    }

    /**
     * Получение нового значения типа объекта.
     */
    @Override
    protected ClassFqn getNewValue(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Тип объекта
        Object newValue = ctx.getProperty(ctx.getId());
        // A String value is parsed with ClassFqn.parse; any other non-null value is cast to
        // ClassFqn.
        if (null != newValue)
            return newValue instanceof String ? ClassFqn.parse(newValue.toString()) : (ClassFqn) newValue;

        // если тип не передан явно, берём его из контекста
        if (ctx.getContext().getObjectFqn() != null && !StringUtilities.isEmpty(ctx.getContext().getObjectFqn().getCase()))
            return ctx.getContext().getObjectFqn();

        //Тип объекта не указан
        String requiredAttrsIsNotSet = messages.getMessage("SetMetaClassOperation.requiredAttrsIsNotSet",
                getObjectMetaClass(ctx).getTitle(),
                getAttribute(ctx).getTitle());

        // The error wraps the requiredAttrsIsNotSet text, built from the metaclass title and the
        // attribute title, inside the generic OperationHelper.error message.
        throw new OperationException(
                messages.getMessage("OperationHelper.error", requiredAttrsIsNotSet)
        );
    }

    @Override
    protected void performWithoutCheck(final AtomOperationContext<IHasObjectBOContext<T>> ctx,
            final ClassFqn oldValue, final ClassFqn newValue)
    {
        // Existing objects need ChangeObjectType here, whatever perform granted; new objects are
        // not checked.
        if (!ctx.getContext().isNewObject())
            authorize.checkPermission(
                    new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx.getContext())),
                    "ChangeObjectType");
        
        // A new object only receives the value; an existing one goes through the full case switch.
        if (ctx.getContext().isNewObject())
            super.performWithoutCheck(ctx, oldValue, newValue);
        else
            switchCase(ctx, oldValue, newValue);
    }

    /**
     * Переключает тип объекта
     */
    protected void switchCase(final AtomOperationContext<IHasObjectBOContext<T>> ctx, final ClassFqn oldValue, final ClassFqn newValue)
    {
        //очищаем атрибуты старого типа, которых нет в новом
        clearOldAttrs(ctx, oldValue, newValue);

        // отсоединяем объект от сессии
        getSession().evict(ctx.getContext().getObject());

        //задаём новый тип в контексте
        ctx.getContext().setObjectCase(newValue.getCase());
        // The earlier steps must come before this write: clearOldAttrs works while the object
        // still has the old type, and the case in the context is already changed when the value is
        // written.
        super.performWithoutCheck(ctx, oldValue, newValue);
        
        //переключаем процесс на новый тип
        ctx.getProcess().switchDomain(newValue.toString());
        ((IHasObjectBOContext<?>)ctx.getProcess().getContext()).setObjectCase(newValue.getCase());
        
        // Re-attaches the object evicted above so that later operations and the flush see it under
        // the new case.
        getSession().saveOrUpdate(ctx.getContext().getObject());
        //заполнение значений атрибутов по умолчанию
        fillNewAttrsDefaultValues(ctx);
        // The change is logged after default-value operations are queued but before the switch
        // flag is set in the context.
        eventToCommonLog(ctx, oldValue, newValue);
        //отмечаем, что тип объекта переключён
        ctx.setProperty(IS_CASE_SWITCHED, Boolean.TRUE);
    }

    /**
     * Валидация аттрибута метакласса обьекта.
     */
    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, ClassFqn oldValue, ClassFqn newValue)
    {
        // The removed-type check comes first, so a removed target is reported even when the
        // system-case rule would also fail.
        MetaClass newMetaClass = metainfoService.getMetaClass(newValue);
        // Нельзя сменить тип на удалённый.
        if  (MetaClassLite.Status.REMOVED.equals(newMetaClass.getStatus()))
            throw new OperationException(
                    messages.getMessage(
                            "SetMetaClassOperation.Validate.isRemoved",
                            newMetaClass.getTitle()
                    )
            );
        MetaClass oldMetaClass = metainfoService.getMetaClass(oldValue);
        // Смена типа с системного или на системный запрещена,
        // если старое значение - не класс
        if ((oldMetaClass.isSystemCase() || newMetaClass.isSystemCase()) && !oldMetaClass.getFqn().isClass())
        {
            // The message names the old metaclass if it is a system case, otherwise the new one;
            // an old value that is a class fqn bypasses this rule entirely.
            String systemClassTitle = oldMetaClass.isSystemCase() ? oldMetaClass.getTitle() : newMetaClass.getTitle();
            throw new OperationException(
                    messages.getMessage(
                            "SetMetaClassOperation.Validate.isSystemCase",
                            systemClassTitle 
                    )
            );
        }
        
        // Inherited validation runs only after both type checks pass.
        super.validate(ctx, oldValue, newValue);
    }

    /**
    * Очищает значения атрибутов старого типа, которых нет в новом
   */
    private void clearOldAttrs(final AtomOperationContext<IHasObjectBOContext<T>> ctx, final ClassFqn oldValue, final ClassFqn newValue)
    {
        // The old metaclass is read from the old value, not from the object, so this runs before
        // the case is changed.
        final MetaClass oldMetaClass = metainfoService.getMetaClass(oldValue);

        // Собираем атрибуты старого типа, которых нет в новом.
        TreeSet<Attribute> oldClassAttrs = Sets.newTreeSet(Attribute.DECLARED_METACLASS_COMPARATOR);
        // Both sets use DECLARED_METACLASS_COMPARATOR, so removeAll treats attributes as shared
        // when the comparator finds them equal; for old {a, b, c} and new {b, c, d} only {a}
        // remains.
        oldClassAttrs.addAll(oldMetaClass.getAttributes());
        
        TreeSet<Attribute> newClassAttrs = Sets.newTreeSet(Attribute.DECLARED_METACLASS_COMPARATOR);
        newClassAttrs.addAll(metainfoService.getMetaClass(newValue).getAttributes());
        oldClassAttrs.removeAll(newClassAttrs);
        
        // A final copy is needed to use the set inside the anonymous Runnable.
        final TreeSet<Attribute> oldClassAttrsFinal = oldClassAttrs;
        
        // Editing of the remaining attribute codes is granted on the old value's class so the
        // nested process may overwrite them.
        GrantedPermission gp = new GrantedPermission(oldValue.fqnOfClass(), true)
                .attrPermit(null, Collections2.transform(oldClassAttrs, HasCode.CODE_EXTRACTOR));

        authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                // свежесозданный пустой обьект
                T emptyObject = emptyObject(oldMetaClass.getFqn());

                MapProperties properties = new MapProperties();
                
                // берём значения редактируемых атрибутов из пустого объекта
                for (Attribute attr : oldClassAttrsFinal)
                {
                    // Attributes not editable by the system are skipped and keep their current
                    // values.
                    if (!attr.isSystemEditable())
                        continue;
                    Accessor<T> accessor = accessorHelper.<T> getAccessor(attr);
                    properties.setProperty(attr.getCode(), accessor.get(emptyObject, attr));
                }

                // сохраняем значения пустого объекта в атрибуты
                edit(ctx, properties);
            }
        });

        // The reset values are saved and flushed before switchCase evicts the object from the
        // session.
        getSession().saveOrUpdate(ctx.getContext().getObject());
        getSession().flush();
    }
    
    /**
    * Редактирует объект отдельным бизнес-процессом с заданными значениями атрибутов
   */
    private void edit(AtomOperationContext<IHasObjectBOContext<T>> ctx, IProperties properties)
    {
        // The nested context uses the object's current metaclass, which is still the old type
        // here, and has the original context as its parent.
        ClassFqn fqn = ((HasCase)ctx.getContext().getObject()).getMetaClass();
        
        IHasObjectBOContext<T> newContext = new HasObjectBOContext<T>(ctx.getContext().getObject(), fqn, properties, ctx.getContext());
        // The nested context gets the skipRequiredValidation and skipUniqueValidation flags, while
        // the outer context is left unchanged.
        newContext.setProperty("skipRequiredValidation", true);
        newContext.setProperty("skipUniqueValidation", true);
        
        // A separate process performs one operation per property name, completing before this
        // method returns.
        IBOProcess process = bopRegistry.createProcess(null);
        process.init(fqn.toString(), newContext);
        process.addOperations(properties.propertyNames());
        process.perform();
        //Переносим объект и старые значения из нового контекста в исходный
        ctx.getContext().setObject(newContext.getObject());
        ctx.getContext().getChangeLog().getOldValueMap().putAll(newContext.getChangeLog().getOldValueMap());
    }
    
    /**
    * Устанавливаем значения атрибутов по умолчанию
   */
    private void fillNewAttrsDefaultValues(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // processAttrsDefaultValues fills this set with the codes of operations that set default
        // values for the current metaclass's attributes.
        Set<String> newOps = Sets.newHashSet();
        // собираем операции заполнения значений по умолчанию
        operationHelper.processAttrsDefaultValues(getObjectMetaClass(ctx).getAttributes(), ctx.getContext(), newOps);
        
        // When no attribute needs a default value, nothing is queued.
        if (newOps.isEmpty())
            return;
        
        if (LOG.isDebugEnabled())
            LOG.debug("add new operations: " + newOps + ", " + ctx);
        
        // The queued default-value operations get attribute permission for exactly those codes on
        // the object's current metaclass.
        GrantedPermission gp = new GrantedPermission(getObjectMetaClass(ctx).getFqn()).attrPermit(null, newOps);
        ctx.getProcess().addOperations(newOps, gp);
    }
}
