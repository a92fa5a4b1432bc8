package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * DTO сброс карты доступа на значения по умолчанию
 */
public class ResetSecurityDomainAction implements Action<GetSecurityDomainResponse>
{
    /**
     * Null after the serialization constructor.
     */
    private ClassFqn fqn;
    
    /**
     * Конструктор
     *
     * @param fqn для которого мы получаем карту доступа
     */
    public ResetSecurityDomainAction(ClassFqn fqn)
    {
        // Stored as given; no check for null.
        this.fqn = fqn;
    }

    /**
     * Конструктор (for serialization)
     */
    protected ResetSecurityDomainAction()
    {
    }

    /**
     * Для какого класса сбрасывается матрица доступа
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }
}
