package ru.weldalix.bcp.server.registry;

import java.util.Collection;

import javax.annotation.Nullable;

import ru.weldalix.bcp.server.operations.IAtomOperation;

/**
 * Реестр бизнес-операций: операции, операции по умолчанию (по типу атрибута), процессы и связи между операциями,
 * зарегистрированные в доменах.
 */
public interface IBusinessOperationsRegistry
{
    /**
     * Вид связи между операциями "left relationOp right". Операция right выполняется до (before) или после (after)
     * операции left. Связи run добавляют операцию right в процесс, если в нем есть операция left; связи order только
     * упорядочивают операции, если обе входят в процесс.
     */
    public enum RelationOp
    {
        /** right выполняется после left и добавляется в процесс */
        runAfter,
        /** right выполняется до left и добавляется в процесс */
        runBefore,
        /** right выполняется после left, если входит в процесс */
        orderAfter,
        /** right выполняется до left, если входит в процесс */
        orderBefore
    }

    /**
     * Зарегистрировать связи между операциями для указанных процессов в домене
     */
    IBusinessOperationsRegistry addRelations(Collection<String> leftIds, RelationOp relationOp,
        Collection<String> rightIds, Collection<String> processIds, String domainId, @Nullable Integer priority);

    /**
     * Создать новый процесс с указанным идентификатором
     */
    IBOProcess createProcess(@Nullable String processId);

    /**
     * Зарегистрировать операцию по умолчанию для атрибутов указанного типа
     */
    IBusinessOperationsRegistry registerDefaultOperation(String id, Class<? extends IAtomOperation> operationClass,
        String attrType, String domainId, @Nullable Integer priority);

    /**
     * Зарегистрировать операцию в домене
     */
    IBusinessOperationsRegistry registerOperation(String id, Class<? extends IAtomOperation> operationClass,
        String domainId, @Nullable Integer priority);

    /**
     * Зарегистрировать операции, входящие в процесс
     */
    IBusinessOperationsRegistry registerProcess(String processId, Collection<String> operationsIds);
}
