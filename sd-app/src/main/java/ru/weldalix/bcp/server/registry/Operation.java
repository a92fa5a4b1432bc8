package ru.weldalix.bcp.server.registry;

/**
 * Регистрация операции в домене: идентификатор операции и имя класса ее реализации
 */
public class Operation extends HasId
{
    /** домен, в котором зарегистрирована операция */
    final Domain domain;
    /** имя класса реализации операции */
    final String opClassName;
    /**
     * Registration priority: an equal or higher one replaces an existing registration under the
     * same key in the same domain map.
     */
    final int priority;

    Operation(String id, Domain domain, String opClassName, int priority)
    {
        super(id);
        this.domain = domain;
        this.opClassName = opClassName;
        this.priority = priority;
    }
}
