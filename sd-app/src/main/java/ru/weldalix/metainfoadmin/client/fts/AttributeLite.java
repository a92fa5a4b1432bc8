package ru.weldalix.metainfoadmin.client.fts;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

/**
 * Облегченное описание атрибута поиска: код и название
 */
public class AttributeLite implements ITitled, HasCode
{
    private final String code;
    private final String title;

    /**
     * @param code код атрибута
     * @param title название атрибута
     */
    public AttributeLite(String code, String title)
    {
        // Both values are final and stored without checks, so null is accepted.
        this.code = code;
        this.title = title;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getTitle()
    {
        return title;
    }
}
