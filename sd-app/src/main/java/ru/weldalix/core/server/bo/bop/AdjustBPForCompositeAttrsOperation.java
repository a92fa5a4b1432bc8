/*
 * Adjusts the current business process so each composite attribute is computed after the
 * attributes its template depends on. For every composite attribute of the object's metaclass it
 * adds runAfter relations from each template dependency. For employee classes, the "title" and
 * "phonesIndex" dependencies are replaced by the name and phone attributes behind them. The
 * composite attribute's own operation is added only for a new object or when the context asks for
 * it through recalcCompositeValue. Once all relations are added, the process is updated. At
 * startup recalcCompositeValue is registered as a utility property.
 */
package ru.weldalix.core.server.bo.bop;

import com.google.common.collect.Sets;

import java.util.Collection;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.BOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.shared.Constants.Employee;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Операция подстройки бизнес-процесса под вычисление составных атрибутов.
 * 
 */
@Component
public class AdjustBPForCompositeAttrsOperation<T extends IHasMetaInfo>
        extends ObjectOperationBase<T>
{
    /**
     * Id операции
     */
    public static final String ID = "AdjustBPForCompositeAttrsOperation";

    /**
     * Used only at startup to register the utility property.
     */
    @Inject
    private CommonUtils commonUtils;
    
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx)
            throws OperationException
    {
        // All relations are added first, so the process update sees the complete set.
        performImpl(ctx);
        // The cast requires the process to be a BOProcess.
        BOProcess bop = (BOProcess)ctx.getProcess();
        bop.updateProcessIfNeeded();
    }

    /**
     * Runs once after injection, before any perform call.
     */
    @PostConstruct
    protected void init()
    {
        // регистрируем служебное поле recalcCompositeValue
        commonUtils.addUtilityProperties(Sets.newHashSet(new String[] { "recalcCompositeValue" }));
    }

    /**
     * Добавление зависимостей для заданного атрибута.
     * 
     * @param ctx
     *            контекст операции, в который нужно добавить зависимоти
     * @param attr
     *            атрибут, зависимости которого нужно добавить
     * @param attributes
     *            имена атрибутов, от которых зависит заданный
     */
    private void addRelations(AtomOperationContext<IHasObjectBOContext<T>> ctx, Attribute attr,
            Collection<String> attributes)
    {
        for (String dependAttr : attributes)
        {
            // The metaclass is looked up again on every dependency; the result is the same each
            // time.
            MetaClass mc = getObjectMetaClass(ctx);
            if (Employee.FQN.isSomeClass(mc.getFqn()))
            {
                // The employee "title" dependency is replaced by its three name parts, and "title"
                // itself gets no relation. Example: a composite depending on "title" runs after
                // firstName, lastName and middleName.
                if ("title".equals(dependAttr))
                {
                    ctx.getProcess().addRelation("firstName", RelationOp.runAfter, attr.getCode());
                    ctx.getProcess().addRelation("lastName", RelationOp.runAfter, attr.getCode());
                    ctx.getProcess().addRelation("middleName", RelationOp.runAfter, attr.getCode());
                    continue;
                }
                // Likewise, "phonesIndex" is replaced by the four phone number attributes.
                if ("phonesIndex".equals(dependAttr))
                {
                    ctx.getProcess().addRelation("cityPhoneNumber", RelationOp.runAfter,
                            attr.getCode());
                    ctx.getProcess().addRelation("mobilePhoneNumber", RelationOp.runAfter,
                            attr.getCode());
                    ctx.getProcess().addRelation("internalPhoneNumber", RelationOp.runAfter,
                            attr.getCode());
                    ctx.getProcess().addRelation("homePhoneNumber", RelationOp.runAfter,
                            attr.getCode());
                    continue;
                }
            }
            
            // Any other dependency, and every dependency of a non-employee class, gets one direct
            // relation: the composite runs after it.
            ctx.getProcess().addRelation(dependAttr, RelationOp.runAfter, attr.getCode());
        }

        // Relations alone do not schedule the composite; its operation is added only for a new
        // object or when recalcCompositeValue equals this attribute's code.
        if (ctx.getContext().isNewObject() || attr.getCode()
                .equals(ctx.getContext().getProperty("recalcCompositeValue")))
            ctx.getProcess().addOperations(attr.getCode());
    }

    /**Выполнение операции
     * @param ctx контекст операции с объектом
     */
    private void performImpl(AtomOperationContext<IHasObjectBOContext<T>> ctx)
            throws OperationException
    {
        Collection<String> deps;
        MetaClass mc = getObjectMetaClass(ctx);
        
        for (Attribute attr : mc.getAttributes())
        {
            // Non-composite attributes have no template and are skipped.
            if (!attr.isComposite())
                continue;
            // The template dependencies are available only on AttributeImpl, so the cast requires
            // that implementation.
            deps = ((AttributeImpl) attr).getTemplateDependencies();
            addRelations(ctx, attr, deps);
        }
    }
}
