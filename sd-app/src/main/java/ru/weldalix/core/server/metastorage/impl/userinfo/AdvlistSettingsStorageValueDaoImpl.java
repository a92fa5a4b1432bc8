/*
 * Reads and writes stored list settings and the per-user links to them, using the Hibernate
 * session returned by sessionFactory.getCurrentSession(), so every call must run where a current
 * session exists. AdvlistSettingsStorageValue holds a settings value with its author, owners and
 * class id; UserAdvlistSettings ties a user, a content, a card class and a settings id together
 * with active, selectable and default flags. setActiveSettingsForUser is the main write path: it
 * first demotes or deletes the previous default, then finds or reuses the target link, resets the
 * previously active link, and finally saves or updates the target. Looking up the active link also
 * repairs duplicates, deactivating every active link except the one picked earliest.
 */
package ru.weldalix.core.server.metastorage.impl.userinfo;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реализация доработанного DAO для получения настроек из хранилища из кэша дополнительной информации о пользователях
 * 
 */
@Component("advlistSettingsStorageValueDao")
public class AdvlistSettingsStorageValueDaoImpl implements AdvlistSettingsStorageValueDao
{

    /**
     * HQL for the batched lookup in getUserAdvlistSettings(String, Collection, ...); the in-list
     * parameter is filled with one batch of ids per execution.
     */
    private static final String LIST_USER_SETTINGS_QUERY = "select us from UserAdvlistSettings us "
            + " where us.userUuid = :userUuid and us.contentUuid = :contentUuid and us.cardFqn = :cardFqn"
            + " and us.advlistSettingsId in (:advlistSettingsId)";

    private static final Logger LOG = LoggerFactory.getLogger(AdvlistSettingsStorageValueDaoImpl.class);

    /**
     * No session is held by the DAO; getSession asks this factory for the current session on every
     * call.
     */
    @Inject
    private SessionFactory sessionFactory;

    @SuppressWarnings("unchecked")
    @Override
    public Collection<AdvlistSettingsStorageValue> get(ClassFqn fqn, String authorUuid)
    {
        // Matches on both class id and author and goes through the query cache.
        return getSession().createCriteria(AdvlistSettingsStorageValue.class)
            .add(Restrictions.eq("classId", fqn.getId()))
            .add(Restrictions.eq("authorUuid", authorUuid))
            .setCacheable(true)
            .list();
    }

