package ru.weldalix.bcp.server.operations;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.server.domains.DomainIdByMetainfoExtractor;

/**
 * <p><b>Процессинг бизнес логики.
 * использует реестр бизнес процессов, чтобы конфигурировать цепочки выполнения операций
 * </b></p>
 *
 */
@Component
public final class BusinessChainsProcessor<O extends IAtomOperation>
{

    /**
     * Registry that builds a process from its id; each call creates a new process.
     */
    @Inject
    IBusinessOperationsRegistry registry;

    @Inject
    DomainIdByMetainfoExtractor domainIdExtractor;

    /**
     * конфигурирует ядро операции
     *
     * @param processId - идентификатор процесса
     * @param initialData - данные аргументов для процесса, на основе которых будут выполняться операции
     * @param chain - описывает цепочку выполнения операций
     * @return контекст операции, может служить для конфигурирования цепочки перед выполнением
     * @throws OperationException
     */
    public IBOProcess createInitProcess(String processId, IBOContext initialData, Collection<String> chain)
            throws OperationException
    {
        // Unlike performOperations, this only builds and fills the process, so the caller can
        // adjust the chain before calling perform.
        return registry.createProcess(processId).init(getDomainId(initialData), initialData).addOperations(chain);
    }

    /**
     * Выполнение операций
     *
     * @param ctx контекст данных
     * @param operations список id операций
     * @throws OperationException
     */
    public void performOperations(IBOContext ctx, Collection<String> operations) throws OperationException
    {
        // An empty process id is passed, so the registry creates a process with no specific id.
        performOperations("", ctx, operations);
    }

    /**
     * Выполнение операций
     *
     * @param opId Id процесса операции
     * @param ctx контекст данных
     * @param operations список id операций
     * @throws OperationException
     */
    public void performOperations(String opId, IBOContext ctx, Collection<String> operations)
            throws OperationException
    {
        // Steps run in order: create, init with domain and context, add operations, perform.
        // Operations added after perform are not part of this call.
        registry.createProcess(opId).init(getDomainId(ctx), ctx).addOperations(operations).perform();
    }

    /**
     * Casts without a check, so a context that does not implement IHasObjectBOContext throws
     * ClassCastException.
     */
    private String getDomainId(IBOContext ctx)
    {
        IHasObjectBOContext<?> oCtx = (IHasObjectBOContext<?>) ctx;
        Object object = oCtx.getObject();
        // An existing object takes precedence, and its domain id is derived from the object's
        // domain.
        if (object != null)
        {
            return domainIdExtractor.extractDomainId(domainIdExtractor.extractDomain(object));
        }
        else if (oCtx.getObjectFqn() != null)
        {
            // With no object yet, as on creation, the class FQN string serves as the domain id.
            return oCtx.getObjectFqn().toString();
        }
        // Null when neither object nor FQN is known; init receives a null domain id.
        return null;
    }

}
