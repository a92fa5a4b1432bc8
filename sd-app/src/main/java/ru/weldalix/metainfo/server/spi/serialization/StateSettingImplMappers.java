/*
 * Maps a workflow state setting between its store form and its runtime form. Both directions copy
 * the edit and view flags, the pre-fill and post-fill values and the localized title. They differ
 * only in that serialization also writes the code.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.store.StateSetting;

/**
 * 
 * StateSettingImpl mappers
 * 
 */
public class StateSettingImplMappers
{
    /**
     * {@link StateSetting} (store) to {@link StateSettingImpl} (spi) mapper
     * 
     *
     */
    @Component
    public static class DeserializationMapper extends AbstractMapper<StateSetting, StateSettingImpl>
    {
        public DeserializationMapper()
        {
            super(StateSetting.class, StateSettingImpl.class);
        }

        @Override
        public void transform(final StateSetting from, final StateSettingImpl to,
            @Nullable DtoProperties properties)
        {
            to.setCanEdit(from.isCanEdit());
            to.setCanView(from.isCanView());
            to.setPreFill(from.getPreFill());
            to.setPostFill(from.getPostFill());
            // Adds title entries to the runtime title properties, one per language, without
            // clearing what is already there.
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
        }
    }
    
    /**
     * {@link StateSettingImpl} (spi) to {@link StateSetting} (store) mapper
     * 
     *
     */
    @Component
    public static class SerializationMapper extends AbstractMapper<StateSettingImpl, StateSetting>
    {
        public SerializationMapper()
        {
            super(StateSettingImpl.class, StateSetting.class);
        }

        @Override
        public void transform(final StateSettingImpl from, final StateSetting to,
            @Nullable DtoProperties properties)
        {
            to.setCode(from.getCode());
            to.setCanEdit(from.isCanEdit());
            to.setCanView(from.isCanView());
            to.setPreFill(from.getPreFill());
            to.setPostFill(from.getPostFill());
            // Appends one LocalizedString per title property to the store list. If that list
            // already has entries, they are kept alongside the new ones, so a title language can
            // appear twice.
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
        }
    }
}
