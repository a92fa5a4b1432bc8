package ru.weldalix.core.shared.autobean.wrappers;

/**
 * Интерфейс для опредления отображения элемента сортировки в том или ином представлении списка
 */
public interface IListSortItem
{

    /**
     * Code of the attribute the list is sorted by.
     */
    public String getAttrCode();

    public String getAttrTitle();

    /**
     * True for ascending order, false for descending.
     */
    boolean isAscending();

    public void setAscending(boolean isAscending);

    public void setAttrCode(String attrCode);

    public void setAttrTitle(String attrTitle);

}
