package ru.weldalix.dynaform.client.toolbar.edit;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.HasRequired;

/**
 * Обертка для атрибутов формы. Хранит регистрацию связанного с формой свойства и список всех исходных атрибутов (их может быть несколько,
 * если имеет место слияние по кодам атрибутов).
 */
public class FormAttr implements ITitled
{
    /**
     * Maps a form field to its first attribute; a null input fails fast with NullPointerException.
     */
    public static final Function<FormAttr, Attribute> ATTRIBUTE_EXTRACTOR = new Function<FormAttr, Attribute>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Attribute apply(FormAttr input)
        {
            Preconditions.checkNotNull(input);
            return input.getAttribute();
        }
    };

    private AttrReference declaredRef;
    /**
     * All attributes merged into this field share declaredRef; a hash set keeps no defined order.
     */
    private final Set<Attribute> attrs;

    private String title;

    private HasProperties.PropertyRegistration<Object> propReg;
    private Processor.ValidationUnit<Object> reqValUnit; // требование заполненности значения

    /**
     * Counters of validation callbacks still to apply; a value above 1 makes the field required.
     */
    private int postFill = 0;
    private int preFill = 0;

    /**
     * Конструктор
     * @param attr атрибут согласно метаинформации
     */
    public FormAttr(Attribute attr)
    {
        Preconditions.checkNotNull(attr);
        this.declaredRef = new AttrReference(attr.getDeclaredMetaClass(), attr.getCode());
        this.attrs = Sets.newHashSet(attr);
        this.title = attr.getTitle();
    }

    /**
     * Добавляет атрибут с таким же кодом в список атрибутов и пересобирает заголовок
     * из уникальных отсортированных заголовков атрибутов.
     * @param attr атрибут согласно метаинформации
     */
    public void addAttribute(Attribute attr)
    {
        // Only attributes with the same declaring metaclass and code may be merged; any other
        // throws IllegalArgumentException.
        Preconditions.checkArgument(declaredRef.equals(new AttrReference(attr.getDeclaredMetaClass(), attr.getCode())));
        attrs.add(attr);

        // The title is rebuilt from distinct titles sorted alphabetically, e.g. "Name", "Author",
        // "Name" gives "Author/Name".
        HashSet<String> uniqueTitles = Sets.newHashSet(CommonUtils.extactTitles(attrs));
        ArrayList<String> listUniqueTitles = CollectionUtils.asArrayList(uniqueTitles);
        Collections.sort(listUniqueTitles);
        this.title = StringUtilities.join(listUniqueTitles, "/");
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality and hashCode depend only on declaredRef, so fields merged from several
        // attributes still compare equal.
        return (obj != null && getClass().equals(obj.getClass()) && declaredRef.equals(((FormAttr)obj).declaredRef));
    }

    /**
     * Возвращает первый атрибут в списке
     * @return первый атрибут по коду в списке
     */
    public Attribute getAttribute()
    {
        // Which attribute comes first is not defined once several are merged.
        return attrs.iterator().next();
    }

    /**
     * Возвращает все связанные с полем атрибуты
     * @return список атрибутов, связанных с полем
     */
    public Set<Attribute> getAttributes()
    {
        return attrs;
    }

    /**
     * Возвращает код атрибута
     * @return код атрибута
     */
    public String getCode()
    {
        return declaredRef.getAttrCode();
    }

    /**
     * Возвращает полное имя свойства
     * @return полное имя свойства
     */
    public AttrReference getDeclaredRef()
    {
        return declaredRef;
    }

    /**
     * Возвращает свойство объекта
     * @return свойство
     */
    public HasProperties.Property<Object> getProperty()
    {
        return propReg != null ? propReg.getProperty() : null;
    }

    /**
     * Регистрация свойства
     * @return регистрация свойства, null - если атрибут не используется в форме
     */
    public HasProperties.PropertyRegistration<Object> getPropertyRegistration()
    {
        return propReg;
    }

    /**
     * Возвращает виджет свойства
     * @return виджет свойства
     */
    public HasValueOrThrow<Object> getPropertyWidget()
    {
        HasProperties.Property<Object> property = getProperty();
        return property != null ? (HasValueOrThrow)property.getValueWidget() : null;
    }

    /**
     * Возвращает требования к валидации заполнения значения
     * @return требования к валидации заполнения значения
     */
    public Processor.ValidationUnit<Object> getReqValidationUnit()
    {
        return reqValUnit;
    }

    /**
     * Возвращает заголовок для метки и для заголовка таблицы для редактирования списка
     * @return заголовок для метки и для заголовка таблицы для редактирования списка
     */
    public String getTitle()
    {
        return title;
    }

    @Override
    public int hashCode()
    {
        return declaredRef.hashCode();
    }

    /**
     * Возвращает признак, что свойству зарегистрирована валидация требования заполненности
     * @return true - свойству зарегистрирована валидация требования заполненности, иначе false
     */
    public boolean hasRequiredValidation()
    {
        return null != getReqValidationUnit();
    }

    /**
     * Проверяет, добавлено ли свойство в форму
     * @return true - свойство добавлено, иначе false
     */
    public boolean isPropertyAssigned()
    {
        return null != getPropertyRegistration();
    }

    /**
     * Возврщает признак обязательности заполнения поля или возвращает признак, что к свойству должны применяться валидационные ограничения
     * @return признак обязательности заполнения поля или признак, что к свойству должны применяться валидационные ограничения
     */
    public boolean isRequired()
    {
        // Required if either counter exceeds 1 or any merged attribute is marked required.
        return postFill > 1 || preFill > 1 || Iterables.any(attrs, HasRequired.REQUIRED_PREDICATE);
    }

    /**
     * Возвращает значение, сколько раз нужно еще применить колбэков валидации
     * @return значение, сколько раз нужно еще применить колбэков валидации
     */
    public int postFill()
    {
        return postFill;
    }

    /**
     * Устанавливает значение, сколько раз нужно еще применить колбэков валидации
     * @param postFill количество применений колбэков
     */
    public void postFill(int postFill)
    {
        this.postFill = postFill;
    }

    /**
     * Возвращает значение, сколько раз нужно применить колбэков валидации
     * @return значение, сколько раз нужно еще применить колбэков валидации
     */
    public int preFill()
    {
        return preFill;
    }

    /**
     * Устанавливает значение, сколько раз нужно еще применить колбэков валидации
     * @param preFill количество применений колбэков
     */
    public void preFill(int preFill)
    {
        this.preFill = preFill;
    }

    /**
     * Устанавливает свойства
     * @param property свойство
     */
    public void setProperty(HasProperties.Property<Object> property)
    {
        // Does nothing when no property is registered.
        if (propReg != null)
        {
            propReg.setProperty(property);
        }
    }

    /**
     * Задает регистрацию свойств
     * @param propReg регистрация свойства
     */
    public void setPropertyRegistration(HasProperties.PropertyRegistration<Object> propReg)
    {
        this.propReg = propReg;
    }

    /**
     * Задает требования к валидации заполнения значения
     * @param vu требования к валидации заполнения значения
     */
    public void setReqValidationUnit(Processor.ValidationUnit<Object> vu)
    {
        HasProperties.Property<Object> property = getProperty();
        // A unit may be set only once and only on a registered property; otherwise
        // IllegalStateException is thrown. Call unvalidateRequred before setting it again.
        if(property != null && reqValUnit == null)
        {
            this.reqValUnit = vu;
            property.setValidationMarker(true);
        }
        else
        {
            throw new IllegalStateException();
        }
    }

    /**
     * Отменяет регистрацию свойства
     */
    public void unregisterProperty()
    {
        if(propReg != null)
        {
            propReg.unregister();
            // Cleared after unregistering so repeated calls are harmless.
            propReg = null;
        }
    }

    /**
     * Снимает маркер валидации со свойства и отменяет регистрацию требования заполненности
     */
    public void unvalidateRequred()
    {
        HasProperties.Property<Object> property = getProperty();
        if(property != null)
        {
            property.setValidationMarker(false);
        }
        // Unregisters the unit and clears it, so a new unit can be set afterwards.
        if(reqValUnit != null)
        {
            reqValUnit.unregister();
            reqValUnit = null;
        }
    }
}
