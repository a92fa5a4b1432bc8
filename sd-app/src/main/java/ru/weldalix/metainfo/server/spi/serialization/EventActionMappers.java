/*
 * Turns an event action into a generic DTO for the client. The Spring-managed mapper copies the
 * localized title and description, the code and the on flag into named properties, and uses the
 * code as the DTO's UUID. It then attaches the event action itself under "original". Before that,
 * prepareForClient fills the event action with a sorted, de-duplicated list of the meta classes
 * its linked classes belong to, so transform changes its own source object.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.metainfo.server.FqnToMetaClassLiteConverter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class EventActionMappers
{
    @Component
    public static class EventActionMapper extends AbstractMapper<EventAction, AbstractDtObject>
    {

        @Inject
        private MetainfoUtils metainfoUtils;

        @Inject
        private FqnToMetaClassLiteConverter converter;

        public EventActionMapper()
        {
            super(EventAction.class, AbstractDtObject.class);
        }

        public void prepareForClient(EventAction ev)
        {
            // Each linked class is mapped through CLASS_EXTRACTOR and collected into a hash set,
            // so two linked classes with the same extracted fqn give one entry. The converter then
            // turns each fqn into a MetaClassLite. Sorting by title, ignoring case, fixes the
            // order that the hash set leaves undefined.
            Set<ClassFqn> classFqns = Sets.newHashSet(Collections2.transform(ev.getLinkedClasses(),
                ClassFqn.CLASS_EXTRACTOR));
            ArrayList<MetaClassLite> res = Lists.newArrayList(Collections2.transform(classFqns, converter));
            Collections.sort(res, ITitled.IGNORE_CASE_COMPARATOR);
            ev.setClassesOfLinkedMetaClasses(res);
        }

        @Override
        public void transform(EventAction from, AbstractDtObject to, DtoProperties dtoProperties)
        {
            to.setTitle(metainfoUtils.getLocalizedValue(from.getTitle()));
            to.setUUID(from.getCode());
            to.setProperty("title", metainfoUtils.getLocalizedValue(from.getTitle()));
            to.setProperty("code", from.getCode());
            to.setProperty("description", metainfoUtils.getLocalizedValue(from.getDescription()));
            to.setProperty("on", from.isOn());
            // This must run before the object is stored as "original", because the client reads
            // the linked meta class list from that same instance.
            prepareForClient(from);
            to.setProperty("original", from);
        }
    }
}
