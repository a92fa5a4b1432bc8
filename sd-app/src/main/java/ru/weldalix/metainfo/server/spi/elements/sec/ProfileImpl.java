package ru.weldalix.metainfo.server.spi.elements.sec;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Профиль безопастности.
 */
public class ProfileImpl implements Profile, HasLocalizedTitleAsPropterties, Serializable {
    private static final long serialVersionUID = -3874892385768806499L;
    /**
     * Titles are kept per language code; adding a title for a language already present replaces
     * it.
     */
    private IProperties titles = new MapProperties(new HashMap<String, String>());

    /**
     * Коды групп для профиля.
     */
    private Collection<String> groups = Collections.emptyList();

    /**
     * Коды ролей для профиля.
     */
    private Collection<String> roles = Collections.emptyList();

    /**
     * Сервис по работе с безопасностью.
     */
    private transient volatile SecurityServiceBean service;

    /**
     * Код профиля.
     */
    private final String code;

    /**
     * Признак назначения профиля лицензированным пользователям.
     */
    private boolean licensed;

    /**
     * Создает профиль.
     *
     * @param code Код.
     */
    public ProfileImpl(String code)
    {
        this.code = code;
    }

    /**
     * Добавляет наименование на заданном языке.
     *
     * @param lang язык
     * @param title наименование
     */
    public void addTitle(String lang, String title)
    {
        titles.setProperty(lang, title);
    }

    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * Возвращает группы безопастности, содержащиеся в данном профиле.
     *
     * @return Группы.
     */
    @Override
    public Collection<GroupImpl> getGroups()
    {
        // Group objects are resolved from the codes on every call, so a group changed in the
        // security service is reflected here without touching the profile.
        return CollectionUtils.transform(getGroupsCodes(), getGroupsTransformer());
    }

    /**
     * Возвращает коды групп для профиля.
     *
     * @return Коды групп.
     */
    @Override
    public Collection<String> getGroupsCodes()
    {
        return groups;
    }

    /**
     * Возвращает роли, содержащиеся в данном профиле.
     *
     * @return Роли.
     */
    @Override
    public Collection<RoleImpl> getRoles()
    {
        return CollectionUtils.transform(getRolesCodes(), getRolesTransformer());
    }

    /**
     * Возвращает коды ролей для профиля.
     *
     * @return Коды ролей.
     */
    @Override
    public Collection<String> getRolesCodes()
    {
        return roles;
    }

    /**
     * Возвращает сервис по работе с безопасностью.
     *
     * @return Сервис по работе с безопасностью.
     */
    public SecurityServiceBean getSecurityService()
    {
        // Lazy lookup: two threads may both fetch the bean, which is harmless because both store
        // the same Spring singleton.
        if (service == null)
        {
            service = (SecurityServiceBean)SpringContext.getInstance().getBean(SecurityService.class);
        }
        return service;
    }

    /**
     * Возвращает наименование профиля.
     *
     * @return Наименование профиля.
     */
    @Override
    public String getTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    /**
     * Возвращает наименование профиля на заданном языке.
     *
     * @param lang Код языка.
     * @return Наименование.
     */
    public String getTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }

    public IProperties getTitleAsProperties()
    {
        return titles;
    }

    /**
     * Возвращает true, если профиль назначается лицензированым пользователям.
     */
    @Override
    public boolean isForLicensedUsers()
    {
        return licensed;
    }

    /**
     * Устанавливает признак доступности профиля лицензированным пользователям.
     *
     * @param isLicensed - признак, дающий согласие для использования профиля лицензированными пользователями.
     */
    public void setForLicensedUsers(boolean isLicensed)
    {
        licensed = isLicensed;
    }

    /**
     * Устанавливает коды групп для профиля.
     *
     * @param groups Коды групп.
     */
    public void setGroupsCodes(Collection<String> groups)
    {
        // Every code is checked before anything is stored, so one unknown code rejects the whole
        // set and the old groups stay in place.
        for (String code : groups)
        {
            if (!getSecurityService().isGroupExists(code))
                throw new ClassMetainfoServiceException("Security group with code '" + code + "' isn't exists");
        }
        // A private unmodifiable copy is stored, so later changes to the caller's collection do
        // not reach the profile and callers of getGroupsCodes cannot change it.
        this.groups = Collections.unmodifiableList(Lists.newArrayList(groups));
    }

    /**
     * Устанавливает коды ролей для профиля.
     *
     *@param roles Коды ролей.
     */
    public void setRolesCodes(Collection<String> roles)
    {
        // All role codes are fetched once instead of a lookup per code; an empty input stores an
        // empty list without failing.
        Set<String> allRoleCodes = getSecurityService().getAllRoleCodes();
        for (String code : roles)
        {
            if (!allRoleCodes.contains(code))
                throw new ClassMetainfoServiceException(getSecurityService().messages.getMessage(
                    "metainfo.security.roleWithCodeDoesNotExist", code));
        }
        // As with groups, the roles are replaced only after all codes pass the check, and the
        // stored list is a read-only copy.
        this.roles = Collections.unmodifiableList(Lists.newArrayList(roles));
    }

    @Override
    public String toString()
    {
        return "Profile [code=" + getCode() + ", title=" + getTitle() + "]";
    }

    /**
     * Transient and built lazily, since an anonymous inner class holds a reference to this profile
     * and is rebuilt after deserialization.
     */
    private transient Function<String, GroupImpl> GROUP_TRANSFORMER;

    private Function<String, GroupImpl> getGroupsTransformer()
    {
        if (GROUP_TRANSFORMER == null)
        {
            GROUP_TRANSFORMER = new Function<String, GroupImpl>()
                {
                    @Override
                    public GroupImpl apply(String from)
                    {
                        return getSecurityService().getGroup(from);
                    }
                };
        }

        return GROUP_TRANSFORMER;
    }

    private transient Function<String, RoleImpl> ROLES_TRANSFORMER;

    private Function<String, RoleImpl> getRolesTransformer()
    {
        if (ROLES_TRANSFORMER == null)
        {
            ROLES_TRANSFORMER = new Function<String, RoleImpl>()
                {
                    @Override
                    public RoleImpl apply(String from)
                    {
                        return getSecurityService().getRole(from);
                    }
                };
        }

        return ROLES_TRANSFORMER;
    }
}
