package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Загрузить стандартную метаинформацию для {@link ClassFqn <i>fqn</i>}.
 * Перед импортом - произойдёт резервное копирование текущей метаинформации.
 */
public class RestoreClassMetainfoAction implements Action<GetMetaClassResponse>
{
    /**
     * Null after the no-argument constructor.
     */
    private ClassFqn fqn;

    /**
     * Конструктор (for serialization)
     */
    public RestoreClassMetainfoAction()
    {
    }

    /**
     * Восстановить метаинформацию по указанному классу
     * @param fqn - идентификатор
     */
    public RestoreClassMetainfoAction(final ClassFqn fqn)
    {
        // Stored as given; a backup of the current metainfo precedes the import.
        this.fqn = fqn;
    }

    /**
     * Идентификатор
     * @return идентификатор
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }
}
