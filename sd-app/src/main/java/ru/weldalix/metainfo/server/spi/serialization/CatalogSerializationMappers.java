/*
 * Writes catalog elements to their stored form, mirroring the deserialization mappers. System
 * catalogs keep only their code and the localized overrides. User catalogs keep the code, their
 * own title and description, structure flags and the item meta class FQN.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.serializeLStr;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.store.SystemCatalog;
import ru.weldalix.metainfo.server.spi.store.UserCatalog;

/**
 * Набор бинов для сериализации каталогов
 */
public class CatalogSerializationMappers
{

    /**
     * Сериализация системного каталога
     */
    @Component
    public static class SystemCatalogSerializationMapper
        extends AbstractMapper<CatalogImpl, SystemCatalog>
    {

        public SystemCatalogSerializationMapper()
        {
            super(CatalogImpl.class, SystemCatalog.class);
        }

        @Override
        public void transform(CatalogImpl from, SystemCatalog to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            // The override properties, not the catalog's own title and description, are what the
            // system catalog deserializer reads back.
            serializeLStr(to.getTitle(), from.getTitleOverrideAsProperties());
            serializeLStr(to.getDescription(), from.getDescriptionOverrideAsProperties());
        }
    }

    /**
     * Сериализация пользовательского каталога
     */
    @Component
    public static class UserCatalogSerializationMapper
        extends AbstractMapper<CatalogImpl, UserCatalog>
    {

        public UserCatalogSerializationMapper()
        {
            super(CatalogImpl.class, UserCatalog.class);
        }

        @Override
        public void transform(CatalogImpl from, UserCatalog to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            serializeLStr(to.getTitle(), from.getTitleAsProperties());
            serializeLStr(to.getDescription(), from.getDescriptionAsProperties());
            to.setFlat(from.isFlat());
            to.setWithFolders(from.isWithFolders());
            // The FQN is read through the resolved item meta class, so a user catalog must have
            // one set here. Deserialization, by contrast, just stores whatever FQN it finds.
            to.setItemMetaClassFqn(from.getItemMetaClass().getFqn());
        }

    }
}
