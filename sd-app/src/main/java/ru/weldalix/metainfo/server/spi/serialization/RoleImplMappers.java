/*
 * Converts roles between RoleImpl and two stored forms. Role carries the full role: the enabled
 * flag, the type as an enum name, three script infos, persistent properties and the localized
 * title. RoleProperties carries only the code and the transient properties, so those are stored
 * apart from the role. Each stored form has its own serialization mapper and deserialization
 * mapper.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.RoleProperties;

public class RoleImplMappers
{
    @Component
    public static class DeserializationMapper extends AbstractMapper<Role, RoleImpl>
    {
        public DeserializationMapper()
        {
            super(Role.class, RoleImpl.class);
        }

        @Override
        public void transform(Role from, RoleImpl to, @Nullable DtoProperties dtoProperties)
        {
            // The code is not copied back here, although SerializationMapper writes it.
            to.setEnabled(from.isEnabled());
            // The stored type text must match an enum constant name exactly, as name() writes it.
            // Unknown text throws IllegalArgumentException, and null throws NullPointerException.
            to.setType(ru.weldalix.metainfo.shared.elements.sec.Role.Type.valueOf(from.getType()));
            to.setAccessScriptInfo(from.getAccessScriptInfo());
            to.setOwnersScriptInfo(from.getOwnersScriptInfo());
            to.setListFilterScriptInfo(from.getListFilterScriptInfo());
            SerializationUtils.deserializeProperties(from.getProperties(), to.getProperties());
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
        }
    }

    @Component
    public static class PropertiesDeserializationMapper extends AbstractMapper<RoleProperties, RoleImpl>
    {
        public PropertiesDeserializationMapper()
        {
            super(RoleProperties.class, RoleImpl.class);
        }

        @Override
        public void transform(RoleProperties from, RoleImpl to, @Nullable DtoProperties dtoProperties)
        {
            // Fills only the transient properties. The stored code is not read back.
            SerializationUtils.deserializeProperties(from.getProperties(), to.getTransientProperties());
        }
    }

    @Component
    public static class PropertiesSerializationMapper extends AbstractMapper<RoleImpl, RoleProperties>
    {
        public PropertiesSerializationMapper()
        {
            super(RoleImpl.class, RoleProperties.class);
        }

        @Override
        public void transform(RoleImpl from, RoleProperties to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            // Writes only the transient properties; the persistent ones go through
            // SerializationMapper into Role.
            SerializationUtils.serializeProperties(to.getProperties(), from.getTransientProperties());
        }
    }

    @Component
    public static class SerializationMapper extends AbstractMapper<RoleImpl, Role>
    {
        public SerializationMapper()
        {
            super(RoleImpl.class, Role.class);
        }

        @Override
        public void transform(RoleImpl from, Role to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            to.setEnabled(from.isEnabled());
            // name() gives the exact constant name, which valueOf in DeserializationMapper expects
            // when reading the role back.
            to.setType(from.getType().name());
            to.setAccessScriptInfo(from.getAccessScriptInfo());
            to.setOwnersScriptInfo(from.getOwnersScriptInfo());
            to.setListFilterScriptInfo(from.getListFilterScriptInfo());
            SerializationUtils.serializeProperties(to.getProperties(), from.getProperties());
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
        }
    }
}
