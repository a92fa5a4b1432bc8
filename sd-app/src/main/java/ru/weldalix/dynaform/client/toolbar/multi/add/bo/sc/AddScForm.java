/*
 * Adds service-call specifics to the generic add form: the client of the new call, its contact
 * fields, default agreement, service and case, and a case-selection content in the layout.
 * createContext builds an AddScActionContext from the parent context. On fast create, when the
 * current user lacks a licence, the client switches to that user; the context then seeds the
 * client and defaults. After execute, a change of the "clientEmployee" field reloads the client
 * and refreshes contact info asynchronously. customizeProperties derives service time from the
 * agreement, then sets the client and fills contact fields that are still empty.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc;

import com.google.common.collect.Sets;
import com.google.inject.assistedinject.Assisted;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.CurrentUser;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.AddScActionContext;
import ru.weldalix.dynaform.client.actioncommand.DefaultAddActionContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddForm;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.SelectScCase;

public class AddScForm extends AddForm
{
    @Inject
    private SecurityHelper securityHelper;
    /**
     * Fills the default agreement, service and case from the client's metaclass when the context
     * is created.
     */
    @Inject
    private ServiceCallHelper serviceCallHelper;

    @Inject
    public AddScForm(@Assisted Form form, @Assisted ActionToolContext context, @Assisted MetaClass metaClass,
            @Assisted Collection<MetaClassLite> possibleCases, @Assisted Date date,
            @Assisted DtObject template)
    {
        super(form, context, metaClass, possibleCases, date, template, "");
    }

    @Override
    public void execute()
    {
        // The handler is added after super.execute so that formContext exists, and registering it
        // through formContext ties its removal to that context.
        super.execute();
        formContext.registerHandler(formContext.getEventBus().addHandler(FieldChangedEvent.getType(),
                new FieldChangedHandler()
                {

                    @Override
                    public void onFieldChanged(FieldChangedEvent e)
                    {
                        // Only this attribute code triggers a reload; changes to other fields are
                        // ignored.
                        if ("clientEmployee".equals(e.getAttribute().getCode()))
                        {
                            updateContactInfo();
                        }
                    }
                }));
    }

    /**
     * Reinitialises the AddScActionContext before the inherited case handling runs. formContext
     * must be an AddScActionContext, which createContext returns.
     */
    @Override
    public void onObjCaseChanged(@Nullable MetaClassLite metainfo)
    {
        ((AddScActionContext)formContext).reinit();

        super.onObjCaseChanged(metainfo);
    }

    @Override
    protected void buildFormContext(MetaClass metaClass,
            DtObject oldObject,
            DtObject newObject,
            Form updatedForm,
            PermissionHolder permissions)
    {
        // The select-case content is checked again on the rebuilt form, since buildFormContext may
        // install an updated form.
        super.buildFormContext(metaClass, oldObject, newObject, updatedForm, permissions);
        addSelectScContentIfAbsent(formContext.getForm());
    }

    @Override
    protected DefaultAddActionContext createContext()
    {
        LOG.log(Level.INFO, "Creating context...");
        // Everything below works on the local ctx, which is returned at the end.
        final AddScActionContext ctx = new AddScActionContext((DynaContext) context.getParentContext(), metaClass,
                possibleCases, metainfoUtils, form, template);

        final DynaContext parentContext = ctx.getParentContext();
        // Fails fast when there is no parent context. The casts to DefaultDynaContext in the
        // fast-create branch also require that concrete type.
        CommonUtils.assertNotNull(parentContext, "Parent context");
        DtObject parentContextObject = parentContext.getObject();

        CurrentUser currentUser = securityHelper.getCurrentUser();
        // Fast create by a user who is unlicensed, or not licensed for service calls, makes the
        // current user the client. The parent context's object and metainfo are replaced by that
        // user, and the full object is then loaded asynchronously.
        if (isFastCreate()
                && (!currentUser.isLicensed() || !securityHelper.isCurrentUserLicensed(Constants.ServiceCall.FQN)))
        {
            parentContextObject = currentUser.asDto();
            ((DefaultDynaContext) parentContext).setObject(parentContextObject, false);
            ((DefaultDynaContext) parentContext).setMetainfo(metainfoServiceSync.getMetaClass(parentContextObject
                    .getMetaClass()));
            // The callback runs after createContext has returned. Contact info is filled only when
            // the loaded object is an employee, while the client is set in either case.
            objectService.getObject(parentContextObject.getUUID(), new BasicCallback<DtObject>()
            {

                @Override
                public void handleSuccess(DtObject newClient)
                {
                    if (Constants.Employee.FQN.isSomeClass(newClient.getMetainfo()))
                    {
                        ctx.updateContactInfo(newClient);
                    }
                    ctx.setClient(newClient);
                }
            });
        }

        final DtObject object = ctx.getObject();
        // The new context must already hold an object before client properties are written to it.
        CommonUtils.assertObjectNotNull(object);

        // On the fast-create path this is the current user; otherwise it is the parent context's
        // object, and a null object leaves the client unset.
        setClientProperty(object, parentContextObject);

        addSelectScContentIfAbsent(form);

        // false means agreement, service and case are filled only where the new object has no
        // value yet.
        serviceCallHelper.updateDefaultAgreement(ctx, parentContext.getMetainfo(), false);
        LOG.log(Level.INFO, "Context created.");
        return ctx;
    }

    @Override
    protected void customizeContextProperties(IProperties properties)
    {
        // The "source" property takes precedence, and the client already on the form object is
        // only a fallback. With neither, client is set to null.
        DtObject client = (DtObject) properties.getProperty("source");
        DtObject contextObject = formContext.getObject();
        if (null == client && null != contextObject)
        {
            client = (DtObject) contextObject.getProperty("client");
        }
        properties.setProperty("client", client);
    }

    @Override
    protected void customizeProperties(IProperties properties, DtObject parentObject, DtObject object)
    {
        super.customizeProperties(properties, parentObject, object);

        // serviceTime copies the agreement's supportHours, and with no agreement it is left
        // untouched.
        DtObject contract = (DtObject) properties.getProperty("agreement");
        if (contract != null)
        {
            properties.setProperty("serviceTime", contract.getProperty("supportHours"));
        }
        // Fast create takes the client from the form object and skips the parent-based client
        // below, even when that client is null.
        if (isFastCreate() && null != formContext)
        {
            DtObject client = (DtObject) formContext.getObject().getProperty("client");
            properties.setProperty("client", client);
            customizeClientContactProperties(properties, object);
            return;
        }
        // Without a parent object, the client property stands in for it. With neither, the contact
        // fields and client stay as they are.
        if (null == parentObject)
        {
            parentObject = (DtObject) properties.getProperty("client");
        }
        if (null == parentObject)
        {
            return;
        }
        customizeClientContactProperties(properties, object);
        setClientProperty(properties, parentObject);
    }

    /**
     * Adds the case-selection content only when the given form lacks it; the new content's parent
     * is the layout of the form field.
     */
    private void addSelectScContentIfAbsent(Form addForm)
    {
        if (!SelectScCase.hasSelectScCaseContent(addForm))
        {
            SelectScCase content = new SelectScCase();
            content.setParent(form.getLayout());
            addForm.getLayout().getContent().add(content);
        }
    }

    /**
     * When no contact field is visible, only clientName is filled, from the client property mapped
     * to it in EMPL_CONTACT_ATTRS. Otherwise each visible field takes the service call object's
     * value. In both cases values already present are kept.
     */
    private void customizeClientContactProperties(IProperties properties, DtObject serviceCall)
    {
        Set<String> visibleContractFields = getVisibleContractInfoFields();
        // Ни одно из контактных полей не отображается на форме
        if (visibleContractFields.isEmpty())
        {
            setPropertyIfEmpty(properties, "clientName",
                    ((AddScActionContext) formContext).getClientProperty(Constants.EMPL_CONTACT_ATTRS.get("clientName")));
        }
        for (String contractFieldName : getVisibleContractInfoFields())
        {
            setPropertyIfEmpty(properties, contractFieldName,
                    serviceCall.getProperty(contractFieldName));
        }
    }

    /**
     * Codes of the form's attributes that are also keys of EMPL_CONTACT_ATTRS. Example: if the
     * form shows clientName and title, and only clientName is a key, the result is {clientName}.
     */
    private Set<String> getVisibleContractInfoFields()
    {
        return Sets.intersection(FunctionalIterables.make(formContext.getAttributes()).map(HasCode.CODE_EXTRACTOR).toSet(),
                Constants.EMPL_CONTACT_ATTRS.keySet());
    }

    /**
     * Устанавливает клиента по заданному объекту; если объект является сотрудником с родителем, клиент
     * задается вместе с родителем, иначе - от корня
     * 
     * @param properties - свойства, куда установить клиента
     * @param parentObject - объект, который становится клиентом
     */
    private void setClientProperty(IProperties properties, DtObject parentObject)
    {
        if (null == parentObject)
        {
            return;
        }
        final boolean isRoot = null == parentObject.getProperty("parent")
                || !parentObject.getMetainfo().isCaseOf(Constants.Employee.FQN);
        DtObject parent = isRoot ? TreeDtObject.ANY : (DtObject) parentObject
                .getProperty("parent");
        properties.setProperty("client", new SimpleTreeDtObject(parent,
                parentObject));
    }

    /**
     * Only a null value is replaced; any existing non-null value is kept.
     */
    private void setPropertyIfEmpty(IProperties properties, String property, Object value)
    {
        if (properties.getProperty(property) == null)
        {
            properties.setProperty(property, value);
        }
    }

    /**
     * Reloads the chosen client and refreshes contact info asynchronously. Contact info is cleared
     * with null when there is no client, or when the loaded client is not an employee. setClient
     * runs only after a client was actually loaded.
     */
    private void updateContactInfo()
    {
        final AddScActionContext addScFormContext = (AddScActionContext) formContext;
        DtObject clientObj = (DtObject) addScFormContext.getObject().getProperty(
                "client");
        if (clientObj != null)
        {
            objectService.getObject(clientObj.getUUID(), new BasicCallback<DtObject>()
            {

                @Override
                public void handleSuccess(DtObject newClient)
                {
                    if (Constants.Employee.FQN.isSomeClass(newClient.getMetainfo()))
                    {
                        addScFormContext.updateContactInfo(newClient);
                    }
                    else
                    {
                        addScFormContext.updateContactInfo(null);
                    }
                    addScFormContext.setClient(newClient);
                }
            });
        }
        else
        {
            addScFormContext.updateContactInfo(null);
        }
    }
}
