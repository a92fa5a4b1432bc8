package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/** Возвращает коллекцию {@link MetaClassLite} для классов, имеющих указанный класс предком. */
public class GetDescendantMetaClassesLiteAction implements Action<GetMetaClassesLiteResponse>
{
    /** Полный код класса-предка. */
    private ClassFqn parentFqn;

    /** Включать полученный предок в список */
    private Boolean incAncestor;

    /**
     * Конструктор.
     *
     * @param parentFqn полный код класса-предка.
     * @param incAncestor включать полученный предок в список.
     */
    public GetDescendantMetaClassesLiteAction(ClassFqn parentFqn, Boolean incAncestor)
    {
        this.parentFqn = parentFqn;
        // Kept as a boxed Boolean, so it may be null as well as true or false.
        this.incAncestor = incAncestor;
    }

    /** Конструктор для GWT сериализации. */
    protected GetDescendantMetaClassesLiteAction()
    {
        // Used only by GWT serialization; both fields stay null.
        super();
    }

    /**
     * Возвращает полный код класса-предка.
     *
     * @return полный код класса-предка.
     */
    public ClassFqn getParentFqn()
    {
        return parentFqn;
    }

    /**
     * Включать полученный предок в список.
     *
     * @return включать полученный предок в список.
     */
    public Boolean isIncAncestor()
    {
        // Can return null when the action was built with a null flag, so unboxing it directly may
        // throw.
        return incAncestor;
    }
}
