package ru.weldalix.dynaform.client.actioncommand;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.Map;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Контекст для окна добавления запроса.
 *
 */ 
public class AddScActionContext extends DefaultAddActionContext
{
    /**
     * Public and changed only by reinit, which sets it to false and never back to true.
     */
    public boolean firstOpen = true;

    private DtObject client;

    /**
     * @param parent !: контекст в котором открылось окно
     * @param metainfo !: метаинформация
     * @param possibleClasses !: список классов возможных для изменения
     * @param metainfoUtils !: обёртка для методов для работы с презентерами
     * @param form !: форма для отображения
     * @param template !: значение 
     */
    public AddScActionContext(DynaContext parent, MetaClass metainfo, Collection<MetaClassLite> possibleClasses, MetainfoUtils metainfoUtils, Form form, DtObject template)
    {
        super(parent, metainfo, possibleClasses, metainfoUtils, form, template);
    }

    /**
     * Возвращяет значение параметра объекта-клиента
     */
    @Nullable
    public Object getClientProperty(String propertyName)
    {
        if (client == null) {
            return null;
        }
        return client.getProperty(propertyName);
    }

    /**
     * Определяет, открыта ли форма впервые.
     * 
     * @return true, если контекст еще не переинициализировался, в противном случае false
     */
    public boolean isFirstOpen()
    {
        return firstOpen;
    }

    /**
     * Переинициализации контекста
     */
    public void reinit()
    {
        firstOpen = false;
    }
    
    @Override
    public void reset()
    {
        // не удаляем договор и услугу
        Iterables.removeIf(attributes, Predicates.not(AttributeFilters.inCodes("agreement", "service")));
    }


    /**
     * Функция для установки значения параметра объекта-клиента
     */
    public void setClient(DtObject client)
    {
        this.client = client;
    }

    /**
     * Обновление контактной информации сотрудника
     *
     * @param client объект-клиент
     */
    public void updateContactInfo(@NotNull DtObject client)
    {
        for (Map.Entry<String, String> entry : Constants.EMPL_CONTACT_ATTRS.entrySet())  {
            // When client is null every contact attribute is set to an empty string; a null
            // parameter is handled here even though it is marked @NotNull.
            setAttributeAndNotify(entry.getKey(), client == null ? "" : client.getProperty(entry.getValue()));
        }
    }

    @Override
    protected void setParentProperty()
    {
        // The parent property is set first; employee fields are copied only when the parent object
        // belongs to the employee class.
        super.setParentProperty();
        if (isParentEmployee()) {
            setEmployeeAttributesFromParent();
        }
    }

    private boolean isParentEmployee()
    {
        DynaContext parentContext = getParentContext();
        if (null == parentContext) {
            return false;
        }
        DtObject parentObject = parentContext.getObject();

        if (null == parentObject) {
            return false;
        }
        return Constants.Employee.FQN.isSomeClass(parentObject.getMetainfo());
    }

    private void setEmployeeAttributesFromParent()
    {
        // когда создаем запрос из сотрудника
        DynaContext parentContext = getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context");
        DtObject parentObject = parentContext.getObject();
        CommonUtils.assertNotNull(parentObject, "Parent object for serviceCall");
        DtObject currentObject = getObject();
        CommonUtils.assertNotNull(currentObject, "Servicecall");
        MetaClass metainfo = getMetainfo();
        CommonUtils.assertNotNull(metainfo, "Metainfo");
        // Contact info is copied before client is set; setAttributeAndNotify fires field events
        // while the constructor is still running.
        updateContactInfo(parentObject);
        client = parentObject;
    }
}
