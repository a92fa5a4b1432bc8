package ru.weldalix.core.shared.filters;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фильтр объектов, находящихся в статусах разрыва связи профиля связанных жизненных циклов
 * заданного метакласса
 */
public class InDisconnectingStatesFilter extends NamedFilter
{
    /**
     * No JAXB mapping here and absent from the Or/Not element lists, so it travels only through
     * Java or GWT serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Метакласс ведущего и ведомого объектов профиля
     */
    public ClassFqn masterSlaveFqn;

    public InDisconnectingStatesFilter()
    {
    }

    /**
     * @param masterSlaveFqn метакласс ведущего и ведомого объектов профиля
     */
    public InDisconnectingStatesFilter(ClassFqn masterSlaveFqn)
    {
        // The attribute is always "state" via this constructor; the default constructor leaves
        // name null.
        this.name = "state";
        this.masterSlaveFqn = masterSlaveFqn;
    }

    @Override
    public String toString()
    {
        return "state in disconnecting states of " + masterSlaveFqn;
    }
}
