/*
 * Mapped superclass for user-defined business object classes. It registers the hidden "userEntity"
 * metaclass with user classes enabled. It declares a title attribute with a title generation rule,
 * and full-text search through the Russian analyzer. It puts metaClass in the system attribute
 * group. It also adds a persisted number column, editable, not required and not unique, searchable
 * with no analyzer and a boost of 2. Subclasses get both attributes and the number getter and
 * setter.
 */
package ru.weldalix.core.server.bo.userentity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.GenerationRules;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;

/**
 * Абстрактный бизнес-объект, от которого наследуются пользовательские классы.
 *
 */
@Metaclass(
        id = AbstractUserEntity.CLASS_ID,
        title =
        {
                @LStr("Базовый пользовательский бизнес-объект"),
                @LStr(lang = "en", value = "Basic user business object")
        },
        withUserClasses = true,
        attributes = @Attribute(
                code = "title",
                title =
                {
                        @LStr("Название"),
                        @LStr(lang = "en", value = "Title")
                },
                searchableForLicensed = true,
                searchAnalizer = "ftsRussianAnalyzer"),
        hidden = true)
@Groups(@Group(code = "system",
        attrs = "metaClass"))
@GenerationRules(
        @GenerationRule(attribute = "title", value = ""))

@MappedSuperclass
public abstract class AbstractUserEntity extends AbstractCasedBO
{
    // The same ID is used in the @Metaclass declaration and in AbstractUserEntityDaoImpl's
    // constructor, so the two must stay equal.
    public static final String CLASS_ID = "userEntity";

    // A null number is allowed, since the type is Long and RequireType.NONE is set. Duplicate
    // numbers are also allowed, because unique is false at both the column and the attribute
    // level.
    @Column(name = "num_",unique = false)
    @Attribute(
            editable = true,
            required = RequireType.NONE,
            unique = false,
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer",
            searchBoost = 2f,
            title =
            {
                    @LStr("Номер"),
                    @LStr(lang = "en", value = "Number")
            },
            example = @LStr("12345"))
    @GenerationRule("")
    private Long number;

    // The number is stored in the num_ column declared here.
    @Override
    public Long getNumber()
    {
        return number;
    }

    @Override
    public void setNumber(Long number)
    {
        this.number = number;
    }
}
