/*
 * Keeps an in-memory registry of business operations, grouped into a tree of domains, and resolves
 * an operation id to the Spring bean that runs it. Registration methods map an empty domain id to
 * the global domain and create missing domains on demand through getDomain, which links each new
 * domain to its parent. Lookup tries the domain's ordinary operation first. If there is none, it
 * falls back to a default operation chosen through the metaclass attribute type. Class names are
 * turned into beans through a map that is built once, on the first lookup, from the context's
 * IAtomOperation beans.
 */
package ru.weldalix.bcp.server.registry;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.IAtomOperation;
import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.common.server.domains.IDomainIdExtractor;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class BusinessOperationsRegistry implements IBusinessOperationsRegistry
{
    static final Logger LOG = LoggerFactory.getLogger(BusinessOperationsRegistry.class);

    @Inject
    SpringContext springContext;
    @Inject
    @Named("domainIdByMetainfoExtractor")
    IDomainIdExtractor<?> domainIdExtractor;
    @Inject
    MetainfoService metainfoService;
    /**
     * Оперативное отображение всех зарегистрированных доменов
     */
    Map<String, Domain> domains = new ConcurrentHashMap<>();
    /** Мапа определяющая какие операции входят в процесс */
    Multimap<String, String> processOperations = HashMultimap.create();
    /** Ленивая инициализация реестра операций. */
    private volatile Map<String, IAtomOperation<? extends IBOContext>> operationsRegistry;

    /**
     * Guards only the one-time build of operationsRegistry; once the field is set, reads take no
     * lock.
     */
    private final Lock lock = new ReentrantLock();

    @Override
    public BusinessOperationsRegistry addRelations(Collection<String> leftIds, RelationOp relationOp,
            Collection<String> rightIds, Collection<String> processIds, String domainId,
            @Nullable Integer priority)
    {
        int prio = priority != null ? priority : 0;
        Domain domain = getDomain(domainId);
        for (String processId : processIds)
        {
            domain.registerRelations(leftIds, relationOp, rightIds, processId, prio);
        }
        return this;
    }

    @Override
    public BOProcess createProcess(@Nullable String processId)
    {
        // A null or empty id falls back to DefaultProcess, the same rule registerProcess uses, so
        // unnamed processes share one set of operations.
        processId = StringUtilities.isEmpty(processId) ? "DefaultProcess" : processId;
        BOProcess boProcess = new BOProcess(processId, this, processOperations.get(processId));
        // The process is created with new rather than as a bean, so its injected fields are filled
        // from the Spring context here.
        springContext.autowireBean(boProcess);
        return boProcess;
    }

    public <T extends IAtomOperation> T getOperation(String domainId, String id) throws FxException
    {
        Domain domain = getDomain(domainId);

        // An ordinary operation registered under this id wins; only when none is found does the
        // lookup go through toDefaultOpId.
        Operation op = domain.getNonDefaultOperation(id);
        if (null == op)
        {
            op = domain.getDefaultOpById(toDefaultOpId(domain, id));
        }
        try
        {
            // Resolves by class name through the lazily built bean map, which returns null when no
            // bean of that exact class exists; a BeansException can come from building that map.
            return (T)getOperation(op.opClassName);
        }
        catch (BeansException e)
        {
            throw new FxException(e);
        }
    }

    public void invalidateDomain(String domainId)
    {
        // Removes only the map entry, so the next getDomain for this id builds a new Domain and
        // links it to its parent again.
        domains.remove(domainId);
    }

    public IBusinessOperationsRegistry registerDefaultOperation(String id,
            Class<? extends IAtomOperation> operationClass, String attrType, String domainId,
            @Nullable Integer priority)
    {
        assertOperation(id, operationClass);
        Domain domain = getDomain(domainId);
        int prio = priority != null ? priority : 0;
        domain.registerDefaultOperation(id, operationClass, attrType, prio);
        LOG.debug("Register default operation: id: {}; operationClass: {}; domain: {}; priority: {}", id,
                operationClass, domain.getId(), Integer.toString(prio));
        return this;
    }

    @Override
    public BusinessOperationsRegistry registerOperation(String id, Class<? extends IAtomOperation> operationClass,
            String domainId, @Nullable Integer priority)
    {
        assertOperation(id, operationClass);
        Domain domain = getDomain(domainId);

        int prio = priority != null ? priority : 0;
        domain.registerOperation(id, operationClass, prio);
        LOG.debug("Register operation: id: {}; operationClass: {}; domain: {}; priority: {}", id,
                operationClass, domain.getId(), Integer.toString(prio));
        return this;
    }

    @Override
    public BusinessOperationsRegistry registerProcess(String processId, Collection<String> operationsIds)
    {
        processId = StringUtilities.isEmpty(processId) ? "DefaultProcess" : processId;
        operationsIds = operationsIds != null ? operationsIds : Collections.<String>emptyList();
        // HashMultimap keeps each process-operation pair once, so repeated calls add only new ids
        // and never drop earlier ones; a null collection adds nothing.
        processOperations.putAll(processId, operationsIds);
        return this;
    }

    protected void assertOperation(String id, Class<? extends IAtomOperation> operationClass)
    {
        if (StringUtilities.isEmpty(id))
        {
            throw new IllegalArgumentException("Operation id");
        }
        if (operationClass == null)
        {
            throw new IllegalArgumentException("Operation Class");
        }
    }

    /**
     * Находит домен в реестре, при необходимости создает и регистрирует в реестре
     */
    Domain getDomain(String domainId)
    {
        // An empty id selects the global domain, which is the root: it gets no outer domain and
        // ends the parent recursion below.
        boolean global = StringUtilities.isEmpty(domainId);
        domainId = global ? "GlobalDomain" : domainId;

        Domain res = domains.get(domainId);
        if (res == null)
        {// если в реестре такой домен не зарегистрирован - создаем и регистрируем
            res = new Domain(domainId);
            if (!global)
            {// задача домена найти предка и связаться с ним
                // Recurses up the parent chain. If the extractor returns P for this id, P is
                // created the same way, and so are P's parent and its parents, until an empty
                // parent id reaches GlobalDomain.
                Domain outer = getDomain(domainIdExtractor.extractParentDomainId(domainId));
                res.outer = outer;
                outer.inners.add(res);
            }
            domains.put(domainId, res);
        }
        return res;
    }

    /**
     * Возвращает глобальный домен
     */
    Domain getGlobalDomain()
    {
        return domains.get("GlobalDomain");
    }

    /**
     * Получить id операции по умолчанию для класс или объекта
     */
    String toDefaultOpId(Domain domain, String opId)
    {
        // Ids already known as default operations, and any id in the global domain, pass through
        // unchanged.
        if (domain.hasDefaultOperation(opId) || "GlobalDomain".equals(domain.getId()))
        {
            return opId;
        }
        else
        { // делаем вид что пришел attrType
            // Here the domain id must parse as a class FQN that has a metaclass. opId is looked up
            // as an attribute, and that attribute's type code picks the default operation;
            // defaultType is used when there is no such attribute.
            MetaClass mc = metainfoService.getMetaClass(ClassFqn.parse(domain.getId()));
            String attrType = mc.hasAttribute(opId) ? mc.getAttribute(opId).getType().getCode()
                    : "defaultType";
            return domain.getDefaultOperation(attrType).getId();
        }
    }

    /** Возвращает бин из спринг контекста с таким классом. */
    private IAtomOperation<? extends IBOContext> getOperation(String className)
    {
        // Double-checked locking: the volatile field lets readers skip the lock once the map is
        // built, and the second check inside the lock stops two threads that both saw null from
        // building it twice.
        if (operationsRegistry == null)
        {
            lock.lock();
            try
            {
                if (operationsRegistry == null)
                {
                    Map<String, IAtomOperation<? extends IBOContext>> tempRegistry =
                        new HashMap<String, IAtomOperation<? extends IBOContext>>();
                    
                    for (IAtomOperation<? extends IBOContext> operation : springContext
                            .getBeans(IAtomOperation.class).values())
                    {
                        // Keyed by the bean's runtime class name; if two beans share a class, the
                        // one iterated later replaces the earlier one.
                        tempRegistry.put(operation.getClass().getName(), operation);
                    }
                    // The map is published only when complete, so readers never see it partly
                    // filled; beans added to the context later are not included.
                    operationsRegistry = tempRegistry;
                }
            }
            finally
            {
                lock.unlock();
            }
        }
        return operationsRegistry.get(className);
    }
}
