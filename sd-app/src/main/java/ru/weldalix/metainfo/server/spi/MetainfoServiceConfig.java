/*
 * Declares Spring beans that bundle injected initializer components into three named, ordered
 * lists: one for the metainfo storage service, one for its cluster variant and one for the
 * security storage service. Each factory method copies the fixed-size view from Arrays.asList into
 * a fresh ArrayList, so the returned list can be grown, shrunk or reordered. Only the metainfo
 * list is open to extension. After building its default sequence, the factory hands the list to
 * every MetainfoServiceInitCustomizer bean found in the context. The bean registered under
 * METAINFO_SERVICE_INITIALIZERS_NAME is the list as it stands after all customizers have run.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.navigationsettings.DbNavigationSettingsInitializer;
import ru.weldalix.metainfo.server.spi.sec.DbSecDomainsInitializer;
import ru.weldalix.metainfo.server.spi.sec.DbSecGroupsInitializer;
import ru.weldalix.metainfo.server.spi.sec.DbSecProfilesInitializer;
import ru.weldalix.metainfo.server.spi.sec.HardcodedSecDomainsInitializer;

/**
 * Конфигурация слоя метаинформации.
 *
 */
@Configuration
public class MetainfoServiceConfig
{
    /**
     * Имя бина с набором инициализаторов сервиса хранения метаинформации.
     */
    public static final String METAINFO_SERVICE_INITIALIZERS_NAME = "metainfoServiceInitializers";

    /**
     * Имя бина с набором инициализаторов сервиса хранения метаинформации безопасности.
     */
    public static final String SECURITY_SERVICE_INITIALIZERS_NAME = "securityServiceInitializers";

    /**
     * Имя бина с набором инициализаторов сервиса хранения метаинофрмации для кластеризации.
     */
    public static final String METAINFO_SERVICE_CLUSER_INITIALIZERS_NAME = "metainfoServiceClusterInitializers";

    // инициализация метаатрибутов и исв
    @Inject
    private HardcodedMetaClassInitializer hardcodedInitializer;
    @Inject
    private HardcodedCatalogInitializer hardcodedCatalogInitializer;
    @Inject
    private HardcodedInterfaceInitializer hardcodedInterfaceInitializer;
    @Inject
    private HardcodedWFInitializer hardcodedWFInitializer;
    @Inject
    @Named("dbMetaClassInitializer")
    private DbMetaClassInitializer dbMetaClassInitializer;
    @Inject
    private FoldersInitializer foldersInitializer;
    @Inject
    private JavaClassesInitializer javaClassesInitializer;
    @Inject
    private DbCatalogInitializer userCatalogInitializer;
    @Inject
    private DbInterfaceInitializer userInterfaceInitializer;

    // инициализация безопасности
    @Inject
    private DbSecGroupsInitializer dbSecGroupsInitializer;
    @Inject
    private DbSecDomainsInitializer dbSecDomainsInitializer;
    @Inject
    private DbSecProfilesInitializer dbSecProfilesInitializer;
    /**
     * The four security initializer fields are read only by getSecurityServiceInitializers and
     * appear in no other list.
     */
    @Inject
    private HardcodedSecDomainsInitializer hardcodedSecDomainsInitializer;

    @Inject
    private RelationsInitializer relationsInitializer;
    @Inject
    private AggregateAttributeInitializer aggregateAttributeInitializer;

    @Inject
    private HardcodedTimerInitializer hardcodedTimerInitializer;
    @Inject
    private DbTimerInitializer dbTimerInitializer;
    @Inject
    private DbWfProfileInitializer dbWfProfileInitializer;

    @Inject
    private ObjectAttributeInitializer objectAttributeInitializer;
    @Inject
    private HardcodedThemeInitializer hardcodedThemeInitializer;

    @Inject
    private DbPersonalSettingsInitializer personalSettingsInitializer;
    @Inject
    private DbInterfaceSettingsInitializer interfaceSettingsInitializer;

    @Inject
    private HardcodedWfProfilesInitializer hardcodedWfProfileInitializer;

    @Inject
    private DbNavigationSettingsInitializer navigationSettingsInitializer;

    @Inject
    private PermittedTypesInitializer permittedTypesInitializer;

    @Inject
    MetaClassSearchSettingsInititalizer metaClassSearchSettingsInititalizer;

