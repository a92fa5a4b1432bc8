package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Действие на редактирование признака поиска
 */
public class EditAttributeSearchableAction implements Action<GetMetaClassResponse>
{
    private ClassFqn fqn;
    private String code;

    /**
     * Four separate flags: simple and extended search, each set for licensed and for unlicensed
     * use, so each combination can be chosen on its own.
     */
    private boolean simpleSearchableForLicensed;
    private boolean simpleSearchableForNotLicensed;
    private boolean extendedSearchableForLicensed;
    private boolean extendedSearchableForNotLicensed;
    private String alias;
    /**
     * A float, so the no-argument constructor leaves it at 0.
     */
    private float boost;
    private String analyzer;
    /**
    * Конструктор действия по смене признака поиска
    *
    * @param fqn код метакласса, представляющего класс
    * @param code код атрибута
    * @param simpleSearchableForLicensed признак простого поиска для лицензированной версии
    * @param simpleSearchableForNotLicensed признак простого поиска для нелицензированной версии
    * @param extendedSearchableForLicensed признак расширенного поиска для лицензированной версии
    * @param extendedSearchableForNotLicensed признак расширенного поиска для нелицензированной версии
    * @param alias псевдоним атрибута
    * @param boost коэффициент ускорения в расширенном поиске
    * @param analyzer язык индексации
    */
    public EditAttributeSearchableAction(ClassFqn fqn, String code, boolean simpleSearchableForLicensed, boolean simpleSearchableForNotLicensed, boolean extendedSearchableForLicensed, boolean extendedSearchableForNotLicensed, String alias, float boost, String analyzer)
    {
        this.fqn = fqn;
        this.code = code;
        this.simpleSearchableForLicensed = simpleSearchableForLicensed;
        this.simpleSearchableForNotLicensed = simpleSearchableForNotLicensed;
        this.extendedSearchableForLicensed = extendedSearchableForLicensed;
        this.extendedSearchableForNotLicensed = extendedSearchableForNotLicensed;
        this.alias = alias;
        // No range check; any float, negative ones included, is passed on as given.
        this.boost = boost;
        this.analyzer = analyzer;
    }

    /**
     * For serialization only; the booleans stay false, boost 0 and the strings null.
     */
    protected EditAttributeSearchableAction()
    {
    }

    /**
     * Псевдоним атрибута
     */
    public String getAlias()
    {
        return alias;
    }

    /**
     * Язык анализа (Анализ)
     */
    public String getAnalyzer()
    {
        return analyzer;
    }

    /**
     * Коэффициент ускорения (Ускорение)
     */
    public float getBoost()
    {
        return boost;
    }

    /**
     * Код атрибута
     */
    public String getCode()
    {
        return code;
    }

    /**
     * Код метакласса, представляющего класс
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Признак расширенного поиска для лицензированной версии (Расширенный
     * поиск)
     */
    public boolean	isExtendedSearchableForLicensed()
    {
        return extendedSearchableForLicensed;
    }

    /**
     * Признак расширенного поиска для нелицензированной версии (Расширенный
     * поиск, но не лицензируется)
     */
    public boolean	isExtendedSearchableForNotLicensed()
    {
        return extendedSearchableForNotLicensed;
    }

    /**
     * Признак простого поиска для лицензированной версии (Простой поиск)
     */
    public boolean	isSimpleSearchableForLicensed()
    {
        return simpleSearchableForLicensed;
    }

    /**
     * Признак простого поиска для нелицензированной версии (Простой поиск, но
     * не лицензируется)
     */
    public boolean	isSimpleSearchableForNotLicensed()
    {
        return simpleSearchableForNotLicensed;
    }

}