    @Override
    public AdvlistSettingsStorageValue get(long id)
    {
        // Zero is used as the "no settings" id across this class (getActiveSettingsId and
        // getDefaultSettingsId return it when nothing is found), so it short-circuits to null
        // without touching the session; save relies on this to create a new record for key 0.
        if (id == 0)
            return null;
        return (AdvlistSettingsStorageValue)getSession().get(AdvlistSettingsStorageValue.class, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<AdvlistSettingsStorageValue> get(String type)
    {
        return getSession().createCriteria(AdvlistSettingsStorageValue.class).list();
    }

    @Override
    public long getActiveSettingsId(String userUuid, String contentUuid, ClassFqn cardFqn)
    {
        // This lookup can also deactivate extra active links as a side effect; 0 is returned when
        // the user has no active link for this content and card.
        UserAdvlistSettings activeSettings = getUserActiveAdvlistSettings(userUuid, contentUuid, cardFqn);
        if (activeSettings == null)
            return 0;
        return activeSettings.getAdvlistSettingsId();
    }

    @Override
    public Collection<AdvlistSettingsStorageValue> getCommonSettings(Collection<String> uuids, ClassFqn fqn)
    {
        HCriteria criteria = HHelper.create(AdvlistSettingsStorageValue.class);
        // fqn.getId() is compared with classId, the same value save stores.
        criteria.add(HRestrictions.eq(criteria.getProperty("classId"), fqn.getId()));
        // Проверка если пустая коллекция, то тогда только общие настройки по классу проходят, а если не пустая с
        // группами, то все проверяем
        if (!uuids.isEmpty()) {
            // With owners given, a record passes only if one of its ownerUuids is in uuids or
            // equals "everybody"; for example, with uuids {u1}, a record owned by {everybody}
            // passes and one owned only by {u2} is dropped.
            criteria.add(getOwnersSubquery(criteria, uuids));
        }
        return criteria.createQuery(getSession()).setCacheable(true).list();
    }

    @Override
    public long getDefaultSettingsId(String ownerUuid, String contentUuid, ClassFqn cardFqn)
    {
        try {
            // Matches only links whose cardFqn equals cardFqn.toString(), unlike
            // getCurrentDefaultUserSettings, which also accepts a null card.
            HCriteria criteria = buildDefaultCriteria(ownerUuid, contentUuid, cardFqn);
            UserAdvlistSettings userSettings = (UserAdvlistSettings)criteria.createQuery(getSession())
                .setCacheable(true)
                .uniqueResult();
            if (userSettings == null)
                return 0;
            return userSettings.getAdvlistSettingsId();
        }
        catch (org.hibernate.NonUniqueResultException e) {
            // uniqueResult throws when more than one default link matches; that case is rethrown
            // as FxException carrying the user and content.
            throw new FxException("Multiple default individual user advlist settings for user " + ownerUuid
                    + " and content " + contentUuid, e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<AdvlistSettingsStorageValue> getSettingsForOwner(String ownerUuid)
    {
        HCriteria criteria = HHelper.create(AdvlistSettingsStorageValue.class);
        // Inner join over the ownerUuids collection, so a record is returned when any of its
        // owners equals ownerUuid; records with no owners never match.
        HCriteria joined = criteria.addInnerJoin("ownerUuids");
        criteria.add(HRestrictions.in(joined, Collections.singletonList(ownerUuid)));
        return criteria.createQuery(getSession()).list();
    }

    @Override
    public Map<Long, UserAdvlistSettings> getUserAdvlistSettings(String userUuid, Collection<Long> settingsIds,
            String contentUuid, ClassFqn cardFqn)
    {
        // Copied into a list because Lists.partition needs one; sorting keeps each batch a
        // contiguous id range. With an empty input there are no batches, so no query is run and an
        // empty map is returned.
        List<Long> ids = Lists.newArrayList(settingsIds);
        Collections.sort(ids);
        
        Map<Long, UserAdvlistSettings> result = Maps.newHashMap();
        // Идентификаторы передаются в запрос частями по 1000 штук
        for (List<Long> batch : Lists.partition(ids, 1000)) {
            Query query = getSession().createQuery(LIST_USER_SETTINGS_QUERY);
            query.setString("userUuid", userUuid);
            query.setString("contentUuid", contentUuid);
            query.setString("cardFqn", cardFqn.toString());
            query.setParameterList("advlistSettingsId", batch);
            query.setCacheable(false);
            @SuppressWarnings("unchecked")
            List<UserAdvlistSettings> settings = query.list();
            for (UserAdvlistSettings userSettings : settings) {
                // Keyed by settings id; ids that have no link row for this user are simply absent
                // from the map.
                result.put(userSettings.getAdvlistSettingsId(), userSettings);
            }
        }
        return result;
    }

    @Override
    public UserAdvlistSettings getUserAdvlistSettings(String userUuid, long settingsId, String contentUuid,
            ClassFqn cardFqn)
    {
        try {
            // The four restrictions cover the whole composite key of UserAdvlistSettings, so at
            // most one row is expected and null means no link exists.
            HCriteria criteria = HHelper.create(UserAdvlistSettings.class);
            criteria.add(HRestrictions.eq(criteria.getProperty("userUuid"), userUuid));
            criteria.add(HRestrictions.eq(criteria.getProperty("contentUuid"), contentUuid));
            criteria
                .add(HRestrictions.eq(criteria.getProperty("advlistSettingsId"), settingsId));
            criteria.add(HRestrictions.eq(criteria.getProperty("cardFqn"), cardFqn.toString()));
            return (UserAdvlistSettings)criteria.createQuery(getSession())
                .setCacheable(true)
                .uniqueResult();
        }
        catch (org.hibernate.NonUniqueResultException e) {
            throw new FxException("Multiple UserAdvlistSettings for user " + userUuid + " , content " + contentUuid
                    + " , settings id " + settingsId + " , cardFqn " + cardFqn.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<UserAdvlistSettings> getUserAdvlistSettingsExceptUser(long settingsId, String exceptUserUuid)
    {
        HCriteria criteria = HHelper.create(UserAdvlistSettings.class);
        // Every link to settingsId whose userUuid differs from exceptUserUuid, across all contents
        // and cards.
        criteria.add(HRestrictions.not(HRestrictions.eq(criteria.getProperty("userUuid"), exceptUserUuid)));
        criteria
            .add(HRestrictions.eq(criteria.getProperty("advlistSettingsId"), settingsId));
        return criteria.createQuery(getSession()).setCacheable(true).list();
    }

    @Override
    public void removeSettings(long id)
    {
        // Going through get(id) makes id 0 or a missing row a no-op; links in UserAdvlistSettings
        // that point to this id are left in place, and removeUserSettings(long) deletes those.
        AdvlistSettingsStorageValue value = get(id);
        if (null != value) {
            getSession().delete(value);
        }
    }

    @Override
    public void removeUserSettings(long settingsId)
    {
        // Deletes each link referring to settingsId for all users, contents and cards, one delete
        // call per entity.
        Collection<UserAdvlistSettings> userSettingsSet = getUserAdvlistSettings(settingsId);
        for (UserAdvlistSettings userSettings : userSettingsSet) {
            getSession().delete(userSettings);
        }
    }

    @Override
    public void removeUserSettings(String userUuid, String contentUuid, long settingsId, ClassFqn cardFqn)
    {
        // The lookup takes settingsId before contentUuid, the reverse of this method's own
        // parameter order.
        UserAdvlistSettings userSettings = getUserAdvlistSettings(userUuid, settingsId, contentUuid, cardFqn);
        if (userSettings != null) {
            getSession().delete(userSettings);
        }
    }

    @Override
    public void resetActiveSettingsForUser(String userUuid, String contentUuid, ClassFqn cardFqn)
    {
        // Only the earliest-picked active link is returned and deactivated; if more were active,
        // the lookup has already deactivated the others, so none with a non-zero settings id stays
        // active. Links with settings id 0 are excluded from the lookup and keep their flag.
        UserAdvlistSettings oldActive = getUserActiveAdvlistSettings(userUuid, contentUuid, cardFqn);
        if (oldActive != null) {
            oldActive.setActive(false);
            getSession().update(oldActive);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Deactivate UserAdvlistSettings with id = " + oldActive.getAdvlistSettingsId());
            }
        }
    }

    @Override
    public long save(String value, Set<String> ownerUuids, String authorUuid, long key, @Nullable ClassFqn fqn)
    {
        // key 0 always creates a new record; otherwise the existing one is overwritten.
        AdvlistSettingsStorageValue item = get(key);
        if (item == null) {
            item = new AdvlistSettingsStorageValue();
            // The author is set only on creation and is kept on update.
            item.setAuthorUuid(authorUuid);
            item.setValue(value);
            item.setOwnerUuids(ownerUuids);
            // A null fqn leaves classId unset on a new record and unchanged on an existing one.
            if (fqn != null) {
                item.setClassId(fqn.getId());
            }
            getSession().save(item);
            // The id is read after session.save, which assigns it to the new entity.
            return item.getId();
        }
        else {
            item.setValue(value);
            item.setOwnerUuids(ownerUuids);
            if (fqn != null) {
                item.setClassId(fqn.getId());
            }
            getSession().update(item);
            return item.getId();
        }
    }

    @Override
    public void save(UserAdvlistSettings userSettings)
    {
        // Uses update, so the link must already have a row; new links are created in
        // setActiveSettingsForUser.
        getSession().update(userSettings);
    }

    @Override
    public void setActiveSettingsForUser(long id, String userUuid, String contentUuid, boolean active,
            boolean selectable, @Nullable Boolean def, ClassFqn cardFqn)
    {
        // Обновляем информацию по настройкам по умолчанию
        UserAdvlistSettings currentDefaultSettings = null;
        // Runs only when def is TRUE; false or null leaves the previous default alone. For
        // example, if the default link points to settings 5 and this call sets 7 as default, link
        // 5 loses its default flag (or is deleted if its settings id is 0), and link 7 receives it
        // below.
        if (def != null && def) {
            currentDefaultSettings = getCurrentDefaultUserSettings(userUuid, contentUuid, cardFqn);
            if (currentDefaultSettings != null && currentDefaultSettings.getAdvlistSettingsId() != id) {
                if (currentDefaultSettings.getAdvlistSettingsId() == 0) {
                    getSession().delete(currentDefaultSettings);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Delete default UserAdvlistSettings for user " + userUuid);
                    }
                }
                else {
                    currentDefaultSettings.setDefault(false);
                    getSession().update(currentDefaultSettings);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Deactive default UserAdvlistSettings for user " + userUuid + " , settingsId = "
                                + currentDefaultSettings.getAdvlistSettingsId());
                    }
                }
            }
        }
        // Если настройки по умолчанию, то можно их не искать повторно
        UserAdvlistSettings existed;
        // When the current default already is the target id, it is reused and the second query is
        // skipped.
        if (currentDefaultSettings != null && currentDefaultSettings.getAdvlistSettingsId() == id) {
            existed = currentDefaultSettings;
        }
        else {
            existed = getUserAdvlistSettings(userUuid, id, contentUuid, cardFqn);
        }

        // Сбрасываем прежние активные настройки пользователя
        if (active && (existed == null || !existed.isActive())) {
            // Skipped when the target is already active, so that the reset does not turn the
            // target itself off.
            resetActiveSettingsForUser(userUuid, contentUuid, cardFqn);
        }

        // Сохраняем новые настройки
        if (existed == null) {
            // All four key fields are set before save; def stays null when not given, which
            // isDefault reads as false.
            existed = new UserAdvlistSettings();
            existed.setUserUuid(userUuid);
            existed.setAdvlistSettingsId(id);
            existed.setActive(active);
            existed.setSelectable(selectable);
            existed.setContentUuid(contentUuid);
            existed.setCardFqn(cardFqn.toString());
            if (def != null) {
                existed.setDefault(def);
            }
            if (active) {
                // The pick time is only stamped on activation, so a link created inactive has no
                // lastPickTime.
                existed.setLastPickTime(new Date());
            }
            getSession().save(existed);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Add new UserAdvlistSettings for user " + userUuid + " with settingsId = " + id);
            }
        }
        else {
            if (def != null) {
                existed.setDefault(def);
            }
            // isBeginActive is false only when the link was already active and stays active; it
            // only decides whether the activation is logged.
            boolean isBeginActive = true;
            if (existed.isActive() && active) {
                isBeginActive = false;
            }
            if (active) {
                // Re-activating an already active link still moves its pick time forward, which
                // changes its place in the ascending order used by getUserActiveAdvlistSettings.
                existed.setLastPickTime(new Date());
            }
            existed.setActive(active);
            existed.setSelectable(selectable);
            getSession().update(existed);
            if (isBeginActive && active && LOG.isDebugEnabled()) {
                LOG.debug("Activate UserAdvlistSettings for user " + userUuid + " . New active settingsId = "
                        + existed.getAdvlistSettingsId());
            }
        }

    }

    /**
     * Package-private so code in the same package can share the same current session.
     */
    Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    /**
     * Формирование критерия по настройкам для владельца-пользователя
     * 
     * @param ownerUuid - uuid владельца настроек
     * @param contentUuid - uuid списка
     * @param cardFqn - fqn класса карточки контента, для которого берем настройки
     */
    private HCriteria buildDefaultCriteria(String ownerUuid, String contentUuid, ClassFqn cardFqn)
    {
        // Selects default links of the owner for this content whose cardFqn equals
        // cardFqn.toString().
        HCriteria criteria = HHelper.create(UserAdvlistSettings.class);
        criteria.add(HRestrictions.eq(criteria.getProperty("userUuid"), ownerUuid));
        criteria.add(HRestrictions.eq(criteria.getProperty("def"), true));
        criteria.add(HRestrictions.eq(criteria.getProperty("contentUuid"), contentUuid));
        criteria.add(
            HRestrictions.or(HRestrictions.eq(criteria.getProperty("cardFqn"), cardFqn.toString())));

        return criteria;
    }

    /**
     * Обработка ситуации наличия у пользователя нескольких активных списков. В такой ситуации мы должны оставить только
     * один активный - первый в наборе, остальные деактивируются
     * 
     * @param userAdvlistSettings - набор активных настроек, отсортированных по возрастанию времени последнего выбора
     */
    private void deactiveExcessSettings(List<UserAdvlistSettings> userAdvlistSettings)
    {
        // Expects a non-empty list (element 0 is read); it is only called when there are at least
        // two.
        if (LOG.isDebugEnabled()) {
            LOG.debug("User " + userAdvlistSettings.get(0).getUserUuid()
                    + " have multiply active UserAdvlistSettings. Clear it");
        }
        // Мы полагаемся на то, что список отсортирован по возрастания по времени
        for (int i = 1; i < userAdvlistSettings.size(); i++) {
            // Element 0 is kept. For example, three active links picked at t1 < t2 < t3 leave t1
            // active and set t2 and t3 inactive; the updates go through the current session.
            UserAdvlistSettings excess = userAdvlistSettings.get(i);
            excess.setActive(false);
            getSession().update(excess);
        }
    }

    /**
     * Получение настроек по умолчанию для пользователя
     */
    private UserAdvlistSettings getCurrentDefaultUserSettings(String userUuid, String contentUuid, ClassFqn cardFqn)
    {
        try {
            // Matches the default link for this card or one with no card at all; more than one
            // match becomes an FxException.
            Query query = getSession().createQuery(
                "from " + UserAdvlistSettings.class.getName()
                        + " as es where es.userUuid=:userUuid and es.contentUuid=:contentUuid"
                        + " and es.def is true and (es.cardFqn=:cardFqn or es.cardFqn is null)")
                .setParameter("userUuid", userUuid)
                .setParameter("contentUuid", contentUuid)
                .setParameter("cardFqn", cardFqn.toString())
                .setCacheable(true);
            return (UserAdvlistSettings)query.uniqueResult();
        }
        catch (org.hibernate.NonUniqueResultException e) {
            throw new FxException("Multiple default UserAdvlistSettings for user " + userUuid + " , content "
                    + contentUuid + " , cardFqn " + cardFqn.toString(), e);
        }
    }

    private HCriterion getOwnersSubquery(HCriteria criteria, Collection<String> uuids)
    {
        // Subquery over the same entity that selects ids of records having at least one owner in
        // the given set; the outer criteria is then limited to those ids.
        HCriteria subquery = HHelper.createOverCriteria(criteria)
            .addSource(AdvlistSettingsStorageValue.class.getName());
        subquery.addColumn(subquery.getProperty("id")
            .toString());
        HCriteria owners = subquery.addInnerJoin("ownerUuids");
        // The "everybody" owner is always added, so records shared with everyone pass for any
        // non-empty uuids.
        Set<String> ownerUuids = Sets.union(Sets.newHashSet(uuids),
            Sets.newHashSet("everybody"));
        subquery.add(HRestrictions.in(owners, ownerUuids));
        return HRestrictions.inSubquery(subquery, criteria.getProperty("id"));
    }

    /**
     * Получение активных настроек пользователя
     * 
     * @param userUuid - идентификатор пользователя
     * @param contentUuid - идентификатор контента, к которому относятся настройки
     * @param cardFqn - fqn класса карточки контента
     * 
     * @return настройки, активированные пользователем раньше остальных, или null, если активных нет
     */
    private UserAdvlistSettings getUserActiveAdvlistSettings(String userUuid, String contentUuid, ClassFqn cardFqn)
    {
        HCriteria criteria = HHelper.create(UserAdvlistSettings.class);
        criteria.add(HRestrictions.eq(criteria.getProperty("userUuid"), userUuid));
        criteria.add(HRestrictions.eq(criteria.getProperty("active"), true));
        criteria.add(HRestrictions.eq(criteria.getProperty("contentUuid"), contentUuid));
        criteria.add(
                HRestrictions.or(HRestrictions.eq(criteria.getProperty("cardFqn"), cardFqn.toString())));
        // Настройки с нулевым идентификатором не учитываются
        criteria.add(HRestrictions.not(HRestrictions.eq(criteria.getProperty("advlistSettingsId"), 0l)));
        // Ascending by pick time, so element 0 is the link picked earliest.
        criteria.addOrder(HOrder.asc(criteria.getProperty("lastPickTime")));

        @SuppressWarnings("unchecked")
        List<UserAdvlistSettings> userAdvlistSettings = criteria.createQuery(getSession())
            .setCacheable(true)
            .list();
        // With more than one active link, all but the first are deactivated before returning.
        if (userAdvlistSettings.size() > 1) {
            deactiveExcessSettings(userAdvlistSettings);
        }

        return userAdvlistSettings.isEmpty() ? null : userAdvlistSettings.get(0);
    }

    /**
     * Получение всех пользовательских настроек, ссылающихся на указанные настройки списка
     * 
     * @param settingsId - id настроек
     * 
     * @return набор пользовательских настроек
     */
    @SuppressWarnings("unchecked")
    private Collection<UserAdvlistSettings> getUserAdvlistSettings(long settingsId)
    {
        // All links to settingsId regardless of user, content or card, read without the query
        // cache.
        HCriteria criteria = HHelper.create(UserAdvlistSettings.class);
        criteria
            .add(HRestrictions.eq(criteria.getProperty("advlistSettingsId"), settingsId));
        return criteria.createQuery(getSession()).list();
    }
}
