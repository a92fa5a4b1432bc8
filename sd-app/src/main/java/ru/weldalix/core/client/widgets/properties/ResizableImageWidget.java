/*
 * Shows each DtObject as an inline image when it passes ImageFilesDtoUtils.IS_IMAGE_PREDICATE, and
 * otherwise as a warning message with a download link. addValue overrides the ImagesWidget hook
 * and appends exactly one widget per object to the inherited panel.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.AttentionWidget;
import ru.weldalix.core.shared.dto.DtObject;

/**Виджет отображения изображения подгоняющий размер под доступное пространство*/
public class ResizableImageWidget extends ImagesWidget
{

	/**
	 * Created once per class through GWT.create and shared by every instance of this widget.
	 */
	static final Resources resources = GWT.create(Resources.class);
	static final ImageWidgetMessages messages = GWT.create(ImageWidgetMessages.class);
	static final CommonHtmlTemplates templates = GWT.create(CommonHtmlTemplates.class);

	public ResizableImageWidget()
	{
		// The stylesheet must be in the document before imageStyle takes effect; in GWT, repeated
		// ensureInjected calls after the first do nothing.
		resources.imagesWidgetStyle().ensureInjected();
	}

	@Override
	protected void addValue(DtObject v)
	{
		if (ImageFilesDtoUtils.IS_IMAGE_PREDICATE.apply(v))
		{
			panel.add(createImage(v));
		}
		else
		{
			panel.add(createNoImageMessage(v));
		}
	}

	protected Image createImage(DtObject v)
	{
		// The image source is a relative download URL built from the object's UUID, so it resolves
		// against the current page location.
		Image image = new Image("./download?uuid=" + v.getUUID());
		image.setTitle(v.getTitle());
		image.setStyleName(resources.imagesWidgetStyle().imageStyle());
		return image;
	}

	private Widget createNoImageMessage(DtObject v)
	{
		AttentionWidget widget = new AttentionWidget();
		// The title is wrapped in double quotes before it goes into the anchor template, and the
		// anchor's HTML string is then placed inside the message.
		widget.setHTML(messages.isNotImage(
				templates.downloadFileAnchor(v.getUUID(), "\"" + v.getTitle()+"\"").asString())
				);
		// Shrinks the warning to 0.8 of the inherited font size and leaves 5px below it, so
		// stacked messages stay separated.
		widget.getElement().getStyle().setFontSize(0.8, Unit.EM);
		widget.getElement().getStyle().setMarginBottom(5, Unit.PX);

		return widget;
	}

	public interface Resources extends ClientBundle
	{
		@Source("imagesWidgetStyle.css")
		Style imagesWidgetStyle();
	}

	public interface Style extends CssResource
	{
		@ClassName("autoWidth")
		String autoWidth();

		@ClassName("imageStyle")
		String imageStyle();
	}
}
