/*
 * Looks up each ClassFqn's title in a map given to the constructor and passed through
 * CollectionUtils.asHashMap; a key the map lacks yields null rather than a fallback title.
 */
package ru.weldalix.core.client.widgets.select2.extractor;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

public class SelectListTitleExtractorFqnImpl implements SelectListTitleExtractor<ClassFqn>
{

    private HashMap<ClassFqn, String> titles;

    public SelectListTitleExtractorFqnImpl(Map<ClassFqn, String> titles)
    {

        this.titles = CollectionUtils.asHashMap(titles);
    }

    @Override
    public String apply(ClassFqn input)
    {
        // The HashMap lookup matches keys by ClassFqn's equals and hashCode, not by identity.
        return titles.get(input);
    }
}
