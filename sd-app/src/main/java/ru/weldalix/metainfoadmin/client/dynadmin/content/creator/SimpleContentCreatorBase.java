/*
 * Base for simple creators with a required caption and a show-caption check box. The caption gets
 * getDefaultCaption after the fields are on the form. fillContent writes only the caption and
 * replaces the base version, so profiles and position are not copied unless a subclass does it.
 * setShowContentCaption turns the box into the content's flag.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.ShowCaptionOwner;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;

/**
 * Базовый создатель простых contents
 */
public abstract class SimpleContentCreatorBase<T extends FlowContent> extends ContentCreatorImpl<T>
{
	@Inject
	protected NotEmptyValidator notEmptyValidator;
	@Inject
	protected MetainfoUtils metainfoUtils;
	@Inject
	protected ToolBarUtils toolBarUtils;
	@Inject
	protected ContentCreatorMessages messages;
	@Inject
	protected CommonMessages cmessages;
	/**
	 * Заголовок
	 */
	@Inject
	protected TextBoxProperty caption;

	/**
	 * Флаг отображения заголовка
	 */
	@Inject
	protected BooleanCheckBoxProperty showCaption;

	@Override
	public void afterAddProperties(PropertyDialogDisplay display)
	{
		// Runs after the fields are added, so a subclass default overwrites the field; the base
		// default is null.
		caption.setValue(getDefaultCaption());
	}

	@Override
	public void fillContent(T content)
	{
		// Does not call super.fillContent, so the form's profile and position values are not set
		// here.
		metainfoUtils.setCaption(content.getCaption(), caption.getValue());
	}

	@Override
	protected void bindPropertiesInner()
	{
		addWithMarker(cmessages.title(), caption);
		addWithMarker(cmessages.showCaption(), showCaption);
		// The check box starts checked.
		showCaption.setValue(true);
		caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
		addValidation(caption, notEmptyValidator);
		ensureDebugId();
	}

	/**
	 * Возвращает заголовок по умолчанию
	 *
	 * @return заголовок по умолчанию
	 */
	protected String getDefaultCaption()
	{
		return null;
	}

	/**
	 * Устанавливает контенту флаг отображения заголовка (по умолчанию false)
	 *
	 * @param content
	 *            контент
	 */
	protected void setShowContentCaption(ShowCaptionOwner content)
	{
		// An unset box gives null, which is stored as false; a checked box stores true.
		Boolean val = showCaption.getValue();
		if (val == null)
		{
			val = false;
		}
		content.setShowCaption(val);
	}

	/**
	 * Устанавливает для компонентов диалога отладочные идентификаторы
	 */
	private void ensureDebugId()
	{
		DebugIdBuilder.ensureDebugId(caption, "caption");
		DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
	}
}
