package ru.weldalix.admin.server.log.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang.ArrayUtils;
import org.hibernate.SessionFactory;

import ru.weldalix.admin.server.log.AdminLogRecord;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.escalation.EscalationSchemeValue;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AggregateValue;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.EntityReference;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.sec.server.AuthenticationHelper;

/**
 * Базовый класс для сервисов журналов конфигурирования
 * 
 */
public abstract class AdminLogServiceBase
{
    protected static final String CATEGORY_NAME_PREFIX = "adminLog.categories.";
    protected static final String DESCRIPTION_SUFFIX = ".description";

    protected static final String CHANGE_FORMAT = "%s: '%s' -> '%s'";
    protected static final String SHORT_CHANGE_FORMAT = "%s";

    /**
     * SimpleDateFormat is not thread-safe, so this single static instance, shared by every service
     * and thread that formats dates for change text, is used only under a lock on itself.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * Length limit for a full change line; a longer line is reduced to just the parameter name.
     */
    protected static final int SHORT_CHANGE_THRESHOLD = 200;

    /**
     * Сервис для получении данных метаинфы
     */
    @Inject
    protected MetainfoServiceBean metaInfoService;

    /**
     * общий утилиты
     */
    @Inject
    protected CommonUtils utils;

    /**
     * Сервис для работы с метаинфой
     */
    @Inject
    protected MetaStorageService metaStorage;

    /**
     * Сервис работы с интернационализацией
     */
    @Inject
    protected MessageFacade messages;

    /**
     * Сервис работы с данными текущего пользователя
     */
    @Inject
    protected AuthenticationHelper authentication;

    /**
     * Вспомогательные методы для работы с метаинфой
     */
    @Inject
    protected MetainfoUtils metainfoUtils;

    /**
     * SessionFactory
     */
    @Inject
    @Named("sessionFactory")
    protected SessionFactory sessionFactory;

    /**
     * Сервис для модификации метаинфы
     */
    @Inject
    private MetainfoModification metainfoModification;

    /**
     * Сервис получения объектов по префиксу
     */
    @Inject
    protected IPrefixObjectLoaderService loader;

    /**
     * Вспомогательные методы для работы с дао
     */
    @Inject
    protected DaoHelper daoHelper;

    /**
     * Фабрика дао
     */
    @Inject
    protected DaoFactory daoFactory;

    /**
     * Множество кодов категорий, первым аргументом описания которых передается код действия. Описание должно быть
     * лейблом adminLog.categories.{category code}.{action code}.description
     */
    protected Set<String> categoriesWithActions = Sets.newHashSet();

    /**
     * Множество описаний изменений, для которых нужно использовать более короткий вариант текста.
     */
    protected Set<String> shortChangeNames = Sets.newHashSet();

    /**
     * Renders a value for a log message. Returns null for null input; lists are joined with ", "
     * element by element, and a null element becomes the text "null".
     */
    @SuppressWarnings("unchecked")
    public String getFormatedObject(Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        // A catalog item reference shows its title only when both the catalog metaclass and the
        // item exist; otherwise it falls through to toString().
        if (obj instanceof CatalogItemReference)
        {
            CatalogItemReference ref = (CatalogItemReference)obj;
            ClassFqn fqn = ClassFqn.parse(ref.getCatalogCode());
            if (metaInfoService.isMetaclassExists(fqn))
            {
                CatalogItemDao<?> dao = (CatalogItemDao<?>)daoFactory.get(fqn);
                if (dao.existItem(ref.getItemCode()))
                {
                    ICatalogItem<?> catalogItem = dao.getItem(ref.getItemCode());
                    return catalogItem.getTitle();
                }
            }
        }
        if (obj instanceof List)
        {
            List<String> result = Lists.newArrayList();
            for (Object o : ((List<Object>)obj))
            {
                result.add(getFormatedObject(o));
            }
            return Joiner.on(", ").useForNull("null").join(result);
        }
        // An entity reference that loads to something without a title also falls through to
        // toString().
        if (obj instanceof EntityReference)
        {
            Object loadedObject = loader.get(((EntityReference)obj).getUUID());
            if (loadedObject instanceof ITitled)
            {
                return ((ITitled)loadedObject).getTitle();
            }
        }
        if (obj instanceof ClassFqn)
        {
            return metaInfoService.getMetaClass((ClassFqn)obj).getTitle();
        }
        if (obj instanceof AggregateValue)
        {
            return getFormatForAggregateValue((AggregateValue)obj);
        }
        return obj.toString();
    }

    /**
     * Создает запись и заполняет данные о пользователе
     * 
     * @param category
     *            категория записи
     */
    protected AdminLogRecord create(String category, Object... descriptionArgs)
    {
        // The metainfo is marked as modified before the record is built, so every log entry is
        // paired with a metainfo change.
        metainfoModification.modify();
        AdminLogRecord record = new AdminLogRecord();
        record.setCategory(category);
        record.setCategoryName(getCategoryName(category));

        String username = authentication.getUsername();
        // An empty or null username is recorded as "system", e.g. for background actions with no
        // logged-in user.
        username = !StringUtilities.isEmpty(username) ? username : "system";
        record.setAuthorLogin(username);
        record.setAuthorIP(authentication.getRemoteAddress());
        // Stores the current metainfo version so the entry can be matched to the configuration
        // state it describes.
        record.setMetainfoVersion(metaStorage.getVersion());
        String description = getDescription(category, descriptionArgs);
        record.setDescription(description);
        record.setActionType(messages.getMessage(getActionTypeCode(category)));
        return record;
    }

