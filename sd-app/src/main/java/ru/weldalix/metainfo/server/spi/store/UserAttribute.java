package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasComputableOnForm;
import ru.weldalix.metainfo.shared.elements.HasDefaultByScript;
import ru.weldalix.metainfo.shared.elements.HasFilteredByScript;
import ru.weldalix.metainfo.shared.elements.HasScript;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Описатель скалярного атрибута. Может быть контекстным.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserAttribute", propOrder = {
    "computable",
    "editable",
    "editableInLists",
    "required",
    "unique",
    "determinable",
    "title",
    "description",
    "example",
    "type",
    "script",
    "template",
    "determiner",
    "filteredByScript",
    "scriptForFiltration",
    "computableOnForm",
    "computableOnFormScript",
    "attrsUsedInCompOnFormScript",
    "attrsUsedInScript",
    "viewPresentation",
    "editPresentation",
    "generationRule",
    "useGenerationRule",
    "accessor",
    "defaultValue",
    "defaultByScript",
    "scriptForDefault",
    "searchableForLicensed",
    "searchableForNotLicensed",
    "extendedSearch",
    "searchAlias",
    "searchAnalizer",
    "searchBoost",
    "systemEditable",
    "searchSetting",
    "scriptInfo",
    "scriptForDefaultInfo",
    "scriptForFiltrationInfo",
    "computableOnFormScriptInfo"
    })
