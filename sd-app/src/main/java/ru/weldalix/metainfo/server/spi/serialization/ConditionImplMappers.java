/*
 * Converts workflow transition conditions between the element ConditionImpl and the stored
 * WfCondition in both directions. The condition type travels as the enum constant name, the title
 * as localized properties and the remaining settings as a property list. Each mapper reads what
 * the other writes, except the code, which only serialization writes.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.deserializeLStr;
import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.deserializeProperties;
import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.serializeLStr;
import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.serializeProperties;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.wf.ConditionImpl;
import ru.weldalix.metainfo.server.spi.store.WfCondition;
import ru.weldalix.metainfo.shared.elements.wf.Condition;

/**
 * Описывает конвертеры DTO для условий перехода
 */
public class ConditionImplMappers
{
    /**
     * Набор мапперов с десериализацией для ConditionImpl
     */
    @Component
    public static class DeserializationMapper
        extends AbstractMapper<WfCondition, ConditionImpl>
    {

        public DeserializationMapper()
        {
            super(WfCondition.class, ConditionImpl.class);
        }

        @Override
        public void transform(WfCondition from, ConditionImpl to, @Nullable DtoProperties dtoProperties)
        {
            to.setPreCondition(from.isPreCondition());
            // The stored string must match a ConditionType constant name exactly. valueOf throws
            // IllegalArgumentException for any other string and NullPointerException for null.
            to.setType(Condition.ConditionType.valueOf(from.getType()));
            deserializeLStr(from.getTitle(), to.getTitleAsProperties());
            // Properties go into the element's own properties holder, the counterpart of the
            // serializeProperties call in the serialization mapper.
            deserializeProperties(from.getProperty(), to.getProperties());
            to.setScriptInfo(from.getScriptInfo());
        }
    }

    /**
     * Набор мапперов с сериализацией для ConditionImpl
     */
    @Component
    public static class SerializationMapper
        extends AbstractMapper<ConditionImpl, WfCondition>
    {
        public SerializationMapper()
        {
            super(ConditionImpl.class, WfCondition.class);
        }

        @Override
        public void transform(ConditionImpl from, WfCondition to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            to.setPreCondition(from.isPre());
            // name() gives the constant name that valueOf in the deserializer turns back into the
            // enum; a null type would throw here.
            to.setType(from.getType().name());
            serializeLStr(to.getTitle(), from.getTitleAsProperties());
            serializeProperties(to.getProperty(), from.getProperties());
            to.setScriptInfo(from.getScriptInfo());
        }
    }
}
