/*
 * Dispatch result wrapping one SearchResult; the package-private no-arg constructor serves GWT
 * serialization.
 */
package ru.weldalix.fts.shared;

import net.customware.gwt.dispatch.shared.Result;

public class SearchActionResponse implements Result
{
	private SearchResult searchResult;

	public SearchActionResponse(SearchResult searchResult) 
	{
		this.searchResult = searchResult;
	}
	
	@SuppressWarnings("unused")
	SearchActionResponse()
	{
	}
	
	public SearchResult getResult()
	{
		return searchResult;
	}
}
