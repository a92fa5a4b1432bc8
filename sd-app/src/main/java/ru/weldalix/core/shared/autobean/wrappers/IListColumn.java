package ru.weldalix.core.shared.autobean.wrappers;

/**
 * Интерфейс управления колонками списков
 *
 */
public interface IListColumn
{
    /**
     * @return код элемента, соответствующего этой колонке
     */
    public String getAttrCode();
    /**
     * @return код представление, при котором используется эта колонка
     */
    public String getPresentationCode();
}
