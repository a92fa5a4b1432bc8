/*
 * Holds one kind of copy warning: two message codes chosen by the caller and two title lists built
 * from sets and sorted.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Данные для предупреждения: коды сообщений и отсортированные списки названий.
 */
class CopyMetaClassWarningInfo
{
    private final String whereCode;
    private final String whatCode;
    private final List<String> whereTitles;
    private final List<String> whatTitles;

    public CopyMetaClassWarningInfo(
        Set<String> whereTitles,
        Set<String> whatTitles,
        String whereCode,
        String whatCode)
    {
        // Copying the sets into lists and sorting them in natural String order makes the output
        // independent of hash-set iteration; empty sets give empty lists.
        this.whereTitles = Lists.newArrayList(whereTitles);
        this.whatTitles = Lists.newArrayList(whatTitles);
        this.whereCode = whereCode;
        this.whatCode = whatCode;
        Collections.sort(this.whereTitles);
        Collections.sort(this.whatTitles);
    }

    public String getWhatCode()
    {
        return whatCode;
    }

    public List<String> getWhatTitles()
    {
        return whatTitles;
    }

    public String getWhereCode()
    {
        return whereCode;
    }

    public List<String> getWhereTitles()
    {
        return whereTitles;
    }
}
