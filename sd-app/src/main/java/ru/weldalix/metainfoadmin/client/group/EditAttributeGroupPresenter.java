/*
 * Dialog form for editing an existing attribute group. It edits the title and the set of
 * attributes, and it sends both to the metainfo modification service, closing on success. The
 * title can be edited only when allowRename holds; otherwise the field is disabled and null is
 * sent. Binding preselects the group's current attributes. For file and event metaclasses, certain
 * listed attributes stay selected but are disabled, so they cannot be taken out of the group.
 */
package ru.weldalix.metainfoadmin.client.group;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.forms.AbstractHasAttributesElementFormPresenter;

/**
 * Форма редактирования группы атрибутов.
 * 
 * 
 */
public class EditAttributeGroupPresenter extends AbstractHasAttributesElementFormPresenter
{
	/** Редактируемая группа. */
	private final AttributeGroup group;
	/** служба общих сообщений */
	@Inject
	private CommonMessages cmessages;
	/**
	 * The annotation comes before the doc comment but still applies to the field below.
	 */
	@Inject
	/** Валидатор непустого значения */
	private NotEmptyValidator notEmptyValidator;
	/** атрибуты события*/
	private static final Set<String> disabledAttributesEvent = Sets.newHashSet("senderTitle", "eventDate",
			"eventCategoryName", "eventMessages", "subjectClass", "subjectUUID", "eventIP");
	/** Системные атрибуты класса вложения. Что бы функциональность сохранилась */
	private static final Set<String> disabledAttrInSystemGroupAttrFile = Sets.newHashSet("title", "description",
			"fileSize", "creationDate", "author");
	/** Добавочные атрибуты класса вложения. Что бы функциональность сохранилась */
	private static final Set<String> disabledAttrInAddFormGroupAttrFile = Sets.newHashSet("description", "content");

	/**
	 * Конструкция класса.
	 * 
	 * @param context контекст.
	 * @param group редактируемая группа.
	 * @param display диалог
	 */
	@Inject
	public EditAttributeGroupPresenter(@Assisted Context context, @Assisted AttributeGroup group,
			PropertyDialogDisplay display, EventBus eventBus)
	{
		// The context and the group come from the assisted factory, and the display and the event
		// bus come from the injector.
		super(context, display, eventBus);
		this.group = group;
	}

	/** @return true, если мета-класс редактируемой группы можно переименовывать */
	protected boolean allowRename()
	{
		ClassFqn fqn = group.getMetaClassLite().getFqn();
		// Returns true when the group's metaclass FQN denotes a class, or when it equals the
		// metaclass that declared the group. A group seen from a type whose FQN differs from the
		// declaring metaclass cannot be renamed.
		return fqn.isClass() || fqn.equals(group.getDeclaredMetaClass());
	}

	/** @see AbstractElementFormPresenter#bindTitle() */
	@Override
	protected void bindTitle()
	{
		title.setCaption(cmessages.title());
		if (allowRename())
		{
			// The required marker, the length cap and the non-empty validation apply only when the
			// title can be edited.
			title.setValidationMarker(true);
			title.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
			validation.validate(title, notEmptyValidator);
		}
		else
			title.setDisable();
		// The current title is filled in even when the field is disabled, so it stays visible.
		title.setValue(group.getTitle());
		getDisplay().add(title);
	}

	/** @return заголовок формы */
	@Override
	protected String getFormCaption()
	{
		return messages.editAttrGroupDialogCaption();
	}

	/** @see ru.weldalix.core.client.mvp.ValidablePresenter#onApplyAfterValidation() */
	@Override
	protected void onApplyAfterValidation()
	{
		// A null title is sent whenever renaming is not allowed, matching the disabled field.
		String titleValue = allowRename() ? title.getValue() : null;
		metainfoModificationService.editAttributeGroup(group, titleValue, (List)select.getValue(),
				new SafeBasicCallback<MetaClass>(getDisplay())
				{
					@Override
					protected void handleSuccess(MetaClass value)
					{
						// The form is unbound only on success, so after a failure it stays bound.
						unbind();
					}
				});
	}

	/** @see AbstractElementFormPresenter#onBind() */
	@Override
	protected void onBind()
	{
		// These values are taken from the context before super.onBind() runs. The select widget is
		// used only after that call.
		ClassFqn fqn = context.getMetainfo().getFqn();
		String groupCode = group.getCode();
		boolean isFileClass = Constants.File.FQN.isSomeClass(fqn);
		boolean isEventClass = Constants.Event.FQN.isSomeClass(fqn);
		super.onBind();
		List<Attribute> groupAttrs = context.getMetainfo().getGroupAttributes(groupCode);
		for (Attribute attr : groupAttrs)
		{
			String attributeCode = attr.getCode();
			select.getValueWidget().setSelected(attributeCode);
			// Example: in a file class, fileSize in the system group and content in the addForm
			// group are disabled, while title in addForm stays enabled.
			if ((isFileClass || isEventClass) && isDisabledAttribute(groupCode, attributeCode))
				select.getValueWidget().setItemEnabled(attributeCode, false);
		}
	}

	/**
	 * Является ли атрибут заблокированным
	 */
	private boolean isDisabledAttribute(String groupCode, String attributeCode)
	{
		// Because && binds tighter than ||, the event attribute set matches in any group. The
		// system and addForm sets match only their own group code.
		if (ObjectUtils.equals(groupCode, "system") && disabledAttrInSystemGroupAttrFile.contains(attributeCode)
				|| disabledAttributesEvent.contains(attributeCode))
			return true;
		else if (ObjectUtils.equals(groupCode, "addForm") && disabledAttrInAddFormGroupAttrFile.contains(attributeCode))
			return true;
		// Attributes in any other combination remain editable.
		return false;
	}
}
