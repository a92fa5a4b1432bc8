package ru.weldalix.dynaform.client.content;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.events.ValidateHandler;
import ru.weldalix.dynaform.client.toolbar.edit.FormAttr;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Реализация визуальной группы компонентов для выбора контактов клиента
 * 
 */
public class SelectContactsPartExtendedPresenter extends SelectContactsPartPresenter<ISelectContactsExtended>
        implements ISelectContactsPartPresenterExtended, ValidateHandler
{
    /**
     * Предикат для проверки редактируемости аттрибутов
     * 
     */
    private static class IsAttrEditablePredicate implements Predicate<String>
    {
        private DtObject dto;
        private Context ctx;

        /**
         * Конструктор
         * 
         * @param dto
         *            - текущий обрабатываемый объект
         * @param context
         *            - текущий контекст
         */
        private IsAttrEditablePredicate(DtObject dto, Context context)
        {
            this.dto = dto;
            this.ctx = context;
        }

        public boolean apply(@SuppressWarnings("null") String input)
        {
            // Every attribute code is expected to exist in the metaclass; a missing attribute
            // would fail on the next line.
            Preconditions.checkNotNull(input);
            // поскольку метод служебный, то будем считать, что аттрибут точно найдется
            Attribute attr = ctx.getMetainfo().getAttribute(input);
            if (!attr.isEditable())
            {
                return false;
            }
            // если права на запись не заданы, считаем атрибут редактируемым
            Boolean hasWritePermission = dto.hasWritePermission(input);
            // A null write permission means none was specified, and the attribute then counts as
            // editable; only an explicit FALSE excludes it.
            return null == hasWritePermission || hasWritePermission.booleanValue();
        }
    }

    /**
     * Конвертер из кода аттрибута в {@linkplain FormAttr}
     * 
     */
    private static class ToFormAttrFunction implements Function<String, FormAttr>
    {
        /** контекст выполнения */
        private Context ctx;

        /**
         * Конструктор
         * 
         * @param ctx
         *            - текущий контекст
         */
        public ToFormAttrFunction(Context ctx)
        {
            this.ctx = ctx;
        }

        public FormAttr apply(@SuppressWarnings("null") String input)
        {
            Attribute attr = ctx.getMetainfo().getAttribute(input);
            return new FormAttr(attr);
        }
    }
    /** список аттрибутов, задающих контактные данные сотрудника */
    private List<FormAttr> contactAttrs = Lists.newArrayList();

    /**
     * Конструктор
     * 
     * @param content
     *            - контент этого компонента
     * @param display
     *            - представление всех подкомпонентов
     * @param eventBus
     *            шина событий
     */
    @Inject
    public SelectContactsPartExtendedPresenter(@Nullable @Assisted Content content, PropertyGridDisplay display,
            EventBus eventBus)
    {
        super(content, display, eventBus);
    }

    public void bindContactStringProperties(Function<FormAttr, Object> toAttrValue)
    {
        for (FormAttr attr : contactAttrs)
        {
            bindContactProperty(attr, toAttrValue);
        }
    }

    public void cleanContactProperies()
    {
        // снимаем валидацию и регистрацию свойств контактных атрибутов
        for (FormAttr fa : contactAttrs)
        {
            // Validation and registration are removed for each FormAttr, but the list itself is
            // kept, so a later bind can reuse it until fillContactAttrsAttributes runs again.
            validation.unvalidate(fa.getPropertyWidget());
            fa.unvalidateRequred();
            fa.unregisterProperty();
        }
    }

    public void customizeProperties(IProperties properties)
    {
        for (FormAttr attr : contactAttrs)
        {
            properties.setProperty(attr.getCode(), attr.getProperty().getValue());
        }
    }

    public void fillContactAttrsAttributes()
    {
        // The list is rebuilt from scratch on each call, keeping only editable contact attributes
        // in the order of EMPL_CONTACT_ATTRS keys.
        contactAttrs.clear();
        // оставляем только редактируемые контактные аттрибуты
        DtObject dto = context.getObject();
        List<String> attrs = Lists.newArrayList(Collections2.filter(Constants.EMPL_CONTACT_ATTRS.keySet(),
                new IsAttrEditablePredicate(dto, context)));
        // после фильтрации преобразуем коды аттрибутов в FormAttr
        contactAttrs.addAll(Collections2.transform(attrs, new ToFormAttrFunction(context)));
    }

    public void onValidate(ValidateEvent e)
    {
        if (ObjectUtils.equals(context, e.getContext()))
        {
            if (!validation.validate())
            {
                e.cancel();
            }
        }
    }

    public void setContactPropertiesValues()
    {
        DtObject object = context.getObject();
        CommonUtils.assertObjectNotNull(object);
        for (FormAttr fa : contactAttrs)
        {
            object.setProperty(fa.getCode(), fa.getProperty().getValue());
        }
    }

    @Override
    public void setContactsValue(DtObject value)
    {
        super.setContactsValue(value);

        DtObject object = context.getObject();
        CommonUtils.assertObjectNotNull(object);
        for (FormAttr fa : contactAttrs)
        {
            // After the parent copies the contact's attributes into the form object, the widgets of
            // the contact attributes show those values; a widget not created yet is skipped.
            HasProperties.Property<Object> property = fa.getProperty();
            if (property != null)
            {
                property.setValue(object.getProperty(fa.getCode()));
            }
        }
    }

    @Override
    public void unbindProperties()
    {
        super.unbindProperties();
        // The parent's properties are unbound first, then the contact attribute properties are
        // cleaned.
        cleanContactProperies();
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        registerHandler(eventBus.addHandler(ValidateEvent.getType(), this));
        // Contact attributes are filled after the validation handler is attached and depend on the
        // context object being available at bind time.
        fillContactAttrsAttributes();
    }
}
