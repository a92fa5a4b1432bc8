/*
 * Drives the form property for an attribute's default value. refresh decides whether the property
 * is shown and asks the edit presentation factory named by editPrs for a widget. It then rebuilds
 * the property around that widget, restores a permitted earlier default, registers validation,
 * binds the property and adds it to the container. getValue copies the widget's value back into
 * the form values under the property code. Fast-selection tree widgets are handled apart
 * throughout: their value is the tree's selection change history wrapped in a
 * FastSelectionDtObjectTreeValue.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryEdit;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoValueCellTree;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptor;
import ru.weldalix.core.shared.FqnExtractorFunction;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.AttributesMessages;
import ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul.AttributeTypeFactory;

/**
 * Контроллер свойства "Значение по умолчанию"
 * <p>
 * Создает нужный виджет для редактирования значения атрибута, в зависимости от выбранного типа
 * и настраивает валидацию.
 */
public class DefaultValuePropertyControllerImpl extends PropertyControllerImpl<Object, HasProperties.Property<Object>>
{
    /**
     * Used only by trySetPropertyValue, which logs the exception from a failing setValue at FINE
     * and otherwise ignores it.
     */
    private static final Logger LOG = Logger.getLogger(DefaultValuePropertyControllerImpl.class.getName());
    @Inject
    PresentationFactories prsFactories;
    @Inject
    AttributeTypeFactory attrTypeFactory;
    @Inject
    PropertiesGinjector.PropertyCreator propertyCreator;
    @Inject
    AttributesMessages messages;
    @Inject
    CommonMessages cmessages;

    /**
     * Конструктор
     *
     * @param code
     *            - код свойства
     * @param context
     *            - контекст формы
     * @param propertyParams
     *            - параметры для создания свойства
     * @param propertyDelegates
     *            - делегаты редактирования свойства
     */
    @Inject
    public DefaultValuePropertyControllerImpl(
            @Assisted
            String code,
            @Assisted
            PropertyContainerContext context,
            @Assisted
            PropertyParametersDescriptor propertyParams,
            @Assisted
            PropertyDelegateDescriptor<Object, HasProperties.Property<Object>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }

    /**
     * Writes the current value into the form values under this property's code, and does nothing
     * before refresh has built a property. A fast-selection tree is stored as its selection change
     * history wrapped with the same "tempUuid" id that createPresentationContext gives its
     * temporary object, not as a plain value.
     */
    @Override
    public void getValue()
    {
        if (property == null)
        {
            return;
        }

        if (property.getValueWidget() instanceof FastSelectionDtoValueCellTree)
        {
            context.getPropertyValues().setProperty(
                    code,
                    new FastSelectionDtObjectTreeValue(
                            ((FastSelectionDtoValueCellTree)property.getValueWidget())
                                    .getTreeModel()
                                    .getSelectionModel()
                                            .getSelectionChangeHistory(),
                            "tempUuid"));
        }
        else
            context.getPropertyValues().setProperty(code, property.getValue());
    }

