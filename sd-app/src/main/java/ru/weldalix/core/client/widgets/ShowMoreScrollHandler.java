package ru.weldalix.core.client.widgets;

import com.google.common.base.Preconditions;
import com.google.gwt.event.dom.client.ScrollEvent;
import com.google.gwt.event.dom.client.ScrollHandler;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.view.client.HasRows;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Обработчик событий скрола, привязанный к {@link HasRows} для реализации прогрессивной подгузки и отображения данных
 */
public class ShowMoreScrollHandler implements ScrollHandler
{
	/**
	 * Размер страницы, на которое будет увеличиться значение отображаемых данных при скролле в конец
	 */
	private static final int DEFAULT_INCREMENT = 20;

	/**
	 * Размер страницы, на которое будет увеличиться значение отображаемых данных при скролле в конец
	 */
	private int incrementSize = DEFAULT_INCREMENT;

	/**
	 * Последнее значение скрола, для сравнения с текущим
	 */
	private int lastScrollPos = 0;

	/**
	 * Панель со скроллом, позиция которой отслеживается
	 */
	@Nonnull
	private final ScrollPanel scrollable;

	/**
	 * Список данных, подгрузка которых будет управляться
	 */
	@Nullable
	private HasRows display;

	public ShowMoreScrollHandler(@Nonnull ScrollPanel panel)
	{
		// The panel is read on every scroll event, so a null panel is rejected at construction.
		Preconditions.checkNotNull(panel);
		this.scrollable = panel;
	}

	public ShowMoreScrollHandler(@Nonnull ScrollPanel scrollPanel, @Nullable HasRows display)
	{
		this(scrollPanel);
		setDisplay(display);
	}

	@Nullable
	public HasRows getDisplay()
	{
		return display;
	}

	public int getIncrementSize()
	{
		return incrementSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onScroll(ScrollEvent event)
	{
		int oldScrollPos = lastScrollPos;
		lastScrollPos = scrollable.getVerticalScrollPosition();

		// Scrolling up or staying still never loads more rows; lastScrollPos is updated first so
		// the next event compares against this position.
		if (oldScrollPos >= lastScrollPos)
		{
			return;
		}

		// Scroll position is still recorded without a display, so attaching one later starts from
		// the current position.
		if(display == null)
		{
			return;
		}

		int maxScrollTop = scrollable.getMaximumVerticalScrollPosition();

		// The one pixel tolerance treats a position just short of the maximum as the bottom, e.g.
		// max 500 and position 499 still counts.
		if (lastScrollPos >= maxScrollTop - 1)
		{
			int newPageSize = calculateNewSize(display.getVisibleRange().getLength());
			if (display.isRowCountExact())
			{
				// With an exact row count the range is capped, e.g. 40 visible, increment 20 and
				// 52 rows gives 52 instead of 60.
				newPageSize = Math.min(newPageSize, display.getRowCount());
			}
			display.setVisibleRange(0, newPageSize);
		}
	}

	public void setDisplay(@Nullable HasRows display)
	{
		this.display = display;
	}

	public void setIncrementSize(int incrementSize)
	{
		this.incrementSize = incrementSize;
	}

	/**
	 * Калькулирует новый размер отрисовки.
	 * 
	 * @param oldSize
	 *            Предыдущий размер.
	 */
	protected int calculateNewSize(int oldSize)
	{
		// Subclasses may override this to grow the range differently; the default adds
		// incrementSize, e.g. 20 becomes 40.
		return oldSize + getIncrementSize();
	}
}
