package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Действие для получения значения атрибута с проверкой
 * на разрешение просматривать или редактировать
 */
public class GetAttrValueWithCheckPermissionsAction implements Action<SimpleResult<Object>>
{
	private DtObject object;
	private String attribute;

	/**
	 * Both checks are on by default; callers switch them off one at a time through the chained
	 * setters.
	 */
	private boolean checkView = true;
	private boolean checkEdit = true;

	public GetAttrValueWithCheckPermissionsAction(DtObject object, String attribute)
	{
		this.object = object;
		this.attribute = attribute;
	}

	@SuppressWarnings("unused")
	protected GetAttrValueWithCheckPermissionsAction()
	{

	}

	public String getAttribute()
	{
		return attribute;
	}

	public DtObject getObject()
	{
		return object;
	}
	
	/** Проверяем ли права на просмотр */
	public boolean isCheckView()
	{
		return checkView;
	}
	
	/** Проверяем ли права на редактирование */
	public boolean isCheckEdit()
	{
		return checkEdit;
	}
	
	/** Cтавим признак, проверяем ли права на просмотр */
	public GetAttrValueWithCheckPermissionsAction setCheckView(boolean checkView)
	{
		this.checkView = checkView;
		return this;
	}
	
	/** Ставим признак, проверяем ли права на редактирование */
	public GetAttrValueWithCheckPermissionsAction setCheckEdit(boolean checkEdit)
	{
		this.checkEdit = checkEdit;
		return this;
	}
}
