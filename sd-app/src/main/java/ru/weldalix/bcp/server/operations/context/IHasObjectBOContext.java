package ru.weldalix.bcp.server.operations.context;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст бизнес-процесса, содержащий обрабатываемый объект и его fqn.
 *
 * @param <T> тип объекта, над которым проводятся операции
 */
public interface IHasObjectBOContext<T> extends IBOContext
{
    /**
     * @return логгер изменений значений в бизнес-процессе
     */
    IChangeLog getChangeLog();

    /**
     * @return идентификатор массовой операции, в рамках которой выполняется процесс, или null
     */
    @CheckForNull
    String getMassOperationId();

    /**
     * @return обрабатываемый объект (null, если объект еще не создан)
     */
    @CheckForNull
    T getObject();

    /**
     * @return fqn обрабатываемого объекта
     */
    ClassFqn getObjectFqn();

    /**
     * @return родительский контекст или null
     */
    @CheckForNull
    IBOContext getParentContext();

    /**
     * @return true, если объект создается в данном процессе
     */
    boolean isNewObject();

    /**
     * Marks whether the object is created within this process; isNewObject returns this flag.
     */
    void setNewObject(boolean newObject);

    /**
     * Null is allowed, matching getObject, which returns null while the object is not yet created.
     */
    void setObject(@Nullable T object);

    /**
     * Сменить тип обрабатываемого объекта
     */
    void setObjectCase(String newCase);
}
