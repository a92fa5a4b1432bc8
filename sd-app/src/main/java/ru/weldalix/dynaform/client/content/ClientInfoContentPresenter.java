/*
 * Shows the properties of the "client" object that the form's own object points to, in a separate
 * context built from the form's context (the source context). init keeps the source context and
 * wraps the client and its metaclass into this presenter's own context. getAttributes picks an
 * attribute group from the content by the client's class: OU, Team or Employee. When a field
 * change in the source context applies to the client attribute, updateThisContext reloads the
 * client and shows the display, or hides it if there is no client. Empty attribute values are
 * fetched from the server first, so some properties are registered later, from a callback.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetAttrValueWithCheckPermissionsAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ClientInfo;

/**
 * Presenter клиента. Имеет собственный контекст, инициализирует список аттрибутов, следит за изменением клиента в источнике контекста и при
 * необходимости обновляет собственный.
 */
public class ClientInfoContentPresenter
        extends PropertyListContentPresenter<ClientInfo>
{
    @Inject
    private MetainfoServiceSync metainfoService;
    @Inject
    private ObjectService objectService;
    @Inject
    private DispatchAsync dispatch;

    /**
     * Set in init. getAttributes, getReadyState, onBind and updateThisContext all read it, so init
     * must run before any of them.
     */
    private DynaContext sourceContext;

    private static Logger LOG = Logger.getLogger(ClientInfoContentPresenter.class.getName());

    @SuppressWarnings("javadoc")
    @Inject
    public ClientInfoContentPresenter(HasPropertiesContentDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "ClientInfo");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DefaultDynaContext getContext()
    {
        // The cast holds because init always passes super a DefaultDynaContext, the one built by
        // createThisContext.
        return (DefaultDynaContext)super.getContext();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ClientInfo content, DynaContext sourceContext)
    {
        // Stored before super.init, so overrides such as getAttributes that read this field find
        // it set if the base class calls them during init.
        this.sourceContext = sourceContext;
        super.init(content, createThisContext(this.sourceContext));
    }

    /**
     * Регистрирует обработчик событий в шине источника контекста.
     */
    protected <H extends EventHandler> void addSourceContextHandler(final GwtEvent.Type<H> type, final H handler)
    {
        // The handler goes on the source context's bus, not this presenter's own. Its registration
        // is handed to registerHandler.
        registerHandler(sourceContext.getEventBus().addHandler(type, handler));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createPropertyRegistration(final DtObject dto, final Attribute attr)
    {
        Object attrValue = dto.getProperty(attr.getCode());
        // An empty value starts an asynchronous server load, and the property is registered from
        // that callback. A present value is registered at once.
        if (ObjectUtils.isEmpty(attrValue))
        {
            resolveAttributeValue(dto, attr);
        }
        else
        {
            addPropertyRegistration(dto, attr);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<Attribute> getAttributes()
    {
        DtObject object = sourceContext.getObject();
        if (null == object)
        {
            return Collections.<Attribute> emptyList();
        }
        // If there is no source object or no client in it, the list is empty and no properties are
        // shown.
        DtObject client = object.getProperty("client");
        if (null == client)
        {
            return Collections.<Attribute> emptyList();
        }
        ClassFqn clientFqn = client.getMetainfo();
        ClassFqn hostFqn = clientFqn.fqnOfClass();
        // Only three host classes yield a group: OU gives the OU group, Team the team group,
        // Employee the employee group. Any other class gives null, and the next check returns an
        // empty list.
        String attrGroup =
                Constants.OU.FQN.equals(hostFqn) ? getContent().getOuAttributeGroup() : Constants.Team.FQN.equals(hostFqn)
                        ? getContent().getTeamAttributeGroup() : Constants.Employee.FQN.equals(hostFqn)
                                ? getContent().getEmplAttributeGroup() : null;
        if (null == attrGroup)
        {
            return Collections.<Attribute> emptyList();
        }
        // Group attributes are read from the client's own metaclass (clientFqn), not from the host
        // class used to choose the group.
        return metainfoService.getMetaClass(clientFqn).getGroupAttributes(attrGroup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ReadyState getReadyState()
    {
        // Readiness is taken from the source context, not from this presenter's own context.
        return sourceContext.getReadyState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean hasReadPermission(DtObject dto, Attribute attr)
    {
        Boolean hasReadPermission = dto.hasReadPermission(attr.getCode());
        // A null permission from the dto counts as allowed, so the attribute stays visible unless
        // it is denied outright.
        return hasReadPermission != null ? hasReadPermission : Boolean.TRUE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean needToChangeDefaultCaption()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBind()
    {
        super.onBind();

        // Looked up once, at bind time. The handler below tests each event against this attribute
        // of the source metaclass.
        final Attribute clientAttribute = sourceContext.getMetainfo().getAttribute("client");
        addSourceContextHandler(FieldChangedEvent.getType(), new FieldChangedHandler()
        {
            @Override
            public void onFieldChanged(FieldChangedEvent e)
            {
                // The cast assumes the source context is a FormContext. Events for other
                // attributes or contexts leave this context unchanged.
                if (e.isApplicable((FormContext)sourceContext, null, null, clientAttribute))
                {
                    updateThisContext();
                }
            }
        });
    }

    /**
     * Обновляет собственный контекст.
     */
    protected void updateThisContext()
    {
        DtObject object = sourceContext.getObject();
        DtObject client = null == object ? null : object.getProperty("client");
        // With no client, the own context is cleared and the display hidden, without a server
        // call.
        if (null == client)
        {
            getContext().setObject(null);
            getDisplay().setVisible(false);
            return;
        }
        // The full client object is loaded by UUID. The callback is bound to the source context
        // rather than this presenter's.
        objectService.getObject(client.getUUID(), new ContextualCallback<DtObject>(sourceContext)
        {
            @Override
            protected void handleSuccess(DtObject value)
            {
                MetaClass clientMetaClass = metainfoService.getMetaClass(value.getMetaClass());
                DefaultDynaContext ctx = ClientInfoContentPresenter.this.getContext();
                // The metaclass is set before the object, so the context's metainfo already
                // matches when the new object arrives.
                ctx.setMetainfo(clientMetaClass, false);
                ctx.setObject(value);
                // The display becomes visible only after a successful load. If the load fails, the
                // previous visibility is kept.
                ClientInfoContentPresenter.this.getDisplay().setVisible(true);
            }
        });
    }

    /**
     * Добавляет регистрацию свойства.
     * 
     * @param dto
     *            - DtObject
     * @param attr
     *            - Attribute
     */
    private void addPropertyRegistration(DtObject dto, final Attribute attr)
    {
        String attrCode = attr.getCode();
        // Skips codes that are already registered. This covers a second call for the same
        // attribute, for example when an asynchronous load finishes after another registration
        // path.
        if (propertyRegistrations.containsKey(attrCode))
        {
            return;
        }
        HasProperties.PropertyRegistration<Object> propertyRegistration =
                createProperty(attr, dto.getProperty(attrCode));
        propertyRegistrations.put(attrCode, propertyRegistration);

        // The debug id of the property widget is derived from the attribute code.
        DebugIdBuilder.ensureDebugId(propertyRegistration.getProperty(), attrCode);
    }

    /**
     * Создаёт собственный контекст.
     * 
     * @param sourceContext
     *            - DynaContext
     * @return DefaultDynaContext
     */
    private DefaultDynaContext createThisContext(DynaContext sourceContext)
    {
        DtObject object = sourceContext.getObject();
        DtObject client = null == object ? null : object.getProperty("client");
        // With no client, the context still gets a metaclass, that of AbstractBO, while its object
        // stays null.
        ClassFqn clientClassFqn = client != null ? client.getMetaClass() : Constants.AbstractBO.FQN;
        MetaClass clientMetaClass = metainfoService.getMetaClass(clientClassFqn);
        return new DefaultDynaContext(sourceContext, clientMetaClass, client);
    }

    /**
     * Подзагружает значение атрибута в dto.
     * 
     * @param dto
     *            - DtObject
     * @param attr
     *            - Attribute
     */
    private void resolveAttributeValue(final DtObject dto, final Attribute attr)
    {
        final String attrCode = attr.getCode();
        // Requests just this attribute's value, with the permission check done on the server and
        // the edit check turned off.
        dispatch.execute(new GetAttrValueWithCheckPermissionsAction(dto, attrCode).setCheckEdit(false),
                new BasicCallback<SimpleResult<Object>>()
                {
                    @Override
                    protected void handleFailure(Throwable t)
                    {
                        // A failure is only logged, at FINE level. That attribute then gets no
                        // property registration at all.
                        if (LOG.isLoggable(Level.FINE))
                        {
                            LOG.log(Level.FINE, t.getMessage(), t);
                        }
                    }

                    @Override
                    protected void handleSuccess(SimpleResult<Object> result)
                    {
                        // The value is written into the dto before registering, because
                        // addPropertyRegistration reads it from the dto.
                        dto.setProperty(attrCode, result.get());
                        addPropertyRegistration(dto, attr);
                    }
                });
    }
}
