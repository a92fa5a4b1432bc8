/*
 * Turns off search on user attributes whose type code is in NO_SUITABLE_FOR_SEARCH_TYPES and saves
 * each metaclass that had such an attribute. migrate first runs two metainfo migration steps, then
 * loads every stored metaclass. It passes each one through needUpdate, which finds the matching
 * attributes, clears their flags in place and reports whether it touched any. save then writes
 * back only the classes reported as changed. The same metaStorage both loads and saves the
 * classes, so an edit made in memory is kept only if that class reaches save.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.sql.Connection;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.FunctionUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Отключение поиска для атрибутов не поисковых типов
 */
public class V4_0_1_10_0__searchable_settings extends JavaMigrationScript
{

    @Inject
    MetaStorageService metaStorage;

    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        // filter runs needUpdate, which both changes the attributes and reports whether anything
        // changed, so the filter step is not side-effect free.
        FunctionalIterables.make(metaStorage.<MetainfoClass> get("metaClass"))
                .filter(needUpdate())
                .each(save());
    }

    /**
     * The fold starts from FALSE, so a class whose attributes all fail the type or search-setting
     * filters yields FALSE and is not saved. For example, if one of two attributes has a
     * non-searchable type and its licensed simple search flag set, the memo goes from FALSE to
     * true and the class is saved.
     */
    Predicate<MetainfoClass> needUpdate()
    {
        return new Predicate<MetainfoClass>()
        {

            @Override
            public boolean apply(MetainfoClass input)
            {
                // Non-user attributes map to "" and are expected to fall outside
                // NO_SUITABLE_FOR_SEARCH_TYPES, so newType only ever sees UserAttribute.
                return FunctionalIterables.make(input.getClazz().getAttribute())
                        .filter(
                                Predicates.compose(

                                        Predicates.in(Constants.NO_SUITABLE_FOR_SEARCH_TYPES),
                                        toTypeCode())
                        )
                        .map(FunctionUtils.newType(UserAttribute.class))
                        .filter(hasSearchSettings())
                        .inject(Boolean.FALSE, updateAttribute());
            }
        };
    }

    /**
     * The class is stored under "metaClass" with its FQN string as key. Only classes that
     * needUpdate let through get here.
     */
    Block<MetainfoClass> save()
    {
        return new Block<MetainfoClass>()
        {

            @Override
            public void apply(MetainfoClass input)
            {
                metaStorage.save(input, "metaClass", input.getClazz().getFqn().toString());
            }
        };
    }

    /**
     * The attribute is changed in place. The change is persisted only when save writes the owning
     * metaclass.
     */
    Injector<Boolean, UserAttribute> updateAttribute()
    {
        return new Injector<Boolean, UserAttribute>()
        {

            @Override
            public Boolean apply(Boolean memo, UserAttribute input)
            {
                input.setSearchableForLicensed(Boolean.FALSE);
                input.setSearchableForNotLicensed(Boolean.FALSE);
                input.setExtendedSearch(Boolean.FALSE);

                // This is the same as returning true. Once any attribute has been seen, the class
                // counts as changed.
                return memo ? memo : true;
            }
        };
    }

    /**
     * An attribute with none of the four flags set is skipped, so it neither gets changed nor
     * marks its class as changed.
     */
    private Predicate<UserAttribute> hasSearchSettings()
    {
        return new Predicate<UserAttribute>()
        {

            @Override
            public boolean apply(UserAttribute input)
            {
                // Any of the four flags being set is enough to count the attribute as searchable.
                return input.getSearchSetting().isSimpleSearchableForLicensed() ||
                        input.getSearchSetting().isSimpleSearchableForNotLicensed() ||
                        input.getSearchSetting().isExtendedSearchableForLicensed() ||
                        input.getSearchSetting().isExtendedSearchableForNotLicensed();
            }
        };
    }

    /**
     * Predicates.in tests the returned code against NO_SUITABLE_FOR_SEARCH_TYPES, so the type code
     * alone decides whether an attribute is a candidate.
     */
    private Function<Attribute, String> toTypeCode()
    {
        return new Function<Attribute, String>()
        {

            @Override
            public String apply(Attribute input)
            {
                if (input instanceof UserAttribute)
                {
                    return ((UserAttribute)input).getType().getCode();
                }

                return "";
            }
        };
    }
}
