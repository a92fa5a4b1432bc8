/*
 * Shows the properties of the object that the parent form's object references through the
 * content's attribute code. On binding, the presenter subscribes to field changes in the parent
 * context and calls refreshContext. refreshContext reads the link value, asynchronously loads the
 * linked metaclass and object when needed, and fires a context-changed event once a ReadyState
 * reports ready. refreshProperties rebuilds one row per readable attribute of the content's group.
 * A change to the link attribute reloads everything. A change to another group attribute of the
 * same object updates only the matching row.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;

/**
 * Список свойств связанного объекта
 *
 */
public class RelObjPropertyListContentPresenter extends AbstractPropertyListContentPresenter<RelObjPropertyList, DefaultDynaContext>
{
    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    ObjectService objectService;
    
    @Inject
    public RelObjPropertyListContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "RelObjPropertyList");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        // подписываемся на изменения полей в родительском контексте
        DynaContext parentContext = getContext().getParentContext();
        // This presenter works only nested inside a parent context; every path below needs one.
        CommonUtils.assertNotNull(parentContext, "Parent context");
        // The subscription is on the parent's event bus, and its registration is handed to this
        // presenter's context.
        getContext().registerHandler(
            parentContext.getEventBus().addHandler(FieldChangedEvent.getType(), new RelObjLinkFieldChanged()));
        // Called after subscribing, so a link change that arrives later triggers a fresh reload.
        refreshContext();
    }

	@Override
	protected void refreshProperties()
	{
		// The display rows and the registration map are cleared together so that the map always
		// matches the rows shown.
		this.getDisplay().clearProperties();
        this.propertyRegistrations.clear();

        DtObject dto = getContext().getObject();
        // With no linked object, the list stays empty.
        if(dto == null)
        {
            return;
        }

        MetaClass metaClass = getContext().getMetainfo();
        CommonUtils.assertNotNull(metaClass, "MetaClass");
        // When the metaclass has no attribute group with the content's group code, attributes
        // come from the parent metaclass and every value is shown as null.
        boolean empty = !metaClass.getAttributeGroupCodes().contains(this.getContent().getAttributeGroup());
        DynaContext parentContext = getContext().getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context");
        // For example, if the content's group code is absent from the linked metaclass, the
        // attributes come from the parent metaclass and each value passed to createProperty is
        // null.
        List<Attribute> attrs = empty
            ? parentContext.getMetainfo().getGroupAttributes(this.getContent().getAttributeGroup())
            : metaClass.getGroupAttributes(this.getContent().getAttributeGroup());

        for(Attribute attr : attrs)
        {
            Boolean hasReadPermission = dto.hasReadPermission(attr.getCode());
            // A null permission is treated like false, and such an attribute gets no row.
            if(hasReadPermission != null && hasReadPermission)
            {
                Object value = empty ? null : dto.getProperty(attr.getCode());
                HasProperties.PropertyRegistration<Object> propertyRegistration = createProperty(attr, value);
                propertyRegistrations.put(attr.getCode(), propertyRegistration);
                // Each row's debug id is the attribute code.
                DebugIdBuilder.ensureDebugId(propertyRegistration.getProperty(), attr.getCode());
            }
        }
	}

	/**
	 * Prefers the metaclass of the linked object. If there is no value or it has no metainfo, the
	 * related metaclass declared by the link attribute's type is used; this assumes the link
	 * attribute is object-typed.
	 */
	private ClassFqn getClassFqnTo()
	{
		DtObject value = getValueTo();
        ClassFqn fqn = value != null ? value.getMetainfo() : null;
        if(null == fqn)
        {
        	DynaContext parentContext = getContext().getParentContext();
            CommonUtils.assertNotNull(parentContext, "Parent context");
            Attribute attr = parentContext.getMetainfo().getAttribute(getContent().getAttrCode());
            fqn = ((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass();
        }
        return fqn;
	}

	/**
	 * Getting object from parent context according content attrCode. 
	 * 
	 * @return object from parent context by the <b>attrCode</b> of the content
	 */
	private DtObject getValueTo()
	{
		DynaContext parentContext = getContext().getParentContext();
		CommonUtils.assertNotNull(parentContext, "Parent context");
		DtObject sourceObject = parentContext.getObject();
		CommonUtils.assertObjectNotNull(sourceObject);
		// The link property must hold a DtObject or null, or this cast fails.
		return (DtObject)sourceObject.getProperty(getContent().getAttrCode());
	}

	/**
     * Получить объект из родительского контекста по атрибуту связанного списка (attrCode).<br>
     * Загрузить объект, корректно обновить метаинфу и оповестить об этом все виджеты.
     */
    private void refreshContext()
    {
        DynaContext parentContext = getContext().getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context");
        DtObject sourceObject = parentContext.getObject();
        CommonUtils.assertObjectNotNull(sourceObject);

        // Начальное значение поля, используемого для получения связанного объекта
        DtObject value = (DtObject)sourceObject.getProperty(getContent().getAttrCode());

        // если значение совпадает с исходным объектом, то нечего перечитывать
        if(sourceObject.equals(value))
        {
            // When the link points back to the source object, the parent's metaclass and object
            // are reused and no request or ReadyState is involved.
            getContext().setMetainfo(parentContext.getMetainfo(), false);
            getContext().setObject(sourceObject);
            return;
        }

        // получить информацию класса
        final ClassFqn fqn = getClassFqnTo();
        
        // Below, readyState is marked not ready before each request starts and marked ready from
        // that request's success callback.
        ReadyState readyState = new ReadyState(this);
        MetaClass metainfo = getContext().getMetainfo();
        CommonUtils.assertNotNull(metainfo, "Metainfo");
        // The metaclass is fetched only when the linked class differs from the current context's
        // metaclass.
        if(!fqn.equals(metainfo.getFqn()))
        {
            readyState.notReady();
            metainfoService.getMetaClass(fqn, new ContextualCallback<MetaClass>(getContext())
            {
                @Override
                protected void handleSuccess(MetaClass metaClass)
                {
                    // класс мог измениться, пока выполнялся запрос
                    if(!metaClass.getFqn().equals(getClassFqnTo()))
                    {
                        return;
                    }
                    RelObjPropertyListContentPresenter.this.getContext().setMetainfo(metaClass, false);
                    readyState.ready();
                }
            });
        }
        // загрузить связанный объект по UUID, если он задан и доступен для чтения
        if(value != null && !StringUtilities.isEmpty(value.getUUID()) && Boolean.TRUE.equals(sourceObject.hasReadPermission(getContent().getAttrCode())))
        {
            readyState.notReady();
            objectService.getObjectForRelObjList(value.getUUID(),
                new ContextualCallback<DtObject>(getContext())
                {
                    @Override
                    protected void handleSuccess(final DtObject dtObject)
                    {
                        // значение могло измениться, пока выполнялся запрос
                        if(dtObject.equals(getValueTo()))
                        {
                            RelObjPropertyListContentPresenter.this.getContext().setObject(dtObject, false);
                            readyState.ready();
                        }
                    }
                });
        }
        else
        {
            // связанного объекта нет или он недоступен
            getContext().setObject(null, false);
        }

        // Registers the final step, which fires the context change once both the metaclass and the
        // object have been set.
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // контекст полностью обновлён
                getContext().fireContextChanged();
            }
        });
    }

    private class RelObjLinkFieldChanged extends PropertyListFieldChangedHandler
    {
        @Override
        public void onFieldChanged(FieldChangedEvent e)
        {
            // A change to the link attribute reloads both the linked metaclass and the object.
            // Otherwise, a change to the same object in this list's group is copied into the
            // matching row.
            if(changedAttributeIsLinkToThisList(e))
            {
                refreshContext();
            }
            else if(ObjectUtils.equals(getContext().getObject(), e.getContext().getObject())
                    && changedAttributeIsInMyGroup(e))
            {
                changeMyAttributeValueToo(e);
            }
        }

        private boolean changedAttributeIsLinkToThisList(FieldChangedEvent e)
        {
            // Matches by attribute code only.
            return getContent().getAttrCode().equals(e.getAttribute().getCode());
        }
    }
}
