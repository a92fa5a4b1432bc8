/*
 * Message box built from a UiBinder template, with a title, an HTML or text body, a feature panel
 * and a close area. It starts hidden and becomes visible when non-empty content is set. It hides
 * again on clear or on a close click, and setEnabled only gates that click.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.base.Strings;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.AnchorElement;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.SpanElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.Nullable;

public class AbstractAttentionWidget extends Composite implements Attention, HasEnabled
{

	interface AttentionWidgetUiBinder extends UiBinder<HTMLPanel, AbstractAttentionWidget>
	{}

	private static AttentionWidgetUiBinder uiBinder = GWT.create(AttentionWidgetUiBinder.class);

	@UiField
	HTMLPanel innerPanel;
	@UiField
	SpanElement title;
	@UiField
	SpanElement text;
	@UiField
	HTMLPanel featurePanel;
	@UiField
	HTMLPanel closePanel;

	@UiField
	AnchorElement anchor;
	/**
	 * A provided field, so the constructor creates it before the template is bound.
	 */
	@UiField(provided = true)
	Image close;
	@UiField
	DivElement cleaner;
	private boolean enabled = true;

	protected AbstractAttentionWidget(final WidgetResources.AbstractAttentionWidgetStyle style)
	{
		this(false, style, null);
	}

	protected AbstractAttentionWidget(final boolean formTarget, final WidgetResources.AbstractAttentionWidgetStyle style,
			@Nullable final String debugId)
	{
		// Must come before createAndBindUi, since the binder takes the provided close image from
		// this field.
		close = createCloseImage();
		initWidget((Widget)uiBinder.createAndBindUi(this));
		style.ensureInjected();
		if(debugId != null)
		{
			ensureDebugId(debugId);
		}
		// Style classes are added after binding, once the UiField elements exist.
		innerPanel.addStyleName(style.container());
		if(!formTarget)
		{
			// formTarger is added only when formTarget is false, which the one-argument
			// constructor always passes.
			innerPanel.addStyleName(style.formTarger());
		}
		anchor.addClassName(style.close());
		title.addClassName(style.title());
		cleaner.addClassName(style.cleaner());
		closePanel.addDomHandler(new ClickHandler()
		{
			@Override
			public void onClick(final ClickEvent event)
			{
				// While disabled, for example during dialog processing, the close click is
				// ignored.
				if(enabled)
				{
					setVisible(false);
				}
			}
		}, ClickEvent.getType());
		this.setVisible(false);
		ensureDedugId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear()
	{
		// Empties the body and hides the widget.
		setHTML("");
		this.setVisible(false);
	}

	public Image createCloseImage()
	{
		return new Image(WidgetResources.INSTANCE.bLightboxFormAttentionClose());
	}

	public HTMLPanel getFeaturePanel()
	{
		return this.featurePanel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHTML()
	{
		return text.getInnerHTML();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getText()
	{
		return text.getInnerText();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHTML(final String html)
	{
		// Null or empty HTML hides the widget; any other value shows it.
		this.setVisible(!Strings.isNullOrEmpty(html));
		text.setInnerHTML(html);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setText(final String text)
	{
		this.setVisible(!Strings.isNullOrEmpty(text));
		this.text.setInnerText(text);
	}

	@Override
	public void setTitle(final String title)
	{
		this.title.setInnerText(title);
	}

	private void ensureDedugId()
	{
		closePanel.ensureDebugId("closePanel");
		featurePanel.ensureDebugId("featurePanel");
	}

}
