package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

/**
 * Значение поддерева в дереве объектов с множественной выборкой для набора изменений в быстрой выборке
 *
 *
 */
public class FastSelectionDtObjectTreeValue implements IsSerializable
{

	/**
	 * Все изменения в поддереве дерева
	 */
	private ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges;

	/**
	 * Идентификатор редактируемого объекта с этим полем
	 */
	private String editedObjectUuid;

	/**
	 * The list is kept as given, not copied.
	 */
	public FastSelectionDtObjectTreeValue(ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges,
		String editedObjectUuid)
	{
		this.selectionChanges = selectionChanges;
		this.editedObjectUuid = editedObjectUuid;
	}

	protected FastSelectionDtObjectTreeValue()
	{
	}

    public String getEditedObjectUuid()
    {
        return editedObjectUuid;
    }

	/**
	 * Lazily creates an empty list so callers never get null, including after deserialization.
	 */
	public ArrayList<FastSelectionDtObjectTreeSelectionChange> getSelectionChanges()
    {
        if (selectionChanges == null)
        {
            selectionChanges = Lists.newArrayList();
        }
		return selectionChanges;
	}

}
