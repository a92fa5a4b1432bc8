package ru.weldalix.metainfoadmin.client.group;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс, содержашчий описание сообщений на упарвляение группами атрибутов 
 */
@LocalizableResource.DefaultLocale("ru")
public interface DialogsMessages extends Messages
{
	/** Заголовок диалога */
	@Description("Заголовок диалога")
	String addGroupDialogCaption();

	/**Маркер добавлениЯ атрибута */
	String addingAttributeMarker();

	/** Кнопка добавления новой группы */
	@Description("Кнопка добавления новой группы")
	String addNewGroup();

	/** Вопрос подтверждения удаления группы */
	@Description("запрос подтверждения удаления группы")
	String confirmDeleteGroup(String groupTitle);

	/**Событие Часть сообщения пользователю */
	@Description("Часть сообщения пользователю")
	String deletionImpossible(String title, String message);

	/** Заголовок диалога */
	@Description("Заголовок диалога")
	String editAttrGroupDialogCaption();

	/**Маркер редактирования атрибута */
	String editingAttributeMarker();

	/** Список атрибутов группы */
	String groupAttributes();

	/** Вернуть настройки */
	String resetSettings();

	/** Изменить набор атрибутов в группе */
	@Description("Изменить набор атрибутов в группе")
	String selectAttributes();
}
