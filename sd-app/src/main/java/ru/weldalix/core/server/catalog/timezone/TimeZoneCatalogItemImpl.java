/*
 * Persistent time zone catalog item mapped to tbl_timezone, where the inherited code field holds a
 * java.util.TimeZone ID such as Asia/Yekaterinburg, and a unique constraint allows only one item
 * per ID. getTimeZone and setTimeZone convert between that code and a TimeZone, so the code is the
 * only stored form of the zone. The @Metaclass annotation declares three extra attributes.
 * currentTimeTZ is read through getCurrentTimeTZ. The computed transitional flag is delegated to
 * the accessor bean named by UseDayLiteSavingsTimeZoneAccessor.NAME. The third is the
 * system-required code. CLASS_ID serves as the UUID prefix both in @UUIDPrefix and in the two
 * prefix getters.
 */
package ru.weldalix.core.server.catalog.timezone;

import java.util.TimeZone;

import javax.persistence.Cacheable;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реализацция эдемента справочника часовых поясов
 *
 */
@Entity
@BatchSize(size = 100)
@Table(name = "tbl_timezone",
        uniqueConstraints = @UniqueConstraint(columnNames = "code", name = "tbl_timezone_code_key"))
@org.hibernate.annotations.Table(appliesTo = "tbl_timezone",
        indexes = @org.hibernate.annotations.Index(columnNames = {"parent"}, name = "idx_timezone_parent"))
@Cacheable
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(TimeZoneCatalogItemImpl.CLASS_ID)
@Metaclass(id = "timezone", title = {@LStr("Элемент справочника 'Часовые пояса'"),
        @LStr(lang = "en", value = "'Time zones' catalog item")},
        attributes = {
                @Attribute(code = "currentTimeTZ", title = {@LStr("Текущее время в данном часовом поясе"),
                        @LStr(lang = "en", value = "Current time in this time zone")}, editable = false, type = "string",
                        showPresentation = "currentDateTime",
                        props = {
                                @Prop(name = "dateTimeFormat", value = "dd.MM.yyyy HH:mm:ss ZZZZ")
                        }),
                @Attribute(code = "transitional", title = {@LStr("Переход на летнее время"),
                        @LStr(lang = "en", value = "Shift to daylight saving time")}, editable = false,
                        computable = true,
                        accessor = UseDayLiteSavingsTimeZoneAccessor.NAME, type = "bool",
                        showPresentation = "yesNo",
                        props = {
                        }),
                @Attribute(code = "code", title = {@LStr("Временная зона"),
                        @LStr(lang = "en", value = "Time zone")},
                        editable = false, required = RequireType.SYSTEM_REQUIRED,
                        example = @LStr("Asia/Yekaterinburg"), props = {})
        },
        withCase = false)
@Catalog(code = "timezone",
        title = {@LStr("Часовые пояса"), @LStr(lang = "en", value = "Time zones")},
        description= {
                @LStr("Содержит часовые пояса, в которых находятся клиенты. Временные параметры выполнения запроса "
                        + "отображаются для клиента в его часовом поясе."),
                @LStr(lang = "en", value = "Contains time zones of the clients. The request time parameters are "
                        + "displayed to the client in his time zone.")
        },
        withFolders = false, flat = true)
@Groups({
        // The display group lists title and color alongside the three attributes declared above;
        // those two are not declared in this annotation.
        @Group(code = "display", attrs = {"title", "color", "code", "transitional", "currentTimeTZ"})
})
public class TimeZoneCatalogItemImpl extends CatalogItem<TimeZoneCatalogItemImpl> implements TimeZoneCatalogItem
{
    /**
     * Идентификатор класса
     */
    public static final String CLASS_ID = "timezone";

    // Returns the zone ID itself rather than a formatted time, e.g. Asia/Yekaterinburg. The
    // currentTimeTZ attribute is declared with presentation currentDateTime and format dd.MM.yyyy
    // HH:mm:ss ZZZZ, so any clock text is produced from this ID elsewhere.
    public String getCurrentTimeTZ()
    {
        return getCode();
    }

    @Override
    public ClassFqn getMetaClass()
    {
        // Metaclass identity comes from the shared Constants rather than from CLASS_ID.
        return Constants.TimezoneCatalogItem.FQN;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Same value as in @UUIDPrefix and getUUIDPrefix, so every prefix lookup for this class
        // agrees.
        return CLASS_ID;
    }

    @Override
    public TimeZone getTimeZone()
    {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so an unknown
        // code yields a GMT zone instead of an error.
        return TimeZone.getTimeZone(getCode());
    }

    /**
     * Возвращает префикс uuid
     */
    public static String getUUIDPrefix()
    {
        return CLASS_ID;
    }

    @Override
    public void setTimeZone(TimeZone timeZone)
    {
        // Stores only the ID. Passing TimeZone.getTimeZone("Asia/Yekaterinburg") sets code to
        // Asia/Yekaterinburg, which getTimeZone turns back into the same zone. The unique code
        // constraint rejects a second item with that ID.
        setCode(timeZone.getID());
    }
}
