/*
 * Shows a form where the user picks objects to link to the current object through one attribute,
 * then sends the choice to the server. onBind sets the caption from the related class title, binds
 * the property grid, and asynchronously creates an editor for the attribute; the editor callback
 * stores valueProperty and puts the grid on the form. onApply chooses the submit path by the
 * editor widget: the fast-selection tree sends its selection change history and permitted types,
 * while other editors send the selected UUIDs. Both paths refuse an empty selection with a
 * validation message. On success, both refresh the list content and unbind the form.
 */
package ru.weldalix.dynaform.client.toolbar.single.addlink;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.content.property.PropertyGridPresenter;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoValueCellTree;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.content.EditAttrPropertyCreator;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Форма для выбора объектов к которым нужно добавить связь.
 * 
 */
public class AddLinkFormPresenter extends FormBasePresenter<FormDisplay>
{
	/** Сообщения */
	@Inject
	CommonMessages messages;
	/**
	 * Provides the error shown when apply is pressed with nothing selected.
	 */
	@Inject
	ValidationMessages validationMessages;
	/** Ссылка на objectService */
	@Inject
	ObjectService objectService;
	/** Ссылка на propertiesPresenter */
	@Inject
	PropertyGridPresenter propertiesPresenter;
	/** Ссылка на propertyCreator */
	@Inject
	EditAttrPropertyCreator propertyCreator;
	/** Свойство, в котором выбираются связываемые объекты */
	private HasProperties.Property<Collection<DtObject>> valueProperty;
	/**
	 * Built by AddLinkActionExecutor; supplies the attribute, the target object, the permitted
	 * types, the event bus, and the list to refresh.
	 */
	private final AddLinkActionContext actionContext;
	
	@Inject
	public AddLinkFormPresenter(@Assisted AddLinkActionContext actionContext, FormDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
		this.actionContext = actionContext;
	}
	
	/**
	 * Relies on valueProperty, which is assigned only after the editor creation callback in
	 * bindValueProperty has run.
	 */
	@Override
	public void onApply()
	{
		// разбираемся какого типа виджетом отображаем список выбора
		if(valueProperty.getValueWidget() instanceof FastSelectionDtoValueCellTree)
		{
			applyFastSelectionPresentation();
		}
		else
		{
			applyDefaultPresentation();
		}
	}
	
	/**
	 * Создать редактор для нашего атрибута.
	 */
	@SuppressWarnings("unchecked")
	protected void bindValueProperty()
	{
		Attribute attribute = actionContext.getAttribute();
		// The presentation context starts on an empty SimpleDtObject and is then pointed at the
		// target object. It limits choices to the possible case FQNs and excludes the attribute's
		// current values.
		PresentationContext prsContext = new PresentationContext(attribute, attribute.getType(),
				new SimpleDtObject()).setPresentation(attribute.getEditPresentation());
		// настраиваем контекст представления
		((PresentationContext)prsContext.setObject(actionContext.getObject()).cast())
				.setPermittedTypeFqns(actionContext.getPossibleCaseFqns()).setAttributeValuesExcluded(true);
		// передаем в представление параметры списка связанных объектов
		prsContext.put("showLinkedObjects", ((RelObjectList)actionContext.getParentContent()).isShowLinkedObjects());
		// These two keys pass the list's showLinkedObjects flag and link attribute code to the
		// editor.
		prsContext.put("linkedAttrCode", ((RelObjectList)actionContext.getParentContent()).getAttrLinkCode());
		propertyCreator.createPropertySimple(prsContext,
				new ContextualCallback<HasProperties.Property<Object>>(actionContext, display)
		{
			@Override
			protected void handleSuccess(HasProperties.Property<Object> _value)
			{
				// The double cast goes through Property<?> because Property<Object> cannot be cast
				// straight to Property<Collection<DtObject>>; the unchecked warning is suppressed
				// on the method.
				valueProperty = (HasProperties.Property<Collection<DtObject>>)(HasProperties.Property<?>)_value;
				propertiesPresenter.add(_value);
				display.setContent(propertiesPresenter.getDisplay());
				// Fired only after the grid with the new editor becomes the form content.
				eventBus.fireEvent(new UpdateTabOrderEvent(true));
			}
		});
	}
	
