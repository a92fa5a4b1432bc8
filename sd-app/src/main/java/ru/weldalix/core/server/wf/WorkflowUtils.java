package ru.weldalix.core.server.wf;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.elements.wf.StateImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Утилиты для workflow.
 *
 */
@Component
public class WorkflowUtils
{
	@Inject
	MetainfoService metainfoService;
	@Inject
	AccessorHelper accessorHelper;
	@Inject
	MessageFacade messages;
	@Inject
	IPrefixObjectLoaderService loader;

	/**
	 * Проверить, что редактирование атрибута, в текущем состоянии обьекта, возможно.
	 *
	 * @param obj - обьект
	 * @param attr - атрибут
	 */
	public void checkEditAttrInState(Object obj, String attr)
	{
		// Permitted edits return early, so the metaclass and state lookups below run only on the
		// failure path.
		if (isEditAttrInStatePermit(obj, attr))
			return;

		MetaClass mc = metainfoService.getMetaClass(obj);
		String attrTitle = mc.getAttribute(attr).getTitle();
		String stateTitle = getState(obj).getTitle();
		// The object must implement ITitled here or the cast fails before the message is built.
		throw new FxException(
				messages.getMessage("workflow.editAttrInStateForbidden", attrTitle, ((ITitled)obj).getTitle(), stateTitle));
	}

	/**
	 * Получить состояние workflow для объекта.
	 *
	 * @param obj - обьект
	 *
	 * @return состояние workflow для объекта.
	 */
	public State getState(Object obj)
	{
		return getState(obj, metainfoService.getMetaClass(obj));
	}

	/**
	 * Получить состояние workflow для объекта.
	 *
	 * @param obj - объект
	 * @param metaClass - метакласс объекта
	 *
	 * @return состояние workflow для объекта.
	 */
	public State getState(@Nullable Object obj, MetaClass metaClass)
	{
		// Metaclasses without a workflow have no state, so null is returned and callers treat that
		// as unrestricted.
		if (metaClass.isHasWorkflow())
		{
			Attribute stateAttr = metaClass.getAttribute("state");
			// A DtObject is replaced by the loaded object so the state is read from the stored
			// entity.
			obj = getRealObject(obj);
			// A null object is treated as being in the "registered" state.
			String stateCode = obj == null ? "registered" : (String)accessorHelper.getAccessor(stateAttr).get(obj, stateAttr);
			return metaClass.getWorkflow().getState(stateCode);
		}
		return null;
	}

	/**
	 * Создание копии массива действий workflow. 
	 *
	 * @param state - состояние
	 * @param isPreAction - признак действий до перехода, иначе действий после перехода
	 *
	 * @return копия массива действий workflow.
	 */
	public List<String> makeCopyOfActionsOrder(StateImpl state, boolean isPreAction)
	{
		// Returns a new list so callers can reorder it without changing the state's own actions
		// order.
		return Lists.newArrayList(state.getActionsOrder(isPreAction));
	}

	/**
	 * Проверить, что редактирование атрибута, в текущем состоянии обьекта, возможно.
	 *
	 * @param obj - обьект
	 * @param attr - атрибут
	 *
	 * @return возможность редактирования
	 */
	public boolean isEditAttrInStatePermit(Object obj, String attr)
	{
		State state = getState(obj);
		// No workflow means every attribute is editable.
		if (null == state)
			return true;
		StateSetting setting = state.getStateSetting(attr);
		if (null == setting)
			return metainfoService.getMetaClass(obj).getAttribute(attr).isEditable();
		return setting.isCanEdit();
	}

	/**
	 * Возвращает рельный объект obj, если он является экземпляром класс DtObject.
	 * 
	 * @param obj - объект для проверки.
	 * @return оригинальный объект.
	 */
	private Object getRealObject(Object obj)
	{
		if (obj instanceof DtObject)
			return loader.get(((DtObject)obj).getUUID());

		return obj;
	}
}
