/*
 * Modal popup that shows a dialog with a title, a description and additional info as sanitized
 * HTML, an optional collapsible details text, and a row of buttons. The UiBinder template creates
 * the fields, fillWidgets styles and fills them, and the bound panel becomes the popup's content.
 * After that, add calls put widgets into the button row instead. Buttons that implement HasEnabled
 * are remembered so that startProcessing and stopProcessing can disable and re-enable them.
 * updateTabOrder numbers the buttons from baseTabIndex and records where the following indices
 * should start.
 */
package ru.weldalix.core.client.common.impl;

import com.google.common.collect.Sets;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.DivElement;
import com.google.gwt.dom.client.SpanElement;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.NDialogBox;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetResourcesInitializer;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

public class DialogWidget extends DecoratedPopupPanel implements Dialog, HasTabOrder
{
	@UiField
	FlowPanel buttons;
	@UiField
	SpanElement descriptionElement;
	@UiField
	SpanElement additionalInfoElement;
	@UiField
	DivElement head;
	@UiField
	HTML body;
	@UiField
	VerticalPanel mainPanel;
	@UiField
	Anchor detailsBtn;
	@UiField
	Label details;

	/**
	 * Tab indices start at 1, and nextBaseTabIndex equals the base until updateTabOrder moves it
	 * past the buttons.
	 */
	private int baseTabIndex = 1;
	private int nextBaseTabIndex = baseTabIndex;
	private final Set<HasEnabled> focusWidgets = Sets.newHashSet();
	private static DialogWidgetUiBinder uiBinder = GWT.create(DialogWidgetUiBinder.class);
	private static DialogResources RESOURCES = GWT.create(DialogResources.class);
	private static WidgetResources WIDGET_RESOURCES = WidgetResourcesInitializer.getResources();
	private static CommonMessages MESSAGES = GWT.create(CommonMessages.class);

	public DialogWidget(String message, String description, @Nullable String additionalInfo,
			@Nullable String details, String style)
	{
		// The popup does not auto-hide and is modal, so a click outside it does not close the
		// dialog.
		super(false, true);

		RESOURCES.styles().ensureInjected();
		setGlassEnabled(true);
		// Binding must happen before fillWidgets, which uses every @UiField member.
		uiBinder.createAndBindUi(this);
		fillWidgets(message, description, additionalInfo, details, style);
	}

	@Override
	public void add(Widget w)
	{
		// Overrides the popup's single-child add so that callers append to the button row; the
		// real content is set through super.add in fillWidgets.
		buttons.add(w);
		if (w instanceof HasEnabled) focusWidgets.add((HasEnabled)w);
		w.addStyleName(WIDGET_RESOURCES.buttons().gButtonBothSide());
	}

	@Override
	public void destroy()
	{
		removeFromParent();
	}

	@Override
	public int getBaseTabIndex()
	{
		return baseTabIndex;
	}

	@Override
	public Focusable getFirstFocusElement()
	{
		// Casts the first button-row widget to Focusable, so that widget must implement it; an
		// empty row yields null.
		return buttons.getWidgetCount() > 0 ? (Focusable)buttons.getWidget(0) : null;
	}

	@Override
	public int getNextBaseTabIndex()
	{
		return nextBaseTabIndex;
	}

	@Override
	public void resetTabOrder()
	{
		for(Widget w : buttons)
		{
			TabOrderHelper.resetTabIndex(w);
		}
		nextBaseTabIndex = baseTabIndex;
	}

	@Override
	public void setBaseTabIndex(int baseTabIndex)
	{
		this.baseTabIndex = baseTabIndex;
	}

	@Override
	public void startProcessing()
	{
		setButtonsEnabled(false);
	}

	@Override
	public void stopProcessing()
	{
		setButtonsEnabled(true);
	}

	@Override
	public void updateTabOrder()
	{
		// Clears the old indices and then reassigns them from baseTabIndex, with each helper call
		// returning the next free index. For example, with base 1 and two buttons taking one index
		// each, nextBaseTabIndex ends at 3.
		resetTabOrder();
		int nextIndex = baseTabIndex;
		for(Widget w : buttons)
		{
			nextIndex = TabOrderHelper.setTabIndex(w, nextIndex);
		}
		nextBaseTabIndex = nextIndex;
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		// Switches the details label between hidden and shown by comparing its inline display
		// style with none, and swaps the link caption to match.
		detailsBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				Style detailsStyle = details.getElement().getStyle();
				if(Style.Display.NONE.getCssName().equals(detailsStyle.getDisplay()))
				{
					detailsStyle.setDisplay(Style.Display.BLOCK);
					detailsBtn.setText(MESSAGES.dialogHideDetails());
				}
				else
				{
					detailsStyle.setDisplay(Style.Display.NONE);
					detailsBtn.setText(MESSAGES.dialogShowDetails());
				}
			}
		});
	}

	@Override
	protected void onPreviewNativeEvent(Event.NativePreviewEvent npe)
	{
		// The NDialogBox step runs on each previewed native event before the popup's own inherited
		// preview handling.
		NDialogBox.ensureConsumeEvent(npe);
		super.onPreviewNativeEvent(npe);
	}

	private void fillWidgets(String message, String description, @Nullable String additionalInfo,
			@Nullable String details, String style)
	{
		addStyleName(style);
		setGlassStyleName(WIDGET_RESOURCES.form().bLightboxFormDarkening());
		addStyleName(WIDGET_RESOURCES.form().bLightboxFormInner());
		buttons.addStyleName(RESOURCES.styles().buttons());
		body.addStyleName(RESOURCES.styles().container());
		DebugIdBuilder.ensureDebugId(body, "dialogWidgetBody");
		// The title is set as plain text, while description and additional info pass through
		// SimpleHtmlSanitizer, with null treated as empty, so they may carry simple markup.
		head.setInnerText(message);
		descriptionElement.setInnerHTML(
				SimpleHtmlSanitizer.sanitizeHtml(null == description ? "" : description).asString());
		additionalInfoElement.setInnerHTML(
				SimpleHtmlSanitizer.sanitizeHtml(null == additionalInfo ? "" : additionalInfo).asString());

		mainPanel.addStyleName(WIDGET_RESOURCES.form().bLightboxFormWidth());

		// Details always start hidden. When isEmptyTrim reports the details empty, the toggle link
		// is hidden as well, so nothing about details appears.
		this.details.getElement().getStyle().setDisplay(Style.Display.NONE);
		if(StringUtilities.isEmptyTrim(details))
		{
			detailsBtn.getElement().getStyle().setDisplay(Style.Display.NONE);
		}
		else
		{
			this.details.setText(details);
			detailsBtn.setText(MESSAGES.dialogShowDetails());
		}

		// Sets the bound panel as the popup's only child through the inherited add, bypassing the
		// override that targets the button row.
		super.add(mainPanel);
	}

	/** Включает или выключает кнопки диалога */
	private void setButtonsEnabled(boolean enabled)
	{
		// Only widgets that came through add and implement HasEnabled are affected.
		for(HasEnabled w : focusWidgets)
		{
			w.setEnabled(enabled);
		}
	}

	interface DialogWidgetUiBinder extends UiBinder<VerticalPanel, DialogWidget>
	{
	}
}
