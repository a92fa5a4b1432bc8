/*
 * Converts security profiles both ways between ProfileImpl and the stored Profile: the
 * licensed-user flag, group codes, role codes and localized title.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;

public class ProfileImplMappers
{
    @Component
    public static class DeserializationMapper extends AbstractMapper<Profile, ProfileImpl>
    {
        public DeserializationMapper()
        {
            super(Profile.class, ProfileImpl.class);
        }

        @Override
        public void transform(Profile from, ProfileImpl to, @Nullable DtoProperties dtoProperties)
        {
            to.setForLicensedUsers(from.isForLicensedUsers());
            // The code that the serializer writes is not copied back in this direction.
            to.setGroupsCodes(from.getGroups());
            to.setRolesCodes(from.getRoles());
            // Reads the localized title into the profile's title properties.
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
        }
    }

    @Component
    public static class SerializationMapper extends AbstractMapper<ProfileImpl, Profile>
    {
        public SerializationMapper()
        {
            super(ProfileImpl.class, Profile.class);
        }

        @Override
        public void transform(ProfileImpl from, Profile to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            // Group and role codes are appended to the target lists, so entries already present
            // there are kept.
            to.getGroups().addAll(from.getGroupsCodes());
            to.getRoles().addAll(from.getRolesCodes());
            to.setForLicensedUsers(from.isForLicensedUsers());
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
        }
    }
}
