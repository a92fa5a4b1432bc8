/*
 * Declares one Spring bean per stored metadata type, each a JaxbStorageSerializer built by
 * getSerializer from a Java class and a meta storage type string. The class supplies only its
 * package name for JAXB, the string supplies the storage type, and the injected XmlUtils is shared
 * by every serializer. Only the meta class serializer gets extra setup, a validation event
 * handler.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;
import javax.xml.bind.helpers.DefaultValidationEventHandler;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.wf.graph.GraphModelValue;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.favorites.FavoritesStateSettings;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.server.spi.store.Catalog;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.Group;
import ru.weldalix.metainfo.server.spi.store.sec.GroupEntry;
import ru.weldalix.metainfo.server.spi.store.sec.Profile;
import ru.weldalix.metainfo.server.spi.store.sec.RoleProperties;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ui.RelationScheme;
import ru.weldalix.metainfo.shared.ui.UIContainer;

@Configuration
public class MetaStorageConfig
{
    /**
     * Injected into the configuration instance and read by getSerializer each time a bean method
     * runs, so all serializers receive the same XmlUtils.
     */
    @Inject
    XmlUtils xmlUtils;

    @Bean
    public StorageSerializer<AdvListProperties> getAdvListProperties()
    {
        return getSerializer(AdvListProperties.class, "advListProperties");
    }

    @Bean
    public StorageSerializer<Catalog> getCatalogSerializer()
    {
        return getSerializer(Catalog.class, "catalog");
    }

    @Bean
    public StorageSerializer<EscalationSchemeValue> getEscalationScheme()
    {
        return getSerializer(EscalationSchemeValue.class, "escalationScheme");
    }

    @Bean
    public StorageSerializer<FavoritesStateSettings> getFavoritesState()
    {
        return getSerializer(FavoritesStateSettings.class, "favoritesState");
    }

    @Bean
    public StorageSerializer<GraphModelValue> getGraphModel()
    {
        // The storage type string need not match the class name: GraphModelValue is stored as
        // workflowDiagram, just as RelationScheme below is objectGraphPersonalSettings and
        // UIContainer is metaWindow.
        return getSerializer(GraphModelValue.class, "workflowDiagram");
    }

    @Bean
    public StorageSerializer<GroupEntry> getGroupEntrySerializer()
    {
        // Security types use capitalised strings with a Sec prefix, while most others use lower
        // camel case, so each string is written out literally rather than derived from the class.
        return getSerializer(GroupEntry.class, "SecGroupEntry");
    }

    @Bean
    public StorageSerializer<Group> getGroupSerializer()
    {
        return getSerializer(Group.class, "SecGroup");
    }

    @Bean
    public StorageSerializer<InterfaceSettings> getInterfaceSettings()
    {
        return getSerializer(InterfaceSettings.class, "interfaceSettings");
    }

    @Bean
    public StorageSerializer<MetainfoClass> getMetaClassSerializer()
    {
        JaxbStorageSerializer<MetainfoClass> serializer = getSerializer(MetainfoClass.class, "metaClass");
        // JAXB's DefaultValidationEventHandler lets processing continue on warnings but stops it
        // on errors and fatal errors; the other serializers keep whatever handler
        // JaxbStorageSerializer has by default.
        serializer.setHandler(new DefaultValidationEventHandler());
        return serializer;
    }

    @Bean
    public StorageSerializer<NavigationSettingsValue> getNavigationSettings()
    {
        return getSerializer(NavigationSettingsValue.class, "navigationSettings");
    }

    @Bean
    public StorageSerializer<PersonalSettings> getPersonalSettings()
    {
        return getSerializer(PersonalSettings.class, "personalSettings");
    }

    @Bean
    public StorageSerializer<Profile> getProfileSerializer()
    {
        return getSerializer(Profile.class, "SecProfile");
    }

    @Bean
    public StorageSerializer<RelationScheme> getRelationSchemeSerializer()
    {
        return getSerializer(RelationScheme.class, "objectGraphPersonalSettings");
    }

    @Bean
    public StorageSerializer<RoleProperties> getRoleTransientSerializer()
    {
        return getSerializer(RoleProperties.class, "SecRoleTransient");
    }

    @Bean
    public StorageSerializer<SecDomain> getSecDomainSerializer()
    {
        return getSerializer(SecDomain.class, "SecDomain");
    }

    @Bean
    public StorageSerializer<Settings> getSettingsSerializer()
    {
        return getSerializer(Settings.class, "settings");
    }

    @Bean
    public StorageSerializer<Theme> getTheme()
    {
        return getSerializer(Theme.class, "theme");
    }

    @Bean
    public StorageSerializer<TimerDefinition> getTimerDefinition()
    {
        return getSerializer(TimerDefinition.class, "timerDefinition");
    }

    @Bean
    public StorageSerializer<UIContainer> getUISerializer()
    {
        return getSerializer(UIContainer.class, "metaWindow");
    }

    @Bean
    public StorageSerializer<WfProfileFolder> getWfProfileFolderSerializer()
    {
        return getSerializer(WfProfileFolder.class, "wfProfileFolder");
    }

    /**
     * Creates a fresh serializer on each call, so no two beans share an instance. Only the package
     * of clazz is passed on, so types in one package, such as Group, GroupEntry, Profile,
     * RoleProperties and SecDomain in store.sec, all get the same JAXB package value.
     */
    private <T> JaxbStorageSerializer<T> getSerializer(Class<T> clazz, String metaStorageType)
    {
        JaxbStorageSerializer<T> serializer = new JaxbStorageSerializer<>();
        serializer.setMetaStorageType(metaStorageType);
        serializer.setJaxbPackage(clazz.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        return serializer;
    }

}
