package ru.weldalix.core.shared.autobean.wrappers;

/**
 * Tree node: its own identity comes from the adaptee and its ancestors from the parent chain.
 */
public interface ITreeDtObjectWrapper extends IDtObjectWrapper
{
    /**
     * адаптируемый объект
     *
     * @return - DtObjectWrapper - адаптируемый объект
     */
    public IDtObjectWrapper getAdaptee();

    /**
     * родительское свойство
     *
     * @return - TreeDtObjectWrapper - родительский объект
     */
    public ITreeDtObjectWrapper getParent();
}
