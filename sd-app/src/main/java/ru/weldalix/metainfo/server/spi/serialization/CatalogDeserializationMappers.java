/*
 * Rebuilds catalog elements from stored metainfo, with one mapper for system catalogs and one for
 * user catalogs, both filling an existing CatalogImpl. System catalogs restore only the localized
 * overrides of title and description. User catalogs restore their own title and description, plus
 * structure flags and the FQN of their item meta class.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.deserializeLStr;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.store.SystemCatalog;
import ru.weldalix.metainfo.server.spi.store.UserCatalog;

/**
 * Набор бинов для десериализации каталогов
 */
public class CatalogDeserializationMappers
{

    /**
     * Десериализация системного каталога
     */
    @Component
    public static class SystemCatalogDeserializationMapper
        extends AbstractMapper<SystemCatalog, CatalogImpl>
    {

        public SystemCatalogDeserializationMapper()
        {
            super(SystemCatalog.class, CatalogImpl.class);
        }

        @Override
        public void transform(SystemCatalog from, CatalogImpl to, @Nullable DtoProperties dtoProperties)
        {
            // Only the override properties are filled here; the code and every other catalog field
            // stay as the target already holds them.
            deserializeLStr(from.getTitle(), to.getTitleOverrideAsProperties());
            deserializeLStr(from.getDescription(), to.getDescriptionOverrideAsProperties());
        }
    }

    /**
     * Десериализация пользовательского каталога
     */
    @Component
    public static class UserCatalogDeserializationMapper
        extends AbstractMapper<UserCatalog, CatalogImpl>
    {

        public UserCatalogDeserializationMapper()
        {
            super(UserCatalog.class, CatalogImpl.class);
        }

        @Override
        public void transform(UserCatalog from, CatalogImpl to, @Nullable DtoProperties dtoProperties)
        {
            deserializeLStr(from.getTitle(), to.getTitleAsProperties());
            deserializeLStr(from.getDescription(), to.getDescriptionAsProperties());
            to.setFlat(from.isFlat());
            to.setWithFolders(from.isWithFolders());
            // The FQN is stored as is, without resolving or checking the meta class at this point.
            to.setItemMetaClassFqn(from.getItemMetaClassFqn());
        }
    }
}
