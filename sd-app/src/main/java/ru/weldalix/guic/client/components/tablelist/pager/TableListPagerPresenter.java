/*
 * Drives the pager for a table list from the shared TableListState and turns user actions into new
 * states. onBind fills the page-size choices, draws the counter and buttons, wires the typed page
 * box and adds the view to the table list's bottom panel. Each onUpdateState or refreshDisplay
 * stores or reuses the state and redraws both. Navigation never edits the state in place: it
 * clones it, changes the page or page size, and passes the clone to
 * tableListPresenter.updateState. The redraw then comes back through onUpdateState.
 */
package ru.weldalix.guic.client.components.tablelist.pager;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTMLPanel;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.guic.client.components.tablelist.TableListChildPresenterBase;
import ru.weldalix.guic.client.components.tablelist.state.UpdateStateResult;
import ru.weldalix.guic.shared.components.tablelist.TableListPagerUtils;
import ru.weldalix.guic.shared.components.tablelist.TableListState;

public class TableListPagerPresenter
		extends TableListChildPresenterBase<TableListPagerDisplay>
{
	private class CurrentPageVCH implements ValueChangeHandler<String>
	{
		@Override
		public void onValueChange(ValueChangeEvent<String> event)
		{
			try
			{
				// The user types a one-based number, so typing "3" requests page index 2. Text
				// that is not a number is logged at FINE and ignored.
				toPage(Integer.parseInt(event.getValue()) - 1);
			}
			catch (NumberFormatException e)
			{
				LOG.log(Level.FINE, e.getMessage(), e);
			}		
		}		
	}
	
	private class PageSizeVCH implements ValueChangeHandler<String>
	{
		@Override
		public void onValueChange(ValueChangeEvent<String> event)
		{
			int newPageSize = Integer.parseInt(display.getPageSize().getValue());
			
			if (newPageSize != state.getPageSize())
			{
				TableListState settings = state.clone();
				settings.setPageSize(newPageSize);
				
				// Keeps the current page within the new page count, so a later page is pulled back
				// to the last one the utils report for the new size.
				int currentPage = Math.min(settings.getCurrentPage(), utils.getTotalPages(settings) - 1);
				settings.setCurrentPage(currentPage);
				
				tableListPresenter.updateState(settings);
			}
		}
	}
	
	private class ToPageClickHandler implements ClickHandler
	{
		final int toPage;
		
		ToPageClickHandler(int toPage)
		{
			this.toPage = toPage;
		}
		
		@Override
		public void onClick(ClickEvent event)
		{
			toPage(toPage);
		}
	}
	
	/**
	 * These are the only choices added to the selector, so PageSizeVCH can parse the selected
	 * value as an int.
	 */
	private static int[] DEFAULT_PAGE_SIZES = { 20, 50, 100 };
	private static int DOTS_SHIFT = 5;
	private static final int RIGHT_SHIFT = 3;
	private static final int DISPLAY_PAGE = 7;
	
	private static final Logger LOG = Logger.getLogger(TableListPagerPresenter.class.getName());

	@Inject
	private TableListPagerUtils utils;

	@Inject
	public TableListPagerPresenter(TableListPagerDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}
	
	@Override
	public void onUpdateState(TableListState settings, AsyncCallback<UpdateStateResult> callback)
	{
		this.state = settings;
		// Keeps the selector in step with a page size set from elsewhere.
		display.getPageSize().setValue(String.valueOf(state.getPageSize()));
		setObjectCount();
		refreshPageButtons();
		callback.onSuccess(UpdateStateResult.applied());
	}
	
	@Override
	public void refreshDisplay()
	{
		super.refreshDisplay();
		
		setObjectCount();
		refreshPageButtons();
	}
	
	@Override
	protected void onBind()
	{
		bindPageSize();
		setObjectCount();
		refreshPageButtons();
		// Attached once here; the same text box is re-added on each redraw, so the handler is not
		// lost.
		display.getCurrentPageButton().addValueChangeHandler(new CurrentPageVCH());
		tableListPresenter.getDisplay().getBottomPanel().add(display);
	}
	
	private void bindPageSize()
	{
		display.getPageSize().clear();
		
		for (int i : DEFAULT_PAGE_SIZES)
			display.getPageSize().addItem(Integer.toString(i), Integer.toString(i));		
		
		display.getPageSize().addValueChangeHandler(new PageSizeVCH());
	}

	private int getLastVisibleNumber()
	{
		int count = state.getObjectsCount();

		if (count < 0)
			return -1;

		// Example: page index 2, page size 20 and 55 objects give min(60, 55) = 55 as the last row
		// shown.
		int currentCount = (state.getCurrentPage() + 1) * state.getPageSize();
		currentCount = Math.min(currentCount, count);
		return currentCount;
	}

	private int getNextPagesCount()
	{
		int count = state.getObjectsCount();
		if (count < 0)
			return -1;
		int nextCount = count - getLastVisibleNumber();
		// With 55 objects and 55 shown, nothing is left, so the count is 0 and no "next" link is
		// drawn.
		return nextCount <= 0 ? 0 : utils.getPagesCount(state, nextCount);
	}

	private void refreshPageButtons()
	{
		HTMLPanel buttons = display.getButtonsContainer();
		buttons.clear();

		int count = state.getObjectsCount();
		int currentPage = state.getCurrentPage();
		int nextPages = getNextPagesCount();
		int totalPageCount = utils.getTotalPages(state);

		// A negative count means the total is unknown, so the container is left empty after
		// clearing.
		if (count < 0 || nextPages < 0)
			return;

		if (currentPage != 0)
			buttons.add(display.getPrevPageButton(new ToPageClickHandler(currentPage - 1)));

		// With seven pages or fewer, every page is listed and no dots are shown.
		if (totalPageCount <= DISPLAY_PAGE)
		{
			for (int pageNumber = 0; pageNumber < currentPage; pageNumber++)
				buttons.add(display.getSimplePageButton(pageNumber, new ToPageClickHandler(pageNumber)));

			buttons.add(display.getCurrentPageButton(currentPage));

			for (int pageNumber = currentPage + 1; pageNumber < totalPageCount; pageNumber++)
				buttons.add(display.getSimplePageButton(pageNumber, new ToPageClickHandler(pageNumber)));
		}
		else
		{
			if (currentPage != 0)
				buttons.add(display.getSimplePageButton(0, new ToPageClickHandler(0)));
			int LEFT_SHIFT = 2;
			int startPage = 1;
			// At page index 4, 4 - 2 = 2 > 1, so dots appear and pages 2 and 3 follow. At index 3
			// there are no dots and pages 1 and 2 follow. The dots target currentPage - 5, and
			// toPage ignores it when it is negative.
			if (currentPage - LEFT_SHIFT > 1)
			{
				buttons.add(display.getDotsButton(new ToPageClickHandler(currentPage - DOTS_SHIFT)));
				startPage = currentPage - LEFT_SHIFT;
			}
			for (int pageNumber = startPage; pageNumber < currentPage; pageNumber++)
				buttons.add(display.getSimplePageButton(pageNumber, new ToPageClickHandler(pageNumber)));

			buttons.add(display.getCurrentPageButton(currentPage));

			// Shows at least the first seven pages. At index 2 of 20 pages, max(6, 7) = 7, so
			// indices 3 to 6 follow. At index 10, max(14, 7) = 14, so indices 11 to 13 follow.
			int lastPage = Math.min(Math.max(currentPage + RIGHT_SHIFT + 1, DISPLAY_PAGE), totalPageCount);

			for (int pageNumber = currentPage + 1; pageNumber < lastPage; pageNumber++)
				buttons.add(display.getSimplePageButton(pageNumber, new ToPageClickHandler(pageNumber)));

			if (currentPage + RIGHT_SHIFT < totalPageCount)
				buttons.add(display.getDotsButton(new ToPageClickHandler(currentPage + DOTS_SHIFT)));
		}

		if (nextPages != 0)
			buttons.add(display.getNextPageButton(new ToPageClickHandler(currentPage + 1)));
	}

	private void setObjectCount()
	{
		// A missing or negative count leaves the previous counter text unchanged.
		if (state.getObjectsCount() == null || state.getObjectsCount() < 0)
			return;
		display.setObjectCount(state.getObjectsCount());
	}
	
	private void toPage(int toPage)
	{
		int pages = utils.getTotalPages(state);
		// Targets before the first page or past the last page are dropped, as is the current page,
		// so dots links that overshoot do nothing.
		if (toPage >= 0 && toPage < pages && toPage != state.getCurrentPage())
		{
			TableListState settings = state.clone();
			settings.setCurrentPage(toPage);
			tableListPresenter.updateState(settings);
		}
	}
}
