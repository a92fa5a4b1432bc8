/*
 * Text column over DtObject rows, driven by a shared column description. Each cell shows the row's
 * property named after the column, or the row's preformatted value when one is present, and links
 * to a target URL. When cell content overflows, the column shows a delayed note with the full
 * text. Mouse events put marks on the cell's inner container, a one-second timer checks the hover
 * mark again, and the popup's close handler clears the marks so a later hover can schedule another
 * note.
 */
package ru.weldalix.guic.client.components.tablelist.columns;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.text.shared.SafeHtmlRenderer;
import com.google.gwt.text.shared.SimpleSafeHtmlRenderer;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.HasDebugId;
import com.google.gwt.user.cellview.client.HasTargetColumn;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.NotePopup;
import ru.weldalix.core.client.widgets.columns.SafeHtmlCell;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Использует {@link ru.weldalix.guic.shared.components.Column}, чтобы получить сведения о колонке.
 */
public class TableListColumn extends Column<DtObject, String> implements HasTargetColumn<DtObject>, HasDebugId
{

	/**
	 * These are marker attributes on the cell's inner container. mouseStatus is present while the
	 * pointer is over the cell. show-note is set while a note is scheduled or displayed, and it
	 * blocks scheduling a second one.
	 */
	private static final String MOUSE_STATUS_VALUE = "over";
	private static final String MOUSE_STATUS_ATTRIBUTE = "mouseStatus";
	private static final String SHOW_NOTE_ATTRIBUTE = "show-note";
	private ru.weldalix.guic.shared.components.Column column;

	public TableListColumn(ru.weldalix.guic.shared.components.Column column)
	{
		// The cell sinks click, mouseover and mouseout, so onBrowserEvent receives the hover
		// events that drive the notes.
		super(
				new SafeHtmlCell<>((SafeHtmlRenderer) SimpleSafeHtmlRenderer.getInstance(), "click", "mouseover",
						"mouseout"));
		this.column = column;
	}

	@Override
	public String getDebugId()
	{
		return column.getDebugId();
	}

	public String getName()
	{
		return column.getName();
	}

	@Override
	public SafeUri getTargetUrl(DtObject dto)
	{
		// A row may carry its own link in the column#targetUrl property; otherwise the link is a
		// fragment built from the row's UUID.
		if(dto.containsKey("column#targetUrl"))
			return UriUtils.fromString((String) dto.getProperty("column#targetUrl"));
		else
			return UriUtils.fromSafeConstant("#uuid:" + dto.getUUID());
	}

	@Override
	public String getValue(DtObject dto)
	{
		String code = column.getName();
		String value = "";
		// A missing property yields an empty string. When the formatted-value property is present
		// in the row, it replaces the raw value even if the raw one is set.
		if(dto.getProperty(code, null) != null)
		{
			value = dto.getProperty(code).toString();
		}
		if(dto.containsKey(column.getFormattedValueProperty()))
			value = (String) dto.getProperty(column.getFormattedValueProperty());

		return value;
	}

	@Override
	public void onBrowserEvent(Cell.Context context, Element elem, DtObject object, NativeEvent event)
	{
		super.onBrowserEvent(context, elem, object, event);
		if("mouseover".equalsIgnoreCase(event.getType()))
		{
			final Element container = getContainer(elem);
			container.setAttribute(MOUSE_STATUS_ATTRIBUTE, MOUSE_STATUS_VALUE);
			// A note is scheduled only when the content overflows vertically (scrollHeight above
			// clientHeight) and no note is already pending or shown.
			if(container.getScrollHeight() > container.getClientHeight()
					&& Strings.isNullOrEmpty(container.getAttribute(SHOW_NOTE_ATTRIBUTE)))
			{
				doScheduleNote(container);
			}
		}

		// Removing the hover mark makes a pending timer drop its note.
		if("mouseout".equalsIgnoreCase(event.getType()))
		{
			final Element container = getContainer(elem);
			container.removeAttribute(MOUSE_STATUS_ATTRIBUTE);
		}
	}

	private void doScheduleNote(final Element container)
	{
		container.setAttribute(SHOW_NOTE_ATTRIBUTE, "sheduled");

		new Timer()
		{
			public void run()
			{
				// If the pointer left during the one-second wait, the show-note mark is cleared so
				// a later hover can schedule again.
				if(!MOUSE_STATUS_VALUE.equals(container.getAttribute(MOUSE_STATUS_ATTRIBUTE)))
				{
					container.removeAttribute(SHOW_NOTE_ATTRIBUTE);
					return;
				}
				showNote(container);
			}
		}.schedule(1000);
	}

	private Element getContainer(Element elem)
	{
		// Walks up from the event target to the enclosing td, so the target must lie inside a td.
		// The td's first child is the container that holds the marks and the text.
		while(!"td".equalsIgnoreCase(elem.getTagName()))
			elem = elem.getParentElement();
		return elem.<Element> cast().getChild(0).cast();
	}

	private SafeHtml getNoteHtml(Element container)
	{
		return SafeHtmlUtils.fromString(container.getInnerText());
	}

	private void hideNote(Element container, NotePopup popup, HandlerRegistration[] reg)
	{
		popup.hide();
		if(null != reg[0])
			reg[0].removeHandler();
		container.removeAttribute(SHOW_NOTE_ATTRIBUTE);
	}

	private boolean isInvisible(Widget wrap)
	{
		// A hidden widget, or one at a non-positive absolute left or top (for example an element
		// at 0,0), counts as invisible and gets no note.
		return !wrap.isVisible() || 0 >= wrap.getElement().getAbsoluteLeft()
				|| 0 >= wrap.getElement().getAbsoluteTop();
	}

	private void showNote(final Element container)
	{
		// Wraps the existing cell element in a Composite so NotePopup can position itself relative
		// to it.
		final Composite wrap = new Composite()
		{
			/* оборачивает элемент ячейки в виджет */
			{
				setElement(container);
			}
		};
		if(isInvisible(wrap)) return;

		final SafeHtml html = getNoteHtml(container);

		if(null == html || html.asString().isEmpty()) return;

		container.setAttribute(SHOW_NOTE_ATTRIBUTE, "display");
		final NotePopup popup = new NotePopup(wrap, html);
		// The popup treats the pointer as still over the cell while the element under it carries
		// the hover mark.
		popup.setMouseOverPredicate(new Predicate<com.google.gwt.user.client.Element>()
		{
			@Override
			public boolean apply(@Nullable com.google.gwt.user.client.Element input)
			{
				return null != input && input.hasAttribute(MOUSE_STATUS_ATTRIBUTE);
			}
		});
		// The one-element array lets the close handler reach its own registration, which is
		// assigned only after addCloseHandler returns.
		final HandlerRegistration[] reg = new HandlerRegistration[1];
		reg[0] = popup.addCloseHandler(new CloseHandler<PopupPanel>()
		{
			public void onClose(CloseEvent<PopupPanel> event)
			{
				hideNote(container, popup, reg);
			}
		});
		popup.showRelativeTo(wrap);
	}

}