	@Override
	protected void onBind()
	{
		super.onBind();
		// The related metaclass must already be set in the context; AddLinkActionExecutor does
		// this before creating the form.
		getDisplay().setCaptionText(
				messages.defaultAddingLinkFormCaption(actionContext.getRelatedMetaClass().getTitle()));
		propertiesPresenter.bind();
		// Editor creation runs last, after the grid is bound, because its callback adds the editor
		// to that grid.
		bindValueProperty();
	}
	
	/**
	 * Применение выбора для представления по умолчанию
	 */
	private void applyDefaultPresentation()
	{
		if(isNothingSelected())
		{
			// The validation message is added to the editor, the form stays open, and no server
			// call is made.
			valueProperty.initValidation();
			valueProperty.addValidationMessage(validationMessages.collectionValidationError());
			return;
		}
		// Only UUIDs are sent; for example, two selected objects give two UUIDs to add to the
		// attribute of the target object's UUID.
		Collection<String> selectedObjectsUUIDs = CommonUtils.extractUuids(valueProperty.getValue());
		Attribute attribute = actionContext.getAttribute();
		DtObject object = actionContext.getObject();
		CommonUtils.assertObjectNotNull(object);
		objectService.addObjectsToObjectAttribute(object.getUUID(), selectedObjectsUUIDs, attribute.getCode(),
				getApplyActionCallback());
	}
	
	/**
	 * Применение выбора для представления "быстрый выбор"
	 */
	@SuppressWarnings("unchecked")
	private void applyFastSelectionPresentation()
	{
		if(isNothingSelected())
		{
			valueProperty.initValidation();
			valueProperty.addValidationMessage(validationMessages.collectionValidationError());
			return;
		}
		
		// The permitted types and the change history are read from the tree's selection model, not
		// from valueProperty's value.
		Set<ClassFqn> permittedTypes =
				((FastSelectionDtoValueCellTree)valueProperty.getValueWidget()).getTreeModel()
						.getSelectionModel().getContext().getPermittedTypeFqns();
		ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChanges =
				((FastSelectionDtoValueCellTree)valueProperty.getValueWidget()).getTreeModel()
						.getSelectionModel().getSelectionChangeHistory();
		// The server receives the target object's metaclass and UUID, the change history wrapped
		// with that UUID, the attribute code, and the permitted types.
		objectService.addObjectsToObjectFastSelectionAttribute(actionContext.getObject().getMetaClass(),
				actionContext.getObject().getUUID(),
				new FastSelectionDtObjectTreeValue(selectionChanges, actionContext.getObject().getUUID()),
				actionContext.getAttribute().getCode(), permittedTypes, getApplyActionCallback());
	}
	
	/**
	 * Колбэк для добавления связей
	 * 
	 * @return
	 */
	private ContextualCallback<DtObject> getApplyActionCallback()
	{
		// Bound to the action context and this display. On success, it refreshes the list named by
		// getParentContent through the context's event bus and then unbinds the form.
		return new SafeContextualCallback<DtObject>(actionContext, getDisplay())
		{
			@Override
			protected void handleSuccess(DtObject value)
			{
				RefreshContentEvent e = new RefreshContentEvent(actionContext.getParentContent());
				actionContext.getEventBus().fireEvent(e);
				// Unbinding happens only after the refresh event has been fired.
				unbind();
			}
		};
	}
	
	/**
	 * Проверяет, что ни один объект не выбран
	 *
	 * @return
	 */
	private boolean isNothingSelected()
	{
		
		// для fastSelectionTree проверяем контекст модели выбора
		if("fastSelectionTree".equals(actionContext.getAttribute().getEditPresentation().getCode()))
			return ((FastSelectionDtoValueCellTree)valueProperty.getValueWidget()).getTreeModel()
					.getSelectionModel().getContext().isEmpty();
		// для остальных представлений проверяем выбранное значение
		Collection<DtObject> selected = valueProperty.getValue();
		// For the fastSelectionTree edit presentation, emptiness is asked of the tree selection
		// model's context; other editors count as empty when their value is null or has no
		// elements.
		return selected == null || selected.isEmpty();
	}
}
