/*
 * A pager that renders only a line of text counting the rows of its display. Whenever the
 * display's range or row count changes, it picks a total or a search-result count. It also picks
 * exact or "has more" wording, based on the provider given to setDataProvider.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.common.base.Preconditions;
import com.google.gwt.user.cellview.client.AbstractPager;
import com.google.gwt.user.client.ui.HTML;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.IDataProvider;
import ru.weldalix.core.client.common.IHasOptionsDataSource;
import ru.weldalix.core.client.common.IHasSearchDataProvider;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class CountSearchInfo extends AbstractPager
{
	@Inject
	CommonMessages messages;
	private HTML info = new HTML();
	@Nonnull
	private IDataProvider<?> dataProvider;

	public CountSearchInfo()
	{
		initWidget(info);
	}

	public void setDataProvider(@Nonnull IDataProvider<?> dataProvider)
	{
		Preconditions.checkNotNull(dataProvider);
		this.dataProvider = dataProvider;
	}

	@Override
	protected void onRangeOrRowCountChanged()
	{
		boolean rowCountExact = getDisplay().isRowCountExact();

		String searchSrtring = dataProvider instanceof IHasSearchDataProvider ? ((IHasSearchDataProvider)dataProvider)
						.getSearchString() : null;

		int rowCount;

		// Without a search, the count is the display's rows minus the provider's fixed options,
		// never below zero: 12 rows with 2 options show 10, and 1 row with 2 options shows 0.
		if (ObjectUtils.isEmpty(searchSrtring) || !(dataProvider instanceof IHasSearchDataProvider))
		{
			//из размера списка вычитается количество фиксированных элементов
			int opt = dataProvider instanceof IHasOptionsDataSource ? ((IHasOptionsDataSource)dataProvider)
							.getOptions().size() : 0;
			rowCount = getDisplay().getRowCount() - opt;
			if (rowCount < 0)
			{
				rowCount = 0;
			}
		}
		else
		{
			rowCount = ((IHasSearchDataProvider)dataProvider).getSearchResultCount();
		}

		// An empty search picks the all-items wording and any other search the found-items
		// wording; an inexact row count switches either one to its has-more form.
		String mess = ObjectUtils.isEmpty(searchSrtring) ? rowCountExact ? messages.allItemsCount(rowCount) : messages
						.allItemsHasMore(rowCount) : rowCountExact ? messages.foundItems(rowCount) : messages
						.foundItemsHasMore(rowCount);

		info.setHTML(mess);
	}
}
