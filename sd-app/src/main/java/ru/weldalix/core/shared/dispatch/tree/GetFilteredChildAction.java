/*
 * Request for a page of a filtered tree node's children, answered with a GetDtObjectListResponse.
 * It names the tree's attribute as a string and the node by uuid, and carries the filter
 * properties and a TreeSearchAction. The page bounds are not set in the constructor; setRange
 * supplies them afterwards.
 */
package ru.weldalix.core.shared.dispatch.tree;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;

/**
 * Действие получения данных узла дерева.
 * 
 */
public class GetFilteredChildAction implements Action<GetDtObjectListResponse>
{
	private String attributeFqn;
    private IProperties properties;
    private String uuid;
    private TreeSearchAction treeSearchAction;

    /**
     * Both stay 0 until setRange is called; no check is made on their values.
     */
    private int start;
    private int length;

    /**
     * @param fqn attrFqn
     * @param properties свойства
     * @param uuid uuid
     * @param treeSearchAction фильтр
     */
	public GetFilteredChildAction(String fqn, IProperties properties, String uuid, TreeSearchAction treeSearchAction)
	{
		this.properties = properties;
		attributeFqn = fqn;
        this.uuid = uuid;
        this.treeSearchAction = treeSearchAction;
    }

    /**
     * Сериализуемость
     */
    protected GetFilteredChildAction()
    {
        super();
    }

	public String getAttributeFqn()
	{
		return attributeFqn;
	}

    /**
     * @return Длина диапазона
     */
    public int getLength()
    {
        return length;
    }

    public IProperties getProperties()
	{
		return properties;
	}

    /**
     * @return Начало диапазона
     */
    public int getStart()
    {
        return start;
    }

    /**
     * @return the treeSearchAction
     */
    public TreeSearchAction getTreeSearchAction()
    {
        return treeSearchAction;
    }

    public String getUuid()
    {
        return uuid;
    }

    /**
     * The second argument is a count, not an end bound, unlike AsyncTreeContextDto.setRange. For
     * example, setRange(20, 30) stores start 20 and length 30.
     */
    public void setRange(int start, int length)
    {
        this.start = start;
        this.length = length;
    }
}
