/*
 * List request for an edit form, extending GetDtObjectListAction with either a set of attribute
 * group codes or a form code, one per constructor.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.HashSet;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 *  Получение списка объектов для формы редактировании
 */
public class GetDtObjectListForEditFormAction extends GetDtObjectListAction
{
	/**
	 * Both stay null unless the matching constructor sets them; each constructor sets only one.
	 */
	private HashSet<String> attrGroups = null;
	private String formCode = null;

	public GetDtObjectListForEditFormAction()
	{

	}

	public GetDtObjectListForEditFormAction(DtoCriteria dtoCriteria, HashSet<String> attrGroups)
	{
		super(dtoCriteria);
		this.attrGroups = attrGroups;
	}

	public GetDtObjectListForEditFormAction(DtoCriteria dtoCriteria, String formCode)
	{
		super(dtoCriteria);
		this.formCode = formCode;
	}

	public HashSet<String> getAttrGroups()
	{
		return attrGroups;
	}

	public String getFormCode()
	{
		return formCode;
	}

	/**
	 * Возвращает, задан ли код формы
	 */
	public boolean isOnForm()
	{
		// True only after the form-code constructor with a non-null code; the attribute-group
		// constructor leaves it false.
		return formCode != null;
	}

}