public class UserAttribute
    extends Attribute
    implements HasScript, HasComputableOnForm, HasFilteredByScript, HasDefaultByScript
{
	/**
	 * Является ли вычисляемым.
	 */
	protected boolean computable = false;

	/**
	 * Является ли редактируемым.
	 */
	protected boolean editable = true;

	/**
	 * Является ли редактируемым прямо в списке.
	 */
	protected boolean editableInLists = false;

	/**
	 * Является ли обязательным.
	 */
	protected boolean required = false;

	/**
	 * Признак уникальности значения.
	 */
	protected Boolean unique = false;

	/**
	 * Признак определяющего атрибута.
	 */
	protected Boolean determinable = false;

	/**
	 * Локализованный заголовок.
	 */
	@XmlElement(required = true)
	protected ArrayList<LocalizedString> title;

	/**
	 * Локализованное описание.
	 */
	protected ArrayList<LocalizedString> description;

	/**
	 * Локализованный пример значения.
	 */
	protected ArrayList<LocalizedString> example;

	/**
	 * Описатель типа данных.
	 */
	@XmlElement(required = true)
	protected AttributeType type;

	/**
	 * Параметр отображения значения атрибута, реализующего какую-либо
	 * реализацию <code>ValuePresentation</code> кода отображения.
	 */
	@XmlElement(required = true)
	protected Presentation viewPresentation;

	/**
	 * Параметр отображения формы редактирования значения атрибута,
	 * реализующий код одного из поддерживаемых типов данных.
	 */
	@XmlElement(required = true)
	protected Presentation editPresentation;

	/**
	 * Настройка правила генерации
	 */
	protected String generationRule;

	/**
	 * Использовать генератор
	 */
	protected Boolean useGenerationRule = Boolean.FALSE;

	/** В какое свойство БО записывать. */
	@XmlElement(required = true)
	protected String accessor;

	/** Значение, соответствующее атрибуту. */
	protected AnyType defaultValue;

	// =========================================
	// Свойства только для пользовательского UI:

	/**
	 * Можно ли редактировать атрибут в настройках системы.
	 */
	protected Boolean systemEditable = false;

	/**
	 * Скрипт для вычисления значения атрибута.
	 */
	protected String script;

	/**
	 * Цепочки атрибутов разделенные запятыми. Указывает на путь от ссылаемых объектов до определяемого.
	 */
	protected String determiner;

	/**
	 * Является ли фильтруемым или же нет
	 */
	protected Boolean filteredByScript;

	/**
	 * Скрипт используемый для фильтрации
	 */
	protected String scriptForFiltration;


	/**
	 * Список атрибутов, используемых в скрипте вычисления значения.
	 */
	protected List<String>  attrsUsedInScript;

	/**
	 * Включен ли скрипт для вычисления атрибута
	 */
	protected Boolean computableOnForm;

	/**
	 * Скрипт для вычисления значения атрибута на веб-форме при создании и редактировании бизнес-объекта
	 */
	protected String computableOnFormScript;

	/**
	 * Список атрибутов, используемых в скрипте вычисления значения на форме.
	 */
	protected List<String>  attrsUsedInCompOnFormScript;

    /**
     *  Является ли значение атрибута по умолчанию зависимым, если да то значения по умолчанию вычисляется на скрипте
     */
    protected Boolean defaultByScript;

    /**
     * Скрипт для вычисления значения по умолчанию
     */
    protected String scriptForDefault;

    /**
     * Настройка полнотекстового поиска
     */
    protected SearchSetting searchSetting;

	/**
	 * Шаблон.
	 */
	protected String template;

	/**
	 * Информация о скрипте вычисления значения.
	 */
	protected ScriptInfo scriptInfo;

	/**
	 * Информация о скрипте вычисления значения по умолчанию.
	 */
    protected ScriptInfo scriptForDefaultInfo;

    /**
     * Информация о скрипте фильтрации.
     */
    protected ScriptInfo scriptForFiltrationInfo;

    /**
     * Информация о скрипте вычисления значения на форме.
     */
    protected ScriptInfo computableOnFormScriptInfo;

	/**
	 * Получение способа сохранения BO.
	 */
	public String getAccessor()
	{
		return this.accessor;
	}

	/**
	 * Внутренний список кодов вычисляемых атрибутов.
	 */
	@Override
	public List<String> getAttrsUsedInCompOnFormScript()
	{
	    if (this.attrsUsedInCompOnFormScript == null)
	    {
	        this.attrsUsedInCompOnFormScript = new ArrayList<>();
	    }
	    return this.attrsUsedInCompOnFormScript;
	}

	/**
	 * Внутренний список  кодов вычисляемых атрибутов.
	 */
	@Override
	public List<String> getAttrsUsedInScript()
	{
	    if (this.attrsUsedInScript == null)
	    {
	        this.attrsUsedInScript = new ArrayList<>();
	    }
	    return this.attrsUsedInScript;
	}

	/**
	 * Настройка вычисляемого скрипта на форме
	 *
	 * @return вычисляемый скриптв на форме
	 */
	public Boolean getComputableOnForm()
	{
		return this.computableOnForm;
	}

	/**
	 * Настройка вычисляемого скрипта на форме
	 *
	 * @return вычисляемый скриптв на форме
	 */
	@Override
	public String getComputableOnFormScript()
	{
		return this.computableOnFormScript;
	}

	/**
	 * Информация о скрипте вычисления значения на форме.
	 *
	 * @return информация о скрипте
	 */
	@Override
	public ScriptInfo getComputableOnFormScriptInfo()
	{
	    return computableOnFormScriptInfo;
	}

	/**
	 * Получение значения по умолчанию для аттрибута.
	 */
	public AnyType getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * Gets the value of the description property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the description property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDescription().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LocalizedString }
	 *
	 *
	 */
	public List<LocalizedString> getDescription()
	{
		if (description == null)
		{
			description = new ArrayList<>();
		}

		return this.description;
	}

	/**
	 * Получение цепочки атрибутов определяющего атрибута.
	 */
	public String getDeterminer()
	{
		return determiner;
	}

	/**
	 * Получение представления для редактирования значения аттрибута.
	 *
	 * @return представление для редактирования
	 */
	public Presentation getEditPresentation()
	{
		return this.editPresentation;
	}

	/**
	 * Gets the value of the example property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the example property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getExample().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LocalizedString }
	 *
	 *
	 */
	public List<LocalizedString> getExample()
	{
		if (example == null)
		{
			example = new ArrayList<>();
		}

		return this.example;
	}

	/**
	 * Настройка правила генерации
	 */
	public String getGenerationRule()
	{
		return this.generationRule;
	}

	/**
	 * Настройка скрипта.
	 *
	 * @return скрипт.
	 */
	@Override
	public String getScript()
	{
		return this.script;
	}

	/**
	 * Настройка скрипта для вычисления значения по умолчанию.
	 *
	 * @return скрипт.
	 */
    @Override
    public String getScriptForDefault()
    {
        return this.scriptForDefault;
    }

    /**
     * Информация о скрипте вычисления значения по умолчанию.
     *
     * @return информация о скрипте
     */
    @Override
    public ScriptInfo getScriptForDefaultInfo()
    {
        return scriptForDefaultInfo;
    }

    /**
     * Настройка скрипта для фильтрации
     *
     * @return скрипт.
     */
    @Override
    public String getScriptForFiltration()
    {
        return this.scriptForFiltration;
    }

    /**
     * Информация о скрипте фильтрации.
     *
     * @return информация о скрипте
     */
    @Override
    public ScriptInfo getScriptForFiltrationInfo()
    {
        return scriptForFiltrationInfo;
    }

    /**
	 * Информация о скрипте вычисления значения.
	 *
	 * @return информация о скрипте
	 */
	@Override
	public ScriptInfo getScriptInfo()
	{
	    return scriptInfo;
	}

	/**
	 * Синонимы для поиска. Всегда возвращает пустой список.
	 */
	@XmlElement(name = "searchAlias")
	public List<LocalizedString> getSearchAlias()
	{
        // Always returns a new empty list, so the legacy searchAlias element carries no data on
        // output, and additions to the returned list are lost. Aliases live in getSearchSetting().
        return new ArrayList<>();
	}

	/**
	 * Настройка кода аналайзера
	 *
	 * @deprecated всегда возвращает null, используйте {@see #getSearchSetting()}
	 */
	@Deprecated
	@XmlElement(name = "searchAnalizer")
	public String getSearchAnalizer()
	{
	    return null;
	}

	/**
	 * Вес аттрибута при поиске
	 *
	 * @deprecated всегда возвращает null, используйте {@see #getSearchSetting()}
	 */
	@Deprecated
	@XmlElement(name = "searchBoost")
	public Float getSearchBoost()
	{
        return null;
	}

	/**
	 * Получить настройку полнотекстового поиска
	 */
	public SearchSetting getSearchSetting()
	{
		// Calling this getter creates and stores a default setting, so use hasSearchSetting() for
		// a side-effect-free check. The setting takes the attribute code that is current at the
		// moment of creation; a code changed later is not copied over.
		if (null == searchSetting)
		{
			// настройка по умолчанию с кодом атрибута
			searchSetting = new SearchSetting();
			// Both codes take the attribute code, and both stay null if the code is not yet set.
			searchSetting.setAttrCode(code);
			searchSetting.setCode(code);
		}

		return searchSetting;
	}


	/**
	 * Шаблон.
	 */
	public String getTemplate()
	{
		return template;
	}

	/**
	 * Gets the value of the title property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the title property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTitle().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LocalizedString }
	 *
	 *
	 */
	public List<LocalizedString> getTitle()
	{
		if (title == null)
		{
			title = new ArrayList<>();
		}

		return this.title;
	}

	/**
	 * Gets the value of the type property.
	 *
	 * @return possible object is
	 *         {@link AttributeType }
	 *
	 */
	public AttributeType getType()
	{
		return type;
	}

	/**
	 * Получение информации об отображении значения аттрибута.
	 *
	 * @return информацию об отображении
	 */
	public Presentation getViewPresentation()
	{
		return this.viewPresentation;
	}

	/**
	 * Наличие особых настроек для полнотекстового поиска.
	 *
	 * {@see #getSearchSetting()} при их отсутствии создаёт настройки по умолчанию,
	 * поэтому проверять их наличие нужно этим методом.
     */
	public boolean hasSearchSetting()
	{
		// This only tells whether a setting exists; it never creates one, unlike getSearchSetting.
		return null != this.searchSetting;
	}

	/**
	 * Проверка признака вычислимости.
	 *
	 * @return the computable
	 */
	public Boolean isComputable()
	{
		return computable;
	}

	/**
     * Настройка вычисляемого скрипта на форме
     *
     * @return вычисляемый скрипт на форме
	 */
	@Override
	public Boolean isComputableOnForm()
	{
		return this.computableOnForm;
	}

	/**
     * Настройка определения атрибута по умолчанию на основе скрипта
	 */
	@Override
	public Boolean isDefaultByScript()
	{
		return this.defaultByScript;
	}

	/**
	 * Признак определяющего атрибута.
	 */
	public Boolean isDeterminable()
	{
		return determinable;
	}

	/**
	 * Являются ли значения атрибута редактируемыми.
	 */
	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Является ли редактируемым прямо в списке.
	 */
	public boolean isEditableInLists()
	{
		return editableInLists;
	}

	/**
	 * Наличие расширенного поиска на аттрибуте.
     * @deprecated всегда возвращает null
	 */
	@Deprecated
	@XmlElement(name = "extendedSearch")
	@Nullable
	public Boolean isExtendedSearch()
	{
		// Always null, so the legacy element is never written; the value read in goes to the
		// search setting instead.
		return null;
	}

    /**
     * Настройка фильтруемого скрипта
     *
     * @return фильтруемый скрипт.
     */
	@Override
    public Boolean isFilteredByScript()
    {
        return this.filteredByScript;
    }

	/**
	 * Обязательность заполнения значений атрибута.
	 */
	public boolean isRequired()
	{
		return required;
	}

	/**
	 * Наличие обычного поиска на аттрибуте, для лицензированных пользователей
     * @deprecated всегда возвращает null
	 */
	@Deprecated
	@XmlElement(name = "searchableForLicensed")
	@Nullable
	public Boolean isSearchableForLicensed()
	{
		return null;
	}

	/**
	 * Наличие обычного поиска на аттрибуте, для нелицензированных пользователей
     * @deprecated всегда возвращает null
	 */
	@Deprecated
	@XmlElement(name = "searchableForNotLicensed")
	@Nullable
	public Boolean isSearchableForNotLicensed()
	{
        return null;
	}

	/**
	 * Можно ли редактировать атрибут в настройках системы. Если не задано - можно.
	 */
	public boolean isSystemEditable()
	{
	    // An unset value counts as editable. The field starts as false, so it is null only when
	    // set to null explicitly or by the XML input.
	    return systemEditable == null ? true : systemEditable;
	}

	/**
	 * Возвращает признак "уникальное".
	 */
	public Boolean isUnique()
	{
		return unique;
	}

	/**
	 * Использовать ли правило генерации
	 */
	public Boolean isUseGenerationRule()
	{
		return this.useGenerationRule;
	}

	/**
	 * Установка способа записи BO.
	 */
	public void setAccessor(String value)
	{
		this.accessor = value;
	}

	/**
	 * Установка внутреннего списка кодов вычисляемых атрибутов.
	 */
	public void setAttrsUsedInCompOnFormScript(List<String> attrs)
	{
	    this.attrsUsedInCompOnFormScript = attrs;
	}

	/**
	 * Включить скрипт для вычисляемого значения
	 *
	 * @param computable
	 */
	public void setComputable(Boolean computable)
	{
		// Unboxing into the primitive field throws NullPointerException if the argument is null.
		this.computable = computable;
	}

	/**
     * Настройка вычисляемого скрипта на форме
	 *
     * @param value вычисляемый скрипт.
	 */
	public void setComputableOnForm(Boolean value)
	{
		this.computableOnForm = value;
	}

	/**
	 * Установка информации о скрипте на форме.
	 */
	public void setComputableOnFormScriptInfo(@Nullable ScriptInfo computableOnFormScriptInfo)
	{
	    this.computableOnFormScriptInfo = computableOnFormScriptInfo;
	}

    /**
     * Установка скрипта для вычисления значения аттрибута на веб форме
     *
     * @param script скрипт
     */
    public void setComputableOnFromScript(String script)
    {
        // The method name spells "Fr", not "Fo", so it does not match the getter name for the same
        // field.
        this.computableOnFormScript = script;
    }

	/**
	 * Включить скрипт для вычисляемого значения
	 *
	 * @param defaultByScript
	 */
	public void setDefaultByScript(Boolean defaultByScript)
	{
		this.defaultByScript = defaultByScript;
	}

	/**
	 * Установка значения по умолчанию для аттрибута.
	 */
	public void setDefaultValue(AnyType value)
	{
		this.defaultValue = value;
	}

	/**
	 * Установка признака определяющего атрибута.
	 */
	public void setDeterminable(Boolean determinable)
	{
		this.determinable = determinable;
	}

	/**
	 * Установка цепочки атрибутов определяющего атрибута.
	 */
	public void setDeterminer(String determiner)
	{
		this.determiner = determiner;
	}

	/**
	 * Установка редактируемости значения аттрибута.
	 */
	public void setEditable(boolean value)
	{
		this.editable = value;
	}

	/**
	 * Установка редактируемости значения аттрибута непосредственно в списке объектов.
	 */
	public void setEditableInLists(boolean value)
	{
		this.editableInLists = value;
	}

	/**
	 * Установка представления для редактирования значения аттрибута.
	 *
	 * @param value
	 */
	public void setEditPresentation(Presentation value)
	{
		this.editPresentation = value;
	}

	/**
	 * Настройка признака наличия расширенного поиска на аттрибуте
	 */
	public void setExtendedSearch(Boolean extendedSearch)
	{
	    // Legacy setters are routed into the search setting and create a default one if none
	    // exists. The XML element order puts the searchable flags before extendedSearch, so the
	    // extended flags are recomputed once that element is read.
	    getSearchSetting().setExtendedSearch(extendedSearch);
	}

    /**
     * Включение скрипта для фильтруемого значения.
     *
     * @param filteredByScript если значение равно true , то атрибут фильтруется по скрипту
     */
    public void setFilteredByScript(Boolean filteredByScript)
    {
        this.filteredByScript = filteredByScript;
    }

	/**
	 * Настройка правила генерации
	 *
	 * @param value
	 */
	public void setGenerationRule(String value)
	{
		this.generationRule = value;
	}

	/**
	 * Настройка обязательного значения аттрибута.
	 */
	public void setRequired(boolean value)
	{
		this.required = value;
	}

	/**
	 * Включение скрипта.
	 *
	 * @param script
	 *            скрипт..
	 */
	public void setScript(String script)
	{
		this.script = script;
	}

    /**
     * Включение скрипта для вичисляемого значения.
     *
     * @param scriptForDefault
     */
    public void setScriptForDefault(String scriptForDefault)
    {
        this.scriptForDefault = scriptForDefault;
    }

    /**
     * Установка информации о скрипте вычисления значения по умолчанию.
     */
    public void setScriptForDefaultInfo(@Nullable ScriptInfo scriptForDefaultInfo)
    {
        this.scriptForDefaultInfo = scriptForDefaultInfo;
    }

    /**
     * Включение скрипта для фильтрации значения.
     *
     * @param script
     */
    public void setScriptForFiltration(String script)
    {
        this.scriptForFiltration = script;
    }

    /**
     * Установка информации о скрипте фильтрации.
     */
    public void setScriptForFiltrationInfo(@Nullable ScriptInfo scriptForFiltrationInfo)
    {
        this.scriptForFiltrationInfo = scriptForFiltrationInfo;
    }

    /**
     * Установка информации о скрипте вычисления значения.
     */
    public void setScriptInfo(@Nullable ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    /**
     * Настройка признака наличия обычного поиска на аттрибуте, для лицензированных пользователей
     */
    public void setSearchableForLicensed(Boolean searchableForLicensed)
    {
        // Turning simple search on or off also recomputes the extended flags from the stored
        // legacy extendedSearch value.
        getSearchSetting().setSearchableForLicensed(searchableForLicensed);
    }

    /**
     * Настройка признака наличия обычного поиска на аттрибуте, для нелицензированных пользователей
     */
    public void setSearchableForNotLicensed(Boolean searchableForNotLicensed)
    {
        getSearchSetting().setSearchableForNotLicensed(searchableForNotLicensed);
    }

    /**
	 * Настройка кода аналайзера
	 */
	public void setSearchAnalizer(String searchAnalizer)
	{
	    // The value is stored only in the search setting, because getSearchAnalizer always returns
	    // null.
	    getSearchSetting().setSearchAnalizer(searchAnalizer);
	}

	/**
	 * Настройка веса аттрибута при поиске
	 */
	public void setSearchBoost(Float searchBoost)
	{
        getSearchSetting().setSearchBoost(searchBoost);
	}

	/**
	 * Настройка полнотекстового поиска.
	 */
	public void setSearchSetting(SearchSetting searchSetting)
	{
		this.searchSetting = searchSetting;
	}

	/**
	 * Установка признака редактируемости в настройках системы.
	 */
	public void setSystemEditable(boolean value)
	{
		// With a primitive parameter this setter can never store null; only the XML input can
		// leave the field null.
		this.systemEditable = value;
	}

	/**
	 * Установка шаблона.
	 */
	public void setTemplate(String template)
	{
		this.template = template;
	}

	/**
	 * Установка типа значения аттрибута.
	 */
	public void setType(AttributeType value)
	{
		this.type = value;
	}

    /**
     * Установка значения поля unique.
     */
    public void setUnique(Boolean value)
    {
        unique = value;
    }

	/**
	 * Установка признака использования правила генерации
	 *
	 * @param useGenerationRule флаг на использование генератора
	 */
	public void setUseGenerationRule(Boolean useGenerationRule)
	{
		this.useGenerationRule = useGenerationRule;
	}

	public void setViewPresentation(Presentation value)
	{
		this.viewPresentation = value;
	}

	@Override
	public String toString()
	{
		// Calling getTitle here creates the title list if it is missing, so printing the object
		// can change its state.
		return "UserAttribute [code=" + getCode() + ", title=" + getTitle() + "]";
	}

}
