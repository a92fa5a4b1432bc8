/*
 * Creates a tab bar holding one tab, whose caption comes from a required text field that gets
 * focus when the display is initialised.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;

public class TabBarContentCreator  extends ContentCreatorImpl<TabBar>
{
	@Inject
	MetainfoUtils metainfoUtils;
	@Inject
	private NotEmptyValidator notEmptyValidator;
	@Inject
	CommonMessages messages;
	@Inject
	TextBoxProperty caption;

	@Override
	public void initDisplay()
	{
		// AddContentPresenter calls this after the fields are added, so focus lands on the caption
		// box.
		caption.getValueWidget().setFocus(true);
	}

	@Override
	protected void bindPropertiesInner()
	{
		DebugIdBuilder.ensureDebugId(caption, "caption");
		caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
		addWithMarker(messages.title(), caption);
		// Same as addValidation in the base class, written out inline.
		add(validation.validate(caption, notEmptyValidator));
	}

	@Override
	protected TabBar getContentInner()
	{
		// Builds the content by hand rather than through contentProvider: one tab with an empty
		// non-window layout, linked both ways to the new bar.
		Tab t = new Tab();
		metainfoUtils.setCaption(t.getCaption(), caption.getValue());
		Layout layout = new Layout();
		layout.setWindowLayout(false);
		t.setLayout(layout);
		TabBar tb = new TabBar();
		t.setParent(tb);
		tb.getTab().add(t);
		tb.setHasHead(false);
		return tb;
	}
}