    /**
     * Used only by the cluster list, not by the main metainfo list.
     */
    @Inject
    private JavaClassesClusterInitializer javaClassesClusterInitializer;

    @Inject
    private DbMobileSettingsInitializer mobileSettingsInitializer;

    @Inject
    private AdvListPropertiesInitializer advListPropertiesInitializer;

    /**
     * Queried when the metainfo list bean is created, to find MetainfoServiceInitCustomizer beans;
     * the other two factory methods do not use it.
     */
    @Inject
    private SpringContext springContext;

    /**
     * Возвращает набор инициализаторов для кластеризации сервиса хранения метаинформации.
     *
     * @return набор инициализаторов для кластеризации сервиса хранения метаинформации.
     */
    @SuppressWarnings("unchecked")
    @Bean(name = METAINFO_SERVICE_CLUSER_INITIALIZERS_NAME)
    public ArrayList<IServiceInitializer<MetainfoServiceBean>> getMetainfoServiceCluserInititalizers()
    {
        // The cluster list holds just javaClassesClusterInitializer and gets no customizer pass,
        // so anything added through MetainfoServiceInitCustomizer never reaches it.
        return Lists.newArrayList(
                Arrays.asList(javaClassesClusterInitializer));
    }

    /**
     * Возвращает набор инициализаторов сервиса хранения метаинформации.
     *
     * @return набор инициализаторов сервиса хранения метаинформации.
     */
    @SuppressWarnings("unchecked")
    @Bean(name = METAINFO_SERVICE_INITIALIZERS_NAME)
    public ArrayList<IServiceInitializer<MetainfoServiceBean>> getMetainfoServiceInitializers()
    {
        // Entries keep the order written here. Workflow profiles and timers come first, hardcoded
        // before database ones, then hardcoded meta classes, workflow and catalogs. After them
        // come database meta classes, folders and Java classes, then attributes, relations, user
        // catalogs and permitted types. Interface, theme, personal, interface-settings,
        // navigation, search, mobile and advanced-list initializers close the list. Moving an
        // entry changes where it sits for anything that reads the list in order.
        ArrayList<IServiceInitializer<MetainfoServiceBean>> result =
        Lists.newArrayList(Arrays.asList(hardcodedWfProfileInitializer, hardcodedTimerInitializer, dbWfProfileInitializer,   dbTimerInitializer,
                hardcodedInitializer, hardcodedWFInitializer, hardcodedCatalogInitializer,
                // метакласс дб, только после хардкода
                dbMetaClassInitializer, foldersInitializer, javaClassesInitializer,
                // атрибуты
                aggregateAttributeInitializer,
                // атрибуты
                objectAttributeInitializer,

                relationsInitializer,

                // пользовательские справочники
                userCatalogInitializer,
                // пользовательские разрешенные исв
                permittedTypesInitializer,

                // хардкодные ИВ
                hardcodedInterfaceInitializer,
                // пользовательские ИВ
                userInterfaceInitializer, hardcodedThemeInitializer, personalSettingsInitializer,
                interfaceSettingsInitializer, navigationSettingsInitializer,

                metaClassSearchSettingsInititalizer, mobileSettingsInitializer,

                advListPropertiesInitializer));

        // Each customizer receives the same mutable list in turn, so it can append, remove or
        // reorder entries, and a later customizer sees what earlier ones did. The order among
        // customizers follows the iteration order of the map returned by getBeans. With no
        // customizer beans the loop does nothing and the defaults are returned unchanged.
        for (MetainfoServiceInitCustomizer customizer : springContext.getBeans(MetainfoServiceInitCustomizer.class)
                .values())
        {
            customizer.customizeInitializers(result);
        }
        return result;
    }

    /**
     * Возвращает набор инициализаторов сервиса хранения метаинформации безопасности.
     *
     * @return набор инициализаторов сервиса хранения метаинформации безопасности.
     */
    @SuppressWarnings("unchecked")
    @Bean(name = SECURITY_SERVICE_INITIALIZERS_NAME)
    public ArrayList<IServiceInitializer<SecurityServiceBean>> getSecurityServiceInitializers()
    {
        // Hardcoded security domains are listed before database-stored domains, followed by groups
        // and then profiles. Unlike the metainfo list, this one has no customization hook.
        return Lists.newArrayList(Arrays.asList(hardcodedSecDomainsInitializer, dbSecDomainsInitializer,
                dbSecGroupsInitializer, dbSecProfilesInitializer));
    }
}
