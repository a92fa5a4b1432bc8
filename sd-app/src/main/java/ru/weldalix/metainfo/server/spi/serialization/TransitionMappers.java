/*
 * Maps a workflow transition between its store and runtime forms. Serialization writes the begin
 * and end states and the enabled flag, and writes the localized title only for enabled
 * transitions. Deserialization reads back just the enabled flag and the title.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.wf.TransitionImpl;
import ru.weldalix.metainfo.shared.spi.store.Transition;

/**
 * 
 * {@link TransitionImpl} mappers
 * 
 */
public class TransitionMappers
{
    /**
     * {@link Transition} (store) to {@link TransitionImpl} (spi) mapper
     * 
     *
     */
    @Component
    public static class DeserializationMapper extends AbstractMapper<Transition, TransitionImpl>
    {
        public DeserializationMapper()
        {
            super(Transition.class, TransitionImpl.class);
        }

        @Override
        public void transform(final Transition from, final TransitionImpl to, @Nullable DtoProperties properties)
        {
            // Begin and end states are not read here; only the flag and the title come from the
            // store.
            to.setEnabled(from.isEnabled());
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
        }
    }
    
    /**
     * {@link TransitionImpl} (spi) to {@link Transition} (store) mapper
     * 
     *
     */
    @Component
    public static class SerializationMapper extends AbstractMapper<TransitionImpl, Transition>
    {
        public SerializationMapper()
        {
            super(TransitionImpl.class, Transition.class);
        }

        @Override
        public void transform(final TransitionImpl from, final Transition to, @Nullable DtoProperties properties)
        {
            to.setFrom(from.getBeginState());
            to.setTo(from.getEndState());
            to.setEnabled(from.isEnabled());
            // Reads back the flag that was just set. A disabled transition is therefore stored
            // with no title entries written, and a later read gets nothing to put into its title.
            if (to.isEnabled())
            {
                SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
            }
        }
    }
}