    @Override
    public void refresh()
    {
        AttributeType attrType = getAttrType();
        // Значение по умолчанию не показывается, если у атрибута его нет,
        // если оно задаётся скриптом (кроме вычислимых атрибутов) или атрибут составной
        Boolean defaultByScript = (Boolean)context.getPropertyValues().getProperty("defaultByScript");
        Boolean hasDefault = (Boolean)context.getContextValues().getProperty("hasDefaultValue");
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean definableByTemplate = (Boolean)context.getPropertyValues().getProperty("composite");
        // A null hasDefaultValue does not hide the property; only an explicit FALSE does. Example:
        // hasDefaultValue TRUE, defaultByScript TRUE and computable FALSE give isSkip true, so the
        // property is hidden without building a widget.
        boolean isSkip = (Boolean.FALSE.equals(hasDefault)) || (defaultByScript && !computable)
                || definableByTemplate;
        if (isSkip)
        {
            // The false result hides the property, and nothing below runs, so no widget or
            // validator is created in this case.
            new DefaultRefreshCallback().onSuccess(false);
            return;
        }

        String editPrsCode = (String)context.getPropertyValues().getProperty("editPrs");
        // editPrs is read again in createPresentationContext, which stores it as the presentation
        // code, so the factory and the context use the same presentation.
        final PresentationFactoryEdit<Object, ?> eprsFactory = prsFactories.getEditPresentationFactory(editPrsCode);
        eprsFactory.createWidget(createPresentationContext(attrType), new BasicCallback<HasValueOrThrow<Object>>()
        {
            @Override
            protected void handleSuccess(HasValueOrThrow<Object> widget)
            {
                // Registrations made for the previous property are dropped before a new one is
                // built.
                clearHandlerRegistrations();
                // A new property is built around the fresh widget on every successful refresh,
                // with the common default-value message as its caption.
                property = propertyCreator.create(cmessages.defaultValue(), widget);
                // trySetPropertyValue runs before bindProperty and also writes defaultValue back
                // to the form values, so the restored value is in place before the validator is
                // attached and the property is bound. Visibility is then taken from the context
                // value hasDefaultValue.
                property.setEnabled(context.isEnabled(code));
                // устанавливаем текущее значение пресета
                trySetPropertyValue();
                // устанавливаем текущему пресету валидацию
                setValidator(eprsFactory, attrType, widget);

                // привязываем свойство
                bindProperty();
                // добавляем свойство в контейнер
                addProperty();

                // обновляем видимость свойства
                new DefaultRefreshCallback()
                        .onSuccess(context.getContextValues().<Boolean> getProperty("hasDefaultValue"));
            }
        });
    }

    /**
     * Nothing extra is needed to bind this property, so the callback completes at once with no
     * result.
     */
    @Override
    protected void doBind(AsyncCallback<Void> callback)
    {
        callback.onSuccess(null);
    }

    /**
     * Создание контекста для пресета в зависимости от выбранного типа атрибута.
     *
     * @param attrType
     *            - тип
     *
     * @return - контекст для пресета редактирования значения
     */
    private PresentationContext createPresentationContext(AttributeType attrType)
    {
        // The temporary object takes the metaclass fqn of the context value metainfo and the
        // "tempUuid" id that getValue also uses.
        DtObject dtObject = new SimpleDtObject("tempUuid", "",
                ((MetaClass)context.getContextValues().getProperty("metainfo")).getFqn());
        MapProperties prsProps = new MapProperties();
        // Sorting and the suggestion catalog come straight from the form values, so a change to
        // them takes effect on the next refresh.
        prsProps.setProperty("selectSorting", context.getPropertyValues().getProperty("selectSorting"));
        prsProps.put("suggestionClassFqn", context.getPropertyValues().getProperty("suggestCatalog"));
        String editPrsCode = (String)context.getPropertyValues().getProperty("editPrs");
        final Attribute attr = (Attribute)context.getContextValues().getProperty("attribute");
        final PresentationContext pc = new PresentationContext(attr, attrType, dtObject);
        pc.setPresentation(prsProps).setPresentationCode(editPrsCode);
        // Permitted types are reduced to a set of their fqns. When the form has no permittedTypes
        // value, an empty list is used, which gives an empty set.
        pc.setPermittedTypeFqns(FunctionalIterables.make(context.getPropertyValues()
                .<Iterable<DtObject>> getProperty("permittedTypes", Lists.<DtObject> newArrayList()))
                .map(FqnExtractorFunction.FQN_EXTRACTOR)
                .toSet());
        pc.setFilterEnabled(false);
        // Only a fast-selection tree value is handed over as the initial value.
        // trySetPropertyValue skips such values when it sets the property, so the tree restores
        // its selection from this context instead.
        final Object prevDefaultValue = context.getPropertyValues().getProperty("defaultValue");
        if (prevDefaultValue instanceof FastSelectionDtObjectTreeValue)
            pc.setInitialValue(prevDefaultValue);
        return pc;
    }