    /**
     * Создает и сохраняет запись
     * 
     * @param category
     *            категория записи
     */
    protected AdminLogRecord createAndSave(String category, Object... descriptionArgs)
    {
        return save(create(category, descriptionArgs));
    }

    /**
     * Each subclass maps a category to the message code of its action type.
     */
    protected abstract String getActionTypeCode(String category);

    protected String getCategoryName(String category)
    {
        return messages.getMessage(CATEGORY_NAME_PREFIX + category);
    }

    /**
     * Возвращает набор изменении
     */
    protected String getChanges(MapProperties oldProperties, MapProperties newProperties)
    {
        List<String> changes = Lists.newArrayList();
        // A sorted union of both key sets, so a key present on only one side still shows up and
        // the output order is stable and alphabetical.
        Set<String> names = Sets.newTreeSet(Sets.union(oldProperties.keySet(), newProperties.keySet()));
        for (String name : names)
        {
            Object oldValue = oldProperties.getProperty(name, null);
            Object value = newProperties.getProperty(name, null);
            // Values are compared raw first, then again after formatting; only changes still
            // visible after formatting are logged.
            if (!ObjectUtils.equals(value, oldValue))
            {
                oldValue = StringUtilities.toNonNullString(objectToString(oldValue));
                value = StringUtilities.toNonNullString(objectToString(value));
                if (ObjectUtils.equals(value, oldValue))
                {
                    // После форматирования значение совпали.
                    // Значит значение изменено, но отображается точно так же, как и раньше (напр., даты без указания
                    // секунд)
                    continue;
                }
                String param = messages.getMessage(name);
                String event = String.format(CHANGE_FORMAT, param, oldValue, value);
                // Example: a 250-character "title: 'a' -> 'b'" line becomes just "title". Names
                // listed in shortChangeNames are always shortened.
                if (event.length() > SHORT_CHANGE_THRESHOLD || shortChangeNames.contains(name))
                {
                    // сокращение текста для удобства просмотра
                    event = String.format(SHORT_CHANGE_FORMAT, param);
                }
                changes.add(event);
            }
        }
        // No changes give an empty joined string.
        return StringUtilities.join(changes, ";\n");
    }

    /**
     * Получает описание на основе категории и действия (если оно есть)
     */
    protected String getDescription(String category, Object... args)
    {
        // Default message code is adminLog.categories.{category}.description.
        String code = CATEGORY_NAME_PREFIX + category + DESCRIPTION_SUFFIX;
        // For categories in categoriesWithActions, the first argument must be the action code
        // String; it is removed from the arguments and inserted into the code, e.g.
        // adminLog.categories.catalogItemEdit.add.description. A missing argument fails with an
        // array index error.
        if (categoriesWithActions.contains(category))
        {
            String action = (String)args[0];
            args = ArrayUtils.subarray(args, 1, args.length);
            code = CATEGORY_NAME_PREFIX + category + "." + action + DESCRIPTION_SUFFIX;
        }
        return messages.getMessage(code, args);
    }

    /**
     * Возвращает правило генерации атрибута или NULL, если его нет
     * 
     * @param metaClass
     *            - метакласс
     * @param code
     *            - код атрибута
     * @return - например "dd.mm-nnn"
     */
    protected String getGenerationRule(MetaClass metaClass, String code)
    {
        if (metaClass.hasAttribute(code))
        {
            Attribute attribute = metaClass.getAttribute(code);
            if (attribute.isUseGenerationRule())
            {
                return attribute.getGenerationRule();
            }
        }
        return null;
    }

    /**
     * Сохраняет запись журнала
     * 
     * @param record
     */
    protected AdminLogRecord save(AdminLogRecord record)
    {
        final AdminLogRecord r = record;
        // The save runs through TransactionRunner, so the insert happens in a transaction without
        // requiring the caller to open one.
        return TransactionRunner.call(new Callable<AdminLogRecord>()
        {
            @Override
            public AdminLogRecord call()
            {
                sessionFactory.getCurrentSession().save(r);
                return r;
            }
        });
    }

    /**
     * Joins the titles of the filled-in parts in the order employee, OU, team with "/", e.g.
     * "Ivanov/IT".
     */
    private String getFormatForAggregateValue(AggregateValue obj)
    {
        List<String> result = Lists.newArrayList();
        if (obj.getEmployee() != null)
        {
            Employee empl = (Employee)loader.get(obj.getEmployee());
            result.add(empl.getTitle());
        }
        if (obj.getOu() != null)
        {
            OU ou = (OU)loader.get(obj.getOu());
            result.add(ou.getTitle());
        }
        if (obj.getTeam() != null)
        {
            Team team = (Team)loader.get(obj.getTeam());
            result.add(team.getTitle());
        }
        return Joiner.on("/").join(result);
    }

    private String objectToString(Object object)
    {
        // Dates are shown to the minute, so a change in seconds alone compares equal after
        // formatting and is skipped in getChanges.
        if (object instanceof Date)
        {
            synchronized (dateFormatter)
            {
                return dateFormatter.format(object);
            }
        }
        if (object instanceof EscalationSchemeValue)
        {
            return metainfoUtils.getLocalizedValue(((EscalationSchemeValue)object).getTitle());
        }
        return StringUtilities.toString(object);
    }
}
