/*
 * Function that builds a display title for a class. It reads the title once, asks MetainfoUtils
 * whether the class is removed, and if so passes that title as the argument of the "removedShort"
 * message from MessageFacade.
 */
package ru.weldalix.metainfo.server;

import com.google.common.base.Function;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Возвращает title для переданного метакласса, а для удаленного -
 * сообщение "removedShort" с подставленным title.
 */
@Component
public class MetaClassTitleRemovedExtractor implements Function<MetaClassLite, String>
{
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MessageFacade messages;

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
    @Override
    public String apply(MetaClassLite metaClass)
    {
        // metaClass must be non-null: the title is read before any check, so null input throws
        // NullPointerException here instead of returning null like the other Functions.
        String title = metaClass.getTitle();
        return metainfoUtils.isRemoved(metaClass) ? messages.getMessage("removedShort", title) : title;
    }
}
