package ru.weldalix.bcp.server.registry;

import java.util.Collection;

import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;
import ru.weldalix.core.server.autorize.GrantedPermission;

/**
 * Бизнес-процесс: набор атомарных операций, упорядоченных по связям между ними и выполняемых над общим контекстом.
 */
public interface IBOProcess
{
    /**
     * Добавить операцию, выполняемую с указанными правами
     */
    IBOProcess addOperation(String operationId, GrantedPermission gp);

    /**
     * Добавить операции в процесс
     */
    IBOProcess addOperations(Collection<String> operationIds) throws OperationException, LoopException;

    /**
     * Добавить операции, выполняемые с указанными правами
     */
    IBOProcess addOperations(Collection<String> operationIds, GrantedPermission gp)
        throws OperationException, LoopException;

    /**
     * Добавить операции в процесс
     */
    IBOProcess addOperations(String... operationIds) throws OperationException, LoopException;

    /**
     * Добавить связь между операциями в домене процесса по умолчанию
     */
    void addRelation(String leftId, RelationOp relationOp, String rightId) throws OperationException, LoopException;

    /**
     * @return контекст процесса
     */
    <T extends IBOContext> T getContext();

    /**
     * @return идентификатор процесса
     */
    String getId();

    /**
     * Выполнять все операции процесса со всеми правами
     */
    void grantAllOperationsPermission();

    /**
     * Выполнять указанные операции с указанными правами
     */
    IBOProcess grantOperationsPermission(GrantedPermission gp, Iterable<String> opIds);

    /**
     * Выполнять указанные операции с указанными правами
     */
    IBOProcess grantOperationsPermission(GrantedPermission gp, String... opIds);

    /**
     * @return true, если операция входит в маршрут процесса
     */
    boolean hasOperation(String operationId);

    /**
     * Инициализировать процесс контекстом
     */
    IBOProcess init(IBOContext context);

    /**
     * Инициализировать процесс доменом по умолчанию и контекстом
     */
    IBOProcess init(String defaultDomainId, IBOContext context);

    /**
     * Выполнить процесс
     */
    IBOProcess perform() throws OperationException;

    /**
     * Запланировать выполнение процесса после успешного завершения данного
     */
    void scheduleDeferred(IBOProcess process);

    /**
     * Остановить выполнение процесса
     */
    void stop();

    /**
     * Сменить домен процесса; операции, которые еще не выполнены, будут заново найдены в новом домене
     */
    void switchDomain(String newDomainId);

    /**
     * @return true, если выполнение процесса уже начато
     */
    boolean wasStarted();
}
