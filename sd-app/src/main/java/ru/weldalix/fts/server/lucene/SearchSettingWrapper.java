/*
 * Copies one search setting's attribute code, alias, declaring metaclass and simple-search flags
 * into final fields. It also derives the index field name: a metaclass part, then @, then the
 * attribute code. isDeclared is true only when the setting's own metaclass equals the metaclass
 * that declares it.
 */
package ru.weldalix.fts.server.lucene;

import java.io.Serializable;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Обертка над настройками индексирования
 */
public class SearchSettingWrapper implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String attrCode;

    private final String alias;

    private final ClassFqn declaredMetaClass;

    private final boolean isDeclared;

    private final Boolean isSimpleSearchableForLicensed;

    private final Boolean isSimpleSearchableForNotLicensed;

    private final String field;

    public SearchSettingWrapper(final SearchSetting setting)
    {
        ClassFqn metaClass = setting.getMetaclass();
        this.attrCode = setting.getAttrCode();
        this.alias = setting.getSearchAlias();
        this.declaredMetaClass = setting.getDeclaredMetaClass();
        // The setting must return a non-null metaclass, because equals is called on it.
        this.isDeclared = metaClass.equals(declaredMetaClass);
        this.isSimpleSearchableForLicensed = setting.isSimpleSearchableForLicensed();
        this.isSimpleSearchableForNotLicensed = setting.isSimpleSearchableForNotLicensed();

        // When isSomeClass holds, the whole declared metaclass string is used; otherwise only the
        // id of the setting's own metaclass. For attribute code title, the field becomes that part
        // followed by @title.
        String metaClassForIndex = declaredMetaClass.isSomeClass(metaClass) ? declaredMetaClass.toString()
                : metaClass.getId();
        this.field = metaClassForIndex + "@" + attrCode;
    }

    public String getAlias()
    {
        return alias;
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    public ClassFqn getDeclaredMetaClass()
    {
        return declaredMetaClass;
    }

    public String getField()
    {
        return field;
    }

    public boolean isDeclared()
    {
        return isDeclared;
    }

    public Boolean isSimpleSearchableForLicensed()
    {
        return isSimpleSearchableForLicensed;
    }

    public Boolean isSimpleSearchableForNotLicensed()
    {
        return isSimpleSearchableForNotLicensed;
    }
}
