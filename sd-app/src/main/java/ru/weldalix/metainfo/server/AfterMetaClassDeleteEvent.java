package ru.weldalix.metainfo.server;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Событие удаления класса.
 *
 */
public class AfterMetaClassDeleteEvent extends AbstractCancelMessage
{
    private static final long serialVersionUID = 4775085121543652902L;
    /**
     * Kept separately from the source so listeners still get the identifier after the class itself
     * is removed.
     */
    private final ClassFqn fqn;

    /**
     *
     * @param source - удаленный класс
     * @param fqn - fqn класса
     */
    public AfterMetaClassDeleteEvent(MetaClass source, ClassFqn fqn)
    {
        super(source);
        this.fqn = fqn;
    }

    /**
     * @return fqn класса
     */
    public ClassFqn getClassFqn()
    {
        return fqn;
    }
}