    /**
     * Returns the value only if every element is a ClassFqn for which isSomeClass holds with the
     * class parsed from targetClass. The first element that fails gives null, and a null value
     * also gives null. An empty iterable is returned as is.
     */
    private Object getAllCasesOrNull(Iterable<?> value, IProperties properties)
    {
        if (value == null)
        {
            return null;
        }
        String targetClass = properties.getProperty("targetClass");
        for (Iterator<?> i = value.iterator(); i.hasNext();)
        {
            ClassFqn fqn = (ClassFqn)i.next();
            if (!fqn.isSomeClass(ClassFqn.parse(targetClass)))
            {
                return null;
            }
        }
        return value;
    }

    /** Возвращает значение value, если все элементы относятся к выбранному справочнику. Иначе возвращает null. */
    private Object getAllCatalogItemsOrNull(Iterable<?> value, IProperties properties)
    {
        // Without a targetCatalog every set is rejected. With one, each element must carry meta
        // info whose metaclass text equals the catalog code, so an element of any other kind also
        // yields null. An empty set passes.
        String catalogCode = properties.getProperty("targetCatalog");
        if (null == catalogCode)
        {
            return null;
        }
        final Iterator<?> it = value.iterator();
        while (it.hasNext())
        {
            final Object obj = it.next();
            if (!(obj instanceof IHasMetaInfo) || !isItemOfSelectedCatalog((IHasMetaInfo)obj, catalogCode))
            {
                return null;
            }
        }
        return value;
    }

    /**
     * Возвращает value, если все значения коллекции имеют допустимый тип.<br>
     * В противном случае возвращает null.
     */
    private Object getAllObjectsOrNull(Iterable<?> value, Collection<DtObject> permittedTypes)
    {
        // Each element is checked alone by getValueOrNull, so a set is kept only if all its
        // elements are kept. An empty set is returned unchanged.
        for (Iterator<?> i = value.iterator(); i.hasNext();)
        {
            if (null == getValueOrNull(i.next(), permittedTypes))
            {
                return null;
            }
        }
        return value;
    }

    /**
     * Возвращает тип редактируемого атрибута, а если атрибута нет - тип, созданный по значениям формы.
     *
     * @return - тип атрибута
     */
    private AttributeType getAttrType()
    {
        // An attribute in the context supplies its own type; otherwise AttributeTypeFactory builds
        // one from the context and form values.
        final Attribute attr = context.getContextValues().<Attribute> getProperty("attribute");
        if (attr != null)
            return attr.getType();
        else
        {
            return attrTypeFactory.create(context.getContextValues(), context.getPropertyValues());
        }
    }

    /**
     * Возвращает value, если оно допустимо для текущих настроек атрибута.
     * 
     * @return значение либо null, если значение недопустимо
     */
    private Object getPermittedValue(Object value, IProperties properties)
    {
        // Iterables are checked per element by a rule chosen from attrType: catalog items against
        // targetCatalog, case lists against targetClass, anything else against permittedTypes.
        // Example: attrType caseList with targetClass X keeps a list only if isSomeClass with X
        // holds for every fqn in it.
        Collection<DtObject> permittedTypes = properties.getProperty("permittedTypes");
        if (value instanceof Iterable<?>)
        {
            String attrType = properties.getProperty("attrType");
            if ("catalogItemSet".equals(attrType))
                return getAllCatalogItemsOrNull((Iterable<?>)value, properties);
            else if ("caseList".equals(attrType))
                return getAllCasesOrNull((Iterable<?>)value, properties);
            else
                return getAllObjectsOrNull((Iterable<?>)value, permittedTypes);
        }
        return getValueOrNull(value, permittedTypes);
    }

