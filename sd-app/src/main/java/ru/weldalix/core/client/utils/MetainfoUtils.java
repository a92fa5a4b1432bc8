/*
 * Supplies a Guava function that maps a metaclass to its title, replaced by the short
 * removed-marker message when the shared metainfo utilities report the metaclass as removed.
 */
package ru.weldalix.core.client.utils;

import com.google.common.base.Function;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Singleton
public class MetainfoUtils
{
    @Inject
    CommonMessages messages;
    @Inject
    ru.weldalix.metainfo.shared.MetainfoUtils utils;

    /**
     * Возвращает экстрактор заголовков метаклассов с пометкой об удалении
     * для удаленных метаклассов.
     */
    public Function<MetaClassLite, String> metaClassTitleRemovedExtractor()
    {
        return new MetaClassTitleRemovedExtractor();
    }

    /**
     * A non-static inner class, so each extractor reads the injected messages and utils of the
     * enclosing singleton; a new one is built on every call.
     */
    private final class MetaClassTitleRemovedExtractor implements Function<MetaClassLite, String>
    {
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        @Override
        public String apply(MetaClassLite metaClass)
        {
            String title = metaClass.getTitle();
            return utils.isRemoved(metaClass)
                    ? messages.removedShort(title)
                    : title
                    ;
        }
    }
}
