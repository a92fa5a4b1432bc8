package ru.weldalix.metainfo.server.spi;

import java.util.Collection;

import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.GroupImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.RoleImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.store.Catalog;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfo.shared.eventaction.EventActionContainer;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Персистер метаинформации: записывает в метахранилище объекты метаинформации и/или их описатели. Представлен
 * набором точек сохранения различных классов элементов.
 * 
 */
public interface MetainfoServicePersister
{
    /**
     * Removes the stored metaclass kept under the string form of fqn.
     */
    void delete(ClassFqn fqn);

    void delete(SecDomainImpl domain);

    void deleteCatalog(String code);

    void deleteEscalationScheme(String escalationSchemeCode);

    void deleteEventAction(EventAction eventAction);

    void deleteGroup(Group grp);

    void deleteProfile(Profile profile);

    /**
     * A null or empty collection deletes nothing.
     */
    void deleteProfiles(Collection<Profile> profiles);

    /**
     * Удаление профиля.
     * @param role
     *      профиль, который нужно удалить
     */
    void deleteRoleTransient(Role role);

    /**
     * Удаляет таймер.
     *
     * @param timerDefinitionCode
     *      Код таймера.
     */
    void deleteTimerDefinition(String timerDefinitionCode);

    /**
     * The stored UI key is fqn and formId joined by a colon. It must match the key persistUI
     * builds.
     */
    void deleteUI(ClassFqn fqn, String formId);

    /**
     * <<Удаление *персонального* метасостояния>>.
     * 
     * @param folderId ИД папки
     * @param code Код метасостояния
     */
    void deleteWfProfile(String folderId, String code);

    /**
     * Stores forStore unchanged under fqn. No mapping is done here.
     */
    void persist(ClassFqn fqn, MetaClass forStore);

    /**
     * Also stores every descendant of each given class, all in one batch.
     */
    void persist(Collection<ru.weldalix.metainfo.shared.elements.MetaClass> metaClasses);

    void persist(EventActionContainer action);

    void persist(ru.weldalix.metainfo.server.spi.store.sec.Group grp);

    void persist(GroupImpl grp);

    /**
     * Stores the class and every class its traversal visits, one save per class.
     */
    void persist(MetaClassImpl metaClass);

    void persist(ru.weldalix.metainfo.server.spi.store.sec.Profile profile);

    void persist(ProfileImpl profile);

    /**
     * Сохраняет {@link SecDomain} в метахранилище.
     * 
     * @param forStore Хранимый объект
     */
    void persist(SecDomain forStore);

    void persist(SecDomainImpl domain);

    /**
     * Appends the profile to its master's folder. The folder is created if it cannot be read.
     */
    void persist(WfProfile wfProfile);

    /**
     * Сохранение папки для Профилей/Метасостояний<br>
     * для «персональных» ИВ.
     *
     * @param wfFolder Папка
     */
    void persist(WfProfileFolder wfFolder);

    /**
     * Сохраняет {@link Catalog} в метахранилище, используя описатель {@link CatalogImpl}.
     * 
     * @param catalog Хранимый объект
     */
    void persistCatalog(CatalogImpl catalog);

    void persistCatalog(Catalog forStore);

    /**
     * All domains are saved in one batch keyed by code. A later duplicate code replaces an earlier
     * one.
     */
    void persistDomains(Collection<SecDomainImpl> domains);

    /**
     * Empty input is a no-op. A single action goes through the single-item save.
     */
    void persistEventActions(Collection<EventActionContainer> actions);

    void persistGroups(Collection<GroupImpl> grps);

    void persistProfiles(Collection<ProfileImpl> profiles);

    /**
     * Сохранение профиля.
     * @param role
     *      профиль
     */
    void persistRoleTransient(RoleImpl role);

    /**
     * Сохранение нескольких профилей.
     * @param roles
     *      коллекция профилей
     */
    void persistRoleTransients(Collection<RoleImpl> roles);

    /**
     * Stored under fqn and code joined by a colon, the same key deleteUI removes.
     */
    void persistUI(ClassFqn fqn, String code, Content content);
}
