/*
 * Defines the server-side entry point for metadata: metaclasses and their attributes, catalogs,
 * relations, UI forms, timers, escalation schemes, workflow profiles and system-wide settings.
 * Some lookups throw for unknown keys, such as getMetaClass(ClassFqn) and getUiForm. Others return
 * null, such as getNullableUiForm, getCatalog and getWorkflowProfile. isMetaclassExists and
 * assertMetaClassExists allow a check beforehand. Writes add or save whole values. getJavaClass
 * and setJavaClass form a read and write pair keyed by ClassFqn.
 */
package ru.weldalix.metainfo.server;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.core.shared.personalsettings.Theme;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.fts.server.lucene.MetaClassSearchWrapper;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.mobile.MobileSettings;

/**
 * Сервис метаинформации: метаклассы, справочники, связи, формы и настройки системы.
 */
public interface MetainfoService
{
    void addEscalationScheme(EscalationSchemeValue value);

    void addPersonalSettings(PersonalSettings personalSettings);

    void addTheme(Theme value);

    void addTimerDefinition(TimerDefinition value);

    void addWorkflowProfile(WfProfile wfProfile);

    void addWorkflowProfileFolder(WfProfileFolder wfFolder);

    /**
     * Выбрасывает исключение, если метакласс с указанным fqn отсутствует.
     */
    void assertMetaClassExists(ClassFqn fqn);

    AdvListProperties getAdvListProperties();

    Attribute getAttribute(AttributeFqn fqn);

    /**
     * @return справочник с указанным кодом или null, если его нет
     */
    @Nullable
    Catalog getCatalog(String code);

    /**
     * Returns only the codes, which can then be passed to getCatalogs to load a chosen subset.
     */
    Set<String> getCatalogCodes();

    /**
     * @param codes коды справочников; null - все справочники
     */
    Collection<Catalog> getCatalogs(@Nullable Collection<String> codes);

    /**
     * Определяет метакласс объекта: объекта с метаинформацией, ClassFqn или его строкового
     * представления.
     */
    ClassFqn getClassFqn(Object object);

    /**
     * Unlike getCatalog, this method carries no Nullable annotation; the result for an unknown
     * code is left to the implementation.
     */
    EscalationSchemeValue getEscalationScheme(String code);

    Collection<EscalationSchemeValue> getEscalationSchemes();

    Collection<MetaClass> getHasResponsibleClasses();

    InterfaceSettings getInterfaceSettings();

    /**
     * Read side of the mapping that setJavaClass writes for a metaclass.
     */
    Class<?> getJavaClass(ClassFqn fqn);

    /**
     * @return метакласс; для неизвестного fqn выбрасывается исключение
     */
    MetaClass getMetaClass(ClassFqn fqn);

    /**
     * Overload chosen by static type: a ClassFqn held in an Object variable selects this method
     * rather than getMetaClass(ClassFqn).
     */
    MetaClass getMetaClass(Object obj);

    Collection<ClassFqn> getMetaClassDescendants(ClassFqn fqn, boolean includeSpecified);

    Collection<MetaClass> getMetaClasses();

    Collection<MetaClass> getMetaClasses(IClassFqn fqn);

    long getMetainfoVersion();

    MobileSettings getMobileSettings();

    NavigationSettingsValue getNavigationSettings();

    /**
     * @return расположение интерфейса для метакласса или его родителей, null если не найдено
     */
    @Nullable
    ContentInfo getNullableUiForm(ClassFqn fqn, String code);

    /**
     * Has no Nullable annotation, unlike the nullable lookups in this interface.
     */
    PersonalSettings getPersonalSettings(String uuid);

    String getProductName();

    Collection<Relation> getRelations();

    Collection<MetaClassSearchWrapper> getSimpleSearchMetainfo();

    Collection<Theme> getThemes();

    /**
     * Like getEscalationScheme, this method is not annotated Nullable.
     */
    TimerDefinition getTimerDefinition(String code);

    Collection<TimerDefinition> getTimerDefinitions();

    /**
     * @return расположение интерфейса для метакласса или его родителей; если не найдено -
     *         выбрасывается исключение
     */
    ContentInfo getUiForm(ClassFqn fqn, String code);

    Collection<ContentInfo> getUiForms();

    /**
     * Null is a declared outcome here, whereas getWorkflowProfileFolder carries no such
     * annotation.
     */
    @Nullable
    WfProfile getWorkflowProfile(String folderCode, String profileCode);

    /**
     * Keyed by folder code alone, whereas getWorkflowProfile needs both the folder code and the
     * profile code.
     */
    WfProfileFolder getWorkflowProfileFolder(String code);

    Collection<WfProfileFolder> getWorkflowProfileFolders();

    boolean isInitialized();

    /**
     * Boolean counterpart of assertMetaClassExists: it lets callers test first instead of handling
     * the exception thrown by getMetaClass.
     */
    boolean isMetaclassExists(ClassFqn fqn);

    Collection<Relation> queryRelations(ClassFqn left, ClassFqn right);

    void saveAdvListProperties(AdvListProperties properties);

    void saveInterfaceSettings(InterfaceSettings interfaceSettings);

    void saveMobileSettings(MobileSettings settings);

    void saveNavigationSettings(NavigationSettingsValue settings);

    /**
     * Write side of getJavaClass, keyed by the same ClassFqn.
     */
    void setJavaClass(ClassFqn fqn, Class<?> javaClass);
}