    /** Возвращает значение value, если его тип можно использовать. Иначе возвращается null. */
    private Object getValueOrNull(Object value, Collection<DtObject> permittedTypes)
    {
        // Values without meta info pass unchanged, and so does any value when permittedTypes is
        // empty by ObjectUtils.isEmpty.
        if (value instanceof IHasMetaInfo && !ObjectUtils.isEmpty(permittedTypes))
        {
            ClassFqn fqn1 = ((IHasMetaInfo)value).getMetaClass();
            for (DtObject type : permittedTypes)
            {
                ClassFqn fqn2 = type.getMetaClass();
                // A type matches when it is a case equal to the value's metaclass, or when the
                // value's metaclass is a case of it. Example: with types [A], a value whose
                // metaclass is a case of A is kept; if no type matches, the value is dropped.
                if ((fqn2.isCase() && fqn2.equals(fqn1)) || fqn1.isCaseOf(fqn2))
                {
                    return value;
                }
            }
            return null;
        }
        return value;
    }

    private boolean isItemOfSelectedCatalog(IHasMetaInfo obj, String catalogCode)
    {
        // Matching uses the metaclass's string form, so targetCatalog must hold the same text as
        // that fqn's toString.
        return catalogCode.equals(obj.getMetaClass().toString());
    }

    /**
     * Задает для свойства, отображающего значение дефолта, валидатор.
     *
     * @param eprsFactory
     *            - фабрика редактирования пресета для свойства дефолтного значения
     * @param attrType
     *            - тип атрибута
     * @param widget
     *            - виджет для отображения значения по умолчанию
     */
    private void setValidator(PresentationFactoryEdit<Object, ?> eprsFactory, AttributeType attrType,
            HasValueOrThrow<Object> widget)
    {
        // The validator comes from the presentation factory for the current attribute type and is
        // registered under the form's defaultValidation entry. The unit is kept in validationUnits
        // with the others.
        validationUnits.add(
            context.getValidation().get("defaultValidation").validate(widget,
                eprsFactory.getValidator(attrType)));
    }

    /**
     * Устанавливает в свойство прежнее значение по умолчанию, если оно допустимо, и обновляет
     * значение по умолчанию в свойствах формы.
     * <p>
     * {@link HasProperties.Property#setValue(Object)} может упасть на неизвестном значении.
     */
    private void trySetPropertyValue()
    {
        // The previous default is filtered first, so a value that no longer fits the current
        // settings becomes null before it reaches the widget.
        final IProperties properties = context.getPropertyValues();
        final Object prevDefaultValue = properties.getProperty("defaultValue");
        final Object checkedValue = getPermittedValue(prevDefaultValue, properties);
        try
        {
            // A fast-selection tree value is not set here, because createPresentationContext has
            // already given it to the widget as its initial value.
            if (!(checkedValue instanceof FastSelectionDtObjectTreeValue))
                property.setValue(checkedValue);
        }
        catch (Exception e)
        {
            // A failing setValue is logged and ignored, so refresh still goes on to attach
            // validation, bind and add the property.
            if (LOG.isLoggable(Level.FINE))
            {
                LOG.log(Level.FINE, e.getMessage(), e);
            }
        }
        // For ordinary widgets, the form's defaultValue is overwritten with what the widget
        // actually holds, so a rejected or failed earlier value does not stay. For a
        // fast-selection tree it is replaced only when the checked value is an empty collection,
        // and then with the tree's selection change history.
        if (!(property.getValueWidget() instanceof FastSelectionDtoValueCellTree))
            context.getPropertyValues().setProperty("defaultValue", property.getValue());
        else if (checkedValue instanceof Collection && ((Collection<?>)checkedValue).isEmpty())
        {
            context.getPropertyValues().setProperty(
                    "defaultValue",
                    new FastSelectionDtObjectTreeValue(
                            ((FastSelectionDtoValueCellTree)property.getValueWidget())
                                    .getTreeModel()
                                    .getSelectionModel()
                                            .getSelectionChangeHistory(),
                            "tempUuid"));
        }
    }
}
