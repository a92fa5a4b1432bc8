/*
 * Carries the settings of one metaclass attribute to the dispatch layer, which answers with a
 * GetMetaClassResponse. Three protected constructors fill it. Two take explicit arguments, and the
 * longer one calls the shorter one and then adds the default-by-script fields. The third reads
 * each setting from a property bag under a fixed key and takes the metaclass from a context bag.
 * The default value sits in a SerializableObject holder next to a separate hasDefaultValue flag,
 * and getDefaultValue reads the holder only while that flag is set.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.common.shared.utils.SerializableObject;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class AttributeModificationAction implements Action<GetMetaClassResponse>
{

	/**
	 * для возможной сериализации
	 */
	protected AttributeModificationAction()
	{
	}

	/**
	 * Конструктор
	 *
	 * @param fqn                - код метакласса атрибута
	 * @param code               - код атрибута
	 * @param title              - наименование атрибута
	 * @param description        - описание
	 * @param computable         - вычисляемый
	 * @param editable           - заполняемый
	 * @param editableInLists    - редактируемый в списке
	 * @param required           - полю всегда придается статус 'обязательно' (т.е. когда нельзя поиграться с
	 *                           required через правила)
	 * @param unique             - значение атрибута должно быть уникально
	 * @param script             - скрипт вычисления/генерации
	 * @param viewPresentation   - представление при просмотре
	 * @param editPresentation   - представление при редактировании
	 * @param computableOnForm   - аттрибут вычисляется на клиенете при открытии формы
	 * @param computableOnFormScript - скрипт вычисления при открытии формы
	 * @param defaultValue       - значение аттрибута, используемое по умолчанию
	 * @param typeProperties     - типизированные свойства
	 */
	protected AttributeModificationAction(ClassFqn fqn, String code, String title, String description,
			Boolean computable, Boolean editable, Boolean editableInLists, Boolean required, Boolean unique,
			String script, Boolean fiteredByScript, String scriptForFiltration, IProperties viewPresentation, IProperties editPresentation,
			Boolean computableOnForm, @Nullable String computableOnFormScript, @Nullable Object defaultValue,
            @Nullable IProperties typeProperties)
	{
		this.fqn = fqn;
		this.code = code;
		this.title = title;
		this.description = description;
		this.computable = computable;
		this.editable = editable;
		this.editableInLists = editableInLists;
		this.required = required;
		this.unique = unique;
		this.script = script;
		// The presentation arguments are typed IProperties but the fields are MapProperties, so
		// each one is wrapped in a new MapProperties.
		this.viewPresentation = new MapProperties(viewPresentation);
		this.editPresentation = new MapProperties(editPresentation);
		this.filteredByScript = fiteredByScript;
		this.scriptForFiltration = scriptForFiltration;
		// The defaultValue parameter is declared Object, so this call picks the Object overload
		// rather than the SerializableObject one. That overload stores the value in the holder and
		// sets hasDefaultValue only when the value is non-null. The holder already exists here
		// because field initializers run before the constructor body.
		this.setDefaultValue(defaultValue);
		// A null typeProperties argument becomes an empty map, so the field is not left null.
		this.typeProperties = setTypeProperties(typeProperties);

		this.computableOnForm = computableOnForm;
		this.computableOnFormScript = computableOnFormScript;
	}

	/**
	 * Конструктор с поддержкой скрипта вычисления значения по умолчанию
	 */
	protected AttributeModificationAction(ClassFqn fqn, String code, String title, String description,
			Boolean computable, Boolean editable, Boolean editableInLists, Boolean required, Boolean unique,
			String script, Boolean fiteredByScript, String scriptForFiltration, IProperties viewPresentation, IProperties editPresentation,
			Boolean computableOnForm, String computableOnFormScript, @Nullable Object defaultValue,
            @Nullable IProperties typeProperties, Boolean defaultByScript, String scriptForDefault)
	{
		// defaultByScript and scriptForDefault are assigned only after this delegation, so the
		// shorter constructor leaves both of them null.
		this(fqn, code, title, description, computable, editable, editableInLists, required, unique, script,
				fiteredByScript, scriptForFiltration, viewPresentation, editPresentation,
				computableOnForm, computableOnFormScript, defaultValue, typeProperties);
		this.hasDefaultValue = hasDefaultValue();
		this.defaultByScript = defaultByScript;
		this.scriptForDefault = scriptForDefault;
	}

	/**
	 * Конструктор
	 *
	 * @param contextProps   - данные контекста определения действия
	 * @param propertyValues - данные свойств
	 * @param attrTypeValues - типизированные свойства
	 */
	protected AttributeModificationAction(IProperties contextProps, IProperties propertyValues,
			@Nullable IProperties attrTypeValues)
	{
		// contextProps must hold a MetaClass under "metainfo". Any other type throws
		// ClassCastException, and a null value fails on getFqn.
		MetaClass metaClass = (MetaClass) contextProps.getProperty("metainfo");
		fqn = metaClass.getFqn();
		code = (String) propertyValues.getProperty("code");
		title = (String) propertyValues.getProperty("title");
		description = (String) propertyValues.getProperty("description");
		// Each read casts the stored value to the field's type, so a value of the wrong type under
		// a key throws ClassCastException.
		computable = (Boolean) propertyValues.getProperty("computable");
		// This replaces the field initializer false with whatever the bag holds under
		// "useGenerationRule". The same applies to composite and determinable.
		useGenerationRule = (Boolean) propertyValues.getProperty("useGenerationRule");
		composite = (Boolean) propertyValues.getProperty("composite");
		template = (String) propertyValues.getProperty("template");
		generationRule = (String) propertyValues.getProperty("generationRule");
		determinable = (Boolean) propertyValues.getProperty("determinable");
		editable = (Boolean) propertyValues.getProperty("editable");
		editableInLists = (Boolean) propertyValues.getProperty("editableInLists");
		required = (Boolean) propertyValues.getProperty("required");
		unique = (Boolean) propertyValues.getProperty("unique");
		script = (String) propertyValues.getProperty("script");
		determiner = (String) propertyValues.getProperty("determiner");
		filteredByScript = (Boolean) propertyValues.getProperty("filteredByScript");
		scriptForFiltration = (String) propertyValues.getProperty("scriptForFiltration");
		defaultByScript = (Boolean) propertyValues.getProperty("defaultByScript");
		scriptForDefault = (String) propertyValues.getProperty("scriptForDefault");
		// The view presentation code comes from "showPrs" and the edit one from "editPrs", as
		// chosen inside getPrsProperties.
		viewPresentation = getPrsProperties(propertyValues, false);
		editPresentation = getPrsProperties(propertyValues, true);
		Object defaultValue = propertyValues.getProperty("defaultValue");
		// The order matters here. setDefaultValue first sets the flag from whether the value is
		// non-null, and the next line then overrides it with the context flag. For example, a
		// defaultValue of 5 with no true "hasDefaultValue" in contextProps ends with the flag
		// false, and getDefaultValue returns null.
		this.setDefaultValue(defaultValue);
		this.hasDefaultValue = Boolean.TRUE.equals(contextProps.getProperty("hasDefaultValue"));
		typeProperties = setTypeProperties(attrTypeValues);
		computableOnForm = (Boolean) propertyValues.getProperty("computableOnForm");
		computableOnFormScript = (String) propertyValues.getProperty("computableOnFormScript");
	}

	public String getCode()
	{
		return code;
	}

	public Boolean getComposite()
	{
		return composite;
	}

	public Boolean getComputable()
	{
		return computable;
	}

	public Boolean getComputableOnForm()
	{
		return computableOnForm;
	}

	public String getComputableOnFormScript()
	{
		return computableOnFormScript;
	}

	public Boolean getDefaultByScript()
	{
		return defaultByScript;
	}

	public Object getDefaultValue()
	{
		// The holder's content is returned only when the flag is set. After setDefaultValue(null)
		// the flag is false, so this returns null whatever the holder held before.
		return hasDefaultValue ? this.defaultValue.instance : null;
	}

	public String getDescription()
	{
		return description;
	}

	public Boolean getDeterminable()
	{
		return determinable;
	}

	public String getDeterminer()
	{
		return determiner;
	}

	public Boolean getEditable()
	{
		return editable;
	}

	public Boolean getEditableInLists()
	{
		return editableInLists;
	}

	public IProperties getEditPresentation()
	{
		return editPresentation;
	}

	public Boolean getFilteredByScript()
	{
		return filteredByScript;
	}

	public ClassFqn getFqn()
	{
		return fqn;
	}

	public String getGenerationRule()
	{
		return generationRule;
	}

	public Boolean getRequired()
	{
		return required;
	}

	public String getScript()
	{
		return script;
	}

	public String getScriptForDefault()
	{
		return scriptForDefault;
	}

	public String getScriptForFiltration()
	{
		return scriptForFiltration;
	}

	public String getTemplate()
	{
		return template;
	}

	public String getTitle()
	{
		return title;
	}

	public IProperties getTypeProperties()
	{
		return typeProperties;
	}

	public Boolean getUnique()
	{
		return unique;
	}

	public Boolean getUseGenerationRule()
	{
		return useGenerationRule;
	}

	public IProperties getViewPresentation()
	{
		return viewPresentation;
	}

	public boolean hasDefaultValue()
	{
		return hasDefaultValue;
	}

	public Boolean isComposite()
	{
		return composite;
	}

	public Boolean isComputable()
	{
		return computable;
	}

	public Boolean isComputableOnForm()
	{
		return computableOnForm;
	}

	public Boolean isDefaultByScript()
	{
		return defaultByScript;
	}

	public Boolean isDeterminable()
	{
		return determinable;
	}

	public Boolean isEditable()
	{
		return editable;
	}

	public Boolean isEditableInLists()
	{
		return editableInLists;
	}

	public Boolean isFilteredByScript()
	{
		return filteredByScript;
	}

	public Boolean isRequired()
	{
		return required;
	}

	public Boolean isUnique()
	{
		return unique;
	}

	public Boolean isUseGenerationRule()
	{
		return useGenerationRule;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setComposite(Boolean composite)
	{
		this.composite = composite;
	}

	public void setComputable(Boolean computable)
	{
		this.computable = computable;
	}

	public void setComputableOnForm(Boolean computableOnForm)
	{
		this.computableOnForm = computableOnForm;
	}

	public void setComputableOnFormScript(@Nullable String computableOnFormScript)
	{
		this.computableOnFormScript = computableOnFormScript;
	}

	public void setDefaultByScript(Boolean defaultByScript)
	{
		this.defaultByScript = defaultByScript;
	}

	/**
	 * Overwrites the content of the existing holder, recomputes the flag from nullness, and
	 * returns this so that calls can be chained.
	 */
	public AttributeModificationAction setDefaultValue(@Nullable Object defaultValue)
	{
		this.defaultValue.instance = defaultValue;
		this.hasDefaultValue = defaultValue != null;
		return this;
	}


	/**
	 * Swaps in a new holder without touching hasDefaultValue, so the flag keeps its earlier value
	 * whatever the new holder contains.
	 */
	public void setDefaultValue(SerializableObject<Object> defaultValue)
	{
		this.defaultValue = defaultValue;
	}


	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setDeterminable(Boolean determinable)
	{
		this.determinable = determinable;
	}

	public void setDeterminer(String determiner)
	{
		this.determiner = determiner;
	}

	public void setEditable(Boolean editable)
	{
		this.editable = editable;
	}

	public void setEditableInLists(Boolean editableInLists)
	{
		this.editableInLists = editableInLists;
	}

	public void setEditPresentation(MapProperties editPresentation)
	{
		this.editPresentation = editPresentation;
	}

	public void setFilteredByScript(Boolean filteredByScript)
	{
		this.filteredByScript = filteredByScript;
	}

	public void setFqn(ClassFqn fqn)
	{
		this.fqn = fqn;
	}

	public void setGenerationRule(String generationRule)
	{
		this.generationRule = generationRule;
	}

	public void setRequired(Boolean required)
	{
		this.required = required;
	}

	public void setScript(@Nullable String script)
	{
		this.script = script;
	}

	public void setScriptForDefault(@Nullable String scriptForDefault)
	{
		this.scriptForDefault = scriptForDefault;
	}

	public void setScriptForFiltration(@Nullable String scriptForFiltration)
	{
		this.scriptForFiltration = scriptForFiltration;
	}

	public void setTemplate(String template)
	{
		this.template = template;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setTypeProperties(MapProperties typeProperties)
	{
		this.typeProperties = typeProperties;
	}

	public void setUnique(Boolean unique)
	{
		this.unique = unique;
	}

	public void setUseGenerationRule(Boolean useGenerationRule)
	{
		this.useGenerationRule = useGenerationRule;
	}

	public void setViewPresentation(MapProperties viewPresentation)
	{
		this.viewPresentation = viewPresentation;
	}

	/**
	 * Получение коллекции свойств представления
	 *
	 * @param propertyValues - данные свойств
	 * @param editPrs        - признак того, что необходимо получить свойства для представления редактирования
	 * @return коллекция свойств представления
	 */
	private MapProperties getPrsProperties(IProperties propertyValues, boolean editPrs)
	{
		// Builds the presentation map from the flat property bag. For example, editPrs=true with
		// "editPrs"="stringEditWithCatalogSuggestion", a "selectSorting" of "asc" and a
		// "suggestCatalog" of "x" gives {code, selectSorting=asc, suggestionClassFqn=x}. The same
		// bag with editPrs=false gives only the "showPrs" code.
		MapProperties props = new MapProperties();
		String prsCode = (String) propertyValues
				.getProperty(editPrs ? "editPrs" : "showPrs");
		props.setProperty("code", prsCode);

		String selectSortingProperty = (String) propertyValues.getProperty("selectSorting");
		// Sorting is copied only for the edit presentation, and only when the value is not blank
		// according to StringUtilities.isEmptyTrim.
		if (editPrs && !StringUtilities.isEmptyTrim(selectSortingProperty))
			props.setProperty("selectSorting", selectSortingProperty);

		String suggestCatalog = (String) propertyValues.getProperty("suggestCatalog");
		// A suggestion catalog is kept only when three things hold: the map is for edit, the edit
		// presentation is the catalog-suggestion string editor, and the catalog is not blank.
		if (editPrs && "stringEditWithCatalogSuggestion".equals(prsCode) && !StringUtilities.isEmptyTrim(suggestCatalog))
			props.setProperty("suggestionClassFqn", suggestCatalog);
		else
			props.removeProperty("suggestionClassFqn");

		return props;
	}

	/**
	 * Устанавливает типизированные свойства
	 *
	 * @param typeProperties - типизированные свойства
	 * @return instance of MapProperties
	 */
	private MapProperties setTypeProperties(@Nullable IProperties typeProperties)
	{
		// Always returns a new map, and an empty one for null input, so getTypeProperties never
		// returns null for an instance built by these constructors.
		if (typeProperties != null)
			return new MapProperties(typeProperties);
		return new MapProperties();
	}

	/**
	 * Protected, so subclasses can read and change it directly without going through
	 * setDefaultValue.
	 */
	protected boolean hasDefaultValue = false;
	private SerializableObject<Object> defaultValue = new SerializableObject<Object>();

	private ClassFqn fqn;
	private String code;
	private String title;
	private String description;
	private String script;
	private String determiner;
	private String scriptForFiltration;
	private String scriptForDefault;
	private Boolean computable;
	private Boolean required;
	private Boolean unique;
	private Boolean editable;
	private Boolean editableInLists;
	/**
	 * useGenerationRule, determinable and composite start as false. Only the property-bag
	 * constructor overwrites them, so after the explicit-argument constructors these three stay
	 * false and generationRule, determiner and template stay null.
	 */
	private Boolean useGenerationRule = false;
	private String generationRule;
	private Boolean determinable = false;
	private MapProperties viewPresentation;
	private MapProperties editPresentation;
	private MapProperties typeProperties;
	private Boolean filteredByScript;
	private Boolean defaultByScript;
	private Boolean composite = false;
	private String template;
	private Boolean computableOnForm;
	private String computableOnFormScript;
}
