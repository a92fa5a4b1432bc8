/*
 * Dispatch action for a full-text search that carries either a raw search string or a Filter tree;
 * each public constructor sets exactly one of them and leaves the other null.
 */
package ru.weldalix.fts.shared;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.fts.shared.Filters.Filter;

public class SearchAction implements Action<SearchActionResponse>
{
	private String searchString;
	private Filter searchFilter;

	public SearchAction(Filter searchFilter)
	{
		this.searchFilter = searchFilter;
	}
	public SearchAction(String searchString)
	{
		this.searchString = searchString;
	}

	@SuppressWarnings("unused")
	protected SearchAction()
	{
	}

	public Filter getSearchFilter()
	{
		return searchFilter;
	}
	public String getSearchString()
	{
		return searchString;
	}

	@Override
	public String toString()
	{
		// Shows searchString if set, otherwise searchFilter, otherwise nothing; the no-arg
		// constructor leaves both null and gives "SearchAction []".
		return "SearchAction [" + (	searchString!=null 
									? "searchString=" + searchString
									:
									searchFilter !=null 
									? "searchFilter=" + searchFilter
									: "" )+"]";
	}
}
