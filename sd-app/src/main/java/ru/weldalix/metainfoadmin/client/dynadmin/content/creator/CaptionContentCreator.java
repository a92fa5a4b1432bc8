/*
 * Creates contents that own a caption and a show-caption flag. It adds a required caption text box
 * prefilled with a default title and a show-caption check box that starts checked. The base class
 * then adds profiles and position after these fields and copies them into the built content.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.ui.ContentMessages;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.ShowCaptionOwner;

/**
 * Создатель контента {@link ShowCaptionOwner}
 */
public class CaptionContentCreator<T extends FlowContent & ShowCaptionOwner> extends ContentCreatorImpl<T>
{
	@Named("textBox")
	@Inject
	protected HasProperties.Property<String> caption;

	@Inject
	private NotEmptyValidator captionValidator;

	@Named("checkBox")
	@Inject
	protected HasProperties.Property<Boolean> showCaption;

	@Inject
	private MetainfoUtils metainfoUtils;

	@Inject
	private CommonMessages cmessages;

	/**
	 * Injected for the content type T; it supplies the prefilled caption text.
	 */
	@Inject
	private ContentMessages<T> contentMessages;

	@Override
	protected void bindPropertiesInner()
	{
		caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
		caption.setValue(contentMessages.contentTitle());
		addWithMarker(cmessages.title(), caption);
		DebugIdBuilder.ensureDebugId(caption, "caption");
		addValidation(caption, captionValidator);

		showCaption.setValue(true);
		add(cmessages.showCaption(), showCaption);
		DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
	}

	@Override
	protected T getContentInner()
	{
		// Gets a fresh instance from the provider on each call, and writes the caption text into
		// the content's own caption object.
		T t = contentProvider.get();
		metainfoUtils.setCaption(t.getCaption(), caption.getValue());
		t.setShowCaption(showCaption.getValue());
		return t;
	}
}
