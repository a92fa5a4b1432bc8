package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сбросить метаинформацию для {@link ClassFqn <i>fqn</i>} к значениям по умолчанию.
 * Возвращается информация о классе, у {@link MetaClass#getClassFqn()} которого обычно идентификатор совпадает с <i>fqn</i>.
 * {@link MetaClass} может иметь идентификатор, отличный от <i>fqn</i>, в том случае
 * если на {@link ClassFqn <i>fqn</i>} (возможно, через несколько промежуточных классов, у которых метаинформация не
 * переопределена)  определена метаинформация в предке.
 * <br><b>Примечание.</b><i> Если он изменяет классы, необходимо снова запросить их метаинформацию с помощью {@link GetMetaClassAction}</i>
 */
public class RemoveClassMetainfoAction implements Action<GetMetaClassResponse>
{
    /**
     * Null after the no-argument constructor; set only by the one-argument constructor.
     */
    private ClassFqn fqn;

    /**
     * Конструктор (for serialization)
     */
    public RemoveClassMetainfoAction()
    {
    }

    /**
     * Сбросить метаинформацию по указанному классу
     * @param fqn - идентификатор
     */
    public RemoveClassMetainfoAction(final ClassFqn fqn)
    {
        // Stored as given; the response may describe a different class when an ancestor holds the
        // metainfo.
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
