package ru.weldalix.core.server.responsible;

import java.util.HashMap;
import java.util.List;

import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionResponse;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Набор данных для заполнения списков возможных исполнителей - либо дерево, либо серверно-фильтрованный список.
 */
public class PossibleResponsibleCacheItem
{
    /**
     * Filled only by the list service; the tree field is set elsewhere, so either may be null
     * depending on which service built the item.
     */
    private List<DtObject> listHierarchy;
    private HashMap<DtObject, List<DtObject>> treeHierarchy;
    /**
     * возможно взять в работу объекты или нет, key - UUID объекта, value - выходные данные на проверку пермишона
     */
    private HashMap<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> canTakes;

    public HashMap<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> getCanTakes()
    {
        return canTakes;
    }

    public List<DtObject> getListHierarchy()
    {
        return listHierarchy;
    }

    public HashMap<DtObject, List<DtObject>> getTreeHierarchy()
    {
        return treeHierarchy;
    }

    public void setCanTakes(
            HashMap<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> canTakes)
    {
        this.canTakes = canTakes;
    }

    /**
     * @param listHierarchy
     *            the listHierarchy to set
     */
    public void setListHierarchy(List<DtObject> listHierarchy)
    {
        this.listHierarchy = listHierarchy;
    }

    /**
     * @param treeHierarchy
     *            the treeHierarchy to set
     */
    public void setTreeHierarchy(HashMap<DtObject, List<DtObject>> treeHierarchy)
    {
        this.treeHierarchy = treeHierarchy;
    }

}
