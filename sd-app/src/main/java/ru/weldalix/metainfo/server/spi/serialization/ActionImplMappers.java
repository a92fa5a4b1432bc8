/*
 * Maps workflow actions between the stored WfAction and ActionImpl. The action type travels as the
 * enum constant name: it is written with name() and read back with ActionType.valueOf. Title and
 * properties pass through SerializationUtils in both directions.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.wf.ActionImpl;
import ru.weldalix.metainfo.server.spi.store.WfAction;
import ru.weldalix.metainfo.shared.elements.wf.Action;

public class ActionImplMappers
{
    @Component
    public static class DeserializationMapper extends AbstractMapper<WfAction, ActionImpl>
    {
        public DeserializationMapper()
        {
            super(WfAction.class, ActionImpl.class);
        }

        @Override
        public void transform(WfAction from, ActionImpl to, @Nullable DtoProperties properties)
        {
            // The code is not read here, while the reverse mapper writes it out.
            to.setPreAction(from.isPreAction());
            // valueOf needs an exact constant name. A stored type that matches no constant throws
            // IllegalArgumentException, and a null type throws NullPointerException.
            to.setType(Action.ActionType.valueOf(from.getType()));
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
            SerializationUtils.deserializeProperties(from.getProperty(), to.getProperties());
            to.setScriptInfo(from.getScriptInfo());
        }
    }

    @Component
    public static class SerializationMapper extends AbstractMapper<ActionImpl, WfAction>
    {
        public SerializationMapper()
        {
            super(ActionImpl.class, WfAction.class);
        }

        @Override
        public void transform(ActionImpl from, WfAction to, @Nullable DtoProperties properties)
        {
            to.setCode(from.getCode());
            to.setPreAction(from.isPre());
            to.setType(from.getType().name());
            // The serialize helpers take the stored target first and the source second, the
            // reverse of the deserialize calls in the mapper above.
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
            SerializationUtils.serializeProperties(to.getProperty(), from.getProperties());
            to.setScriptInfo(from.getScriptInfo());
        }
    }
}
