package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Массив в формате JSON, содержащий массивы с двумя строками: module и title
 */
public class GetPossibleStateTitlesResponse implements Result
{

    /**
     * Holds the JSON array as raw text, so the client parses it; this class does no checking of
     * its format.
     */
    private String text;

    /**
     * The text is stored as is; null is not rejected.
     */
    public GetPossibleStateTitlesResponse(String text)
    {
        this.text = text;
    }

    protected GetPossibleStateTitlesResponse()
    {
        // GWT
    }

    public String getText()
    {
        return text;
    }

}
