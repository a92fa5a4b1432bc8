/*
 * Maps a workflow profile between its store form and the shared WfProfile. Reading looks up the
 * master and slave metaclasses through MetainfoService and wraps each one as a DtObject, and gets
 * the title and description through I18nUtil. Writing goes the other way: it stores each
 * DtObject's metaclass, and it updates the localized title and description on the store object
 * through I18nUtil.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.collect.Lists;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;

/**
 * 
 * {@link WfProfile} mappers
 * 
 */
public class WfProfileMappers
{
    /**
     * {@link WfProfile} (store) to {@link WfProfile}(spi) mapper
     * 
     *
     */
    @Component
    public static class DeserializationMapper extends AbstractMapper<ru.weldalix.metainfo.server.spi.store.WfProfile, WfProfile>
    {
        /**
         * Injected. It supplies the localized title and description, while metainfoService looks
         * up the master and slave metaclasses.
         */
        @Inject
        I18nUtil i18nUtil;
        @Inject
        MetainfoService metainfoService;

        public DeserializationMapper()
        {
            super(ru.weldalix.metainfo.server.spi.store.WfProfile.class, WfProfile.class);
        }

        @Override
        public void transform(final ru.weldalix.metainfo.server.spi.store.WfProfile from, final WfProfile to,
            @Nullable DtoProperties properties)
        {
            to.setCode(from.getCode());
            
            to.setDescription(i18nUtil.getLocalizedDescription(from));
            // The disconnecting states and inheritable attributes are passed on exactly as the
            // store returns them. Serialization, by contrast, copies them into new lists.
            to.setDisconnectingStates(from.getDisconnectingStates());
            to.setEnabled(from.isEnabled());
            to.setInheritableAttributes(from.getInheritableAttributes());
            to.setMaster(DtObject.CREATE_FROM_METACLASSLITE.apply(metainfoService.getMetaClass(from.getMaster())));
            to.setSlave(DtObject.CREATE_FROM_METACLASSLITE.apply(metainfoService.getMetaClass(from.getSlave())));
            to.setTitle(i18nUtil.getLocalizedTitle(from));
            to.setEditable(from.isEditable());
        }
    }

    /**
     * {@link WfProfile} (spi) to {@link WfProfile}(store) mapper
     * 
     *
     */
    @Component
    public static class SerializationMapper extends AbstractMapper<WfProfile, ru.weldalix.metainfo.server.spi.store.WfProfile>
    {
        @Inject
        I18nUtil i18nUtil;

        public SerializationMapper()
        {
            super(WfProfile.class, ru.weldalix.metainfo.server.spi.store.WfProfile.class);
        }

        @Override
        public void transform(final WfProfile from, final ru.weldalix.metainfo.server.spi.store.WfProfile to,
            @Nullable DtoProperties properties)
        {
            to.setCode(from.getCode());
            // I18nUtil receives the store object itself and writes the localized title and
            // description onto it, so no setter call is needed here.
            i18nUtil.updateI18nObjectTitle(to, from.getTitle());
            i18nUtil.updateI18nObjectDescription(to, from.getDescription());
            // Copied into a new ArrayList, so the store profile holds its own list, separate from
            // the runtime collection.
            to.setDisconnectingStates(Lists.newArrayList(from.getDisconnectingStates()));
            to.setEditable(from.isEditable());
            to.setEnabled(from.isEnabled());
            to.setInheritableAttributes(Lists.newArrayList(from.getInheritableAttributes()));
            // Master and slave must both be set; a null DtObject here throws NullPointerException.
            to.setMaster(from.getMaster().getMetaClass());
            to.setSlave(from.getSlave().getMetaClass());
        }
    }
}
