/*
 * Implements the pager view as a UiBinder composite. The constructor injects the styles, prepares
 * the provided page-size selector, binds the template and styles the page-number text box. Every
 * link factory method goes through getPageLink, which wraps fixed markup in an Anchor with the
 * click handler, the link style and a debug id. The current-page text box is one instance created
 * with the view and handed out again each time the buttons are rebuilt.
 */
package ru.weldalix.guic.client.components.tablelist.pager;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.SimplePagerMessages;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.search.nosearch.NoSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;

public class TableListPagerDisplayImpl extends Composite implements TableListPagerDisplay
{
	interface TableListPagerDisplayImplUiBinder extends UiBinder<Widget, TableListPagerDisplayImpl>
	{
	}
	
	/**
	 * Limits the typed page number to four characters, so up to page 9999 can be entered.
	 */
	static final int MAX_PAGE_TEXTBOX_LENGTH = 4;
	
	private static TableListPagerDisplayImplUiBinder uiBinder = GWT.create(TableListPagerDisplayImplUiBinder.class);
	
	@UiField(provided = true)
	protected StringSingleSelectList<NoSearch> pageSize;
	
	@UiField
	protected HTMLPanel buttonsContainer;
	
	@UiField
	protected Label counter;
	
	@UiField
	protected InlineLabel counterTitle;
	
	private final WidgetResources widgetResources;
	private final SimplePagerMessages messages;
	
	/**
	 * One instance is reused on every redraw, so a handler attached to it once stays attached.
	 */
	private TextBox currentPageButton = new TextBox();
	
	@Inject
	public TableListPagerDisplayImpl(StringSingleSelectList<NoSearch> pageSize,
			WidgetResources widgetResources, SimplePagerMessages messages)
	{
		this.messages = messages;
		this.widgetResources = widgetResources;
		// Both style bundles must be injected before their class names are applied below.
		widgetResources.select().ensureInjected();
		widgetResources.b_pager().ensureInjected();
		// A provided UiField must be assigned before createAndBindUi, or the binder would not use
		// this instance.
		this.pageSize = pageSize;
		this.pageSize.bind();
		this.pageSize.setHasEmptyOption(false);
		initWidget(uiBinder.createAndBindUi(this));
		this.pageSize.addStyleName(widgetResources.select().advlistPagerWidth());
		currentPageButton.addStyleName(widgetResources.b_pager().bPagerCurrent());
		// Visible length and max length both use the same limit, so the box fits exactly what it
		// accepts.
		currentPageButton.setVisibleLength(MAX_PAGE_TEXTBOX_LENGTH);
		currentPageButton.setMaxLength(MAX_PAGE_TEXTBOX_LENGTH);
		DebugIdBuilder.ensureDebugId(counter, "counter");
		DebugIdBuilder.ensureDebugId(this.pageSize, "pageSize");
		DebugIdBuilder.ensureDebugId(buttonsContainer, "pages");
		setCounterTitle();
		setStyleName(widgetResources.b_pager().simplePager());
	}
	
	@Override
	public void destroy()
	{
		removeFromParent();
	}
	
	@Override
	public HTMLPanel getButtonsContainer()
	{
		return buttonsContainer;
	}
	
	@Override
	public TextBox getCurrentPageButton()
	{
		return currentPageButton;
	}
	
	@Override
	public TextBox getCurrentPageButton(int pageNumber)
	{
		// Pages are zero-based inside the code and one-based on screen: page 0 shows "1" with
		// debug id "page-1-current".
		Integer displayNumber = pageNumber + 1;
		DebugIdBuilder.ensureDebugId(currentPageButton, "page-" + displayNumber + "-" + "current");
		currentPageButton.setText(displayNumber.toString());
		return currentPageButton;
	}
	
	@Override
	public Anchor getDotsButton(ClickHandler clickHandler)
	{
		return getPageLink("<i>...</i>", widgetResources.b_pager().bPagerWrapper(), clickHandler, "page-shift");
	}
	
	@Override
	public Anchor getNextPageButton(ClickHandler clickHandler)
	{
		return getPageLink("<i>" + messages.nextPage() + "</i>" + "&nbsp;&gt;",
				widgetResources.b_pager().bPagerLink(), clickHandler, "page-next");
	}
	
	@Override
	public Anchor getPageLink(String html, String style, ClickHandler clickHandler, String debugId)
	{
		// The markup is used as given, without escaping, so callers must pass fixed markup or
		// message text that needs none.
		Anchor anchor = new Anchor(SafeHtmlUtils.fromSafeConstant(html));
		anchor.addClickHandler(clickHandler);
		anchor.addStyleName(widgetResources.b_pager().bPagerLink());
		DebugIdBuilder.ensureDebugId(anchor, debugId);
		return anchor;
	}
	
	@Override
	public StringSingleSelectList<NoSearch> getPageSize()
	{
		return pageSize;
	}
	
	@Override
	public Anchor getPrevPageButton(ClickHandler clickHandler)
	{
		return getPageLink("&lt;" + "&nbsp;" + "<i>" + messages.prevPage() + "</i>",
				widgetResources.b_pager().bPagerLink(), clickHandler, "page-prev");
	}
	
	@Override
	public Anchor getSimplePageButton(int pageNumber, ClickHandler clickHandler)
	{
		// Page 4 in zero-based terms becomes a link reading "5" with debug id "page-5".
		int displayNumber = pageNumber + 1;
		return getPageLink("<i>" + displayNumber + "</i>", widgetResources.b_pager().bPagerLink(), clickHandler,
				"page-" + displayNumber);
	}
	
	public void setCounterTitle()
	{
		counterTitle.setText(messages.totalRowsPart1());
	}
	
	@Override
	public void setObjectCount(int count)
	{
		counter.setText(String.valueOf(count));
	}
	
	/**
	 * While processing, the page-size selector is disabled so the size cannot change mid-request;
	 * stopProcessing enables it again.
	 */
	@Override
	public void startProcessing()
	{
		pageSize.setEnabled(false);
	}
	
	@Override
	public void stopProcessing()
	{
		pageSize.setEnabled(true);
	}
}
