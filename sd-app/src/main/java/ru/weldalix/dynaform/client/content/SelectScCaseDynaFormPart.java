/*
 * Form part for the agreement/service and case fields that also handles a form without a client.
 * The client UUID comes from the parent context's object, or from the form object's client when
 * there is no parent object, and the presenter replaces it through setClientUUID. While it is
 * null, both setup and refresh of the agreement/service field build an empty context with nothing
 * to select instead of the inherited behaviour. Once that context is ready, handlers on the form
 * context's bus keep the field in step with the object and rerun refreshProperties when attributes
 * used in scripts change.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.content.sccase.SelectScCaseFormPart;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Контент часть с полем Обращение
 * 
 */
public class SelectScCaseDynaFormPart extends SelectScCaseFormPart
{
    /**
     * Syncs the widget when the object's agreement or service no longer match what the form part
     * holds, e.g. after the presenter restores an older agreement; events for other attributes are
     * ignored.
     */
    final class AgreementServiceUpdater implements FieldChangedHandler
    {
        @Override
        public void onFieldChanged(FieldChangedEvent e)
        {
            String code = e.getAttribute().getCode();
            if (!"agreement".equals(code) && !"service".equals(code))
                return;
            DtObject object = ((FormContext) getContext()).getObject();
            DtObject realAgreement = object.getProperty("agreement");
            DtObject realService = object.getProperty("service");
            DtObject oldAgreement = getAgreement();
            DtObject oldService = getService();
            if (!Objects.equal(realService, oldService) || !Objects.equal(realAgreement, oldAgreement))
            {
                // Before the property is bound there is no widget to update.
                if (agreementServiceProperty == null)
                    return;
                agreementServiceProperty.setValue(agreementServicePP.getValue(realAgreement, realService), false);
                
                // When agreement/service is the main field, the case list is refreshed for the new
                // pair.
                if (getOrderSettings().isAgsMain())
                {
                    onRefresh("refreshCase");
                }
            }
        }
    }

    final class RefreshPropertiesByScript implements FieldChangedHandler
    {
        private final Set<String> relatedAttrs;

        public RefreshPropertiesByScript(ArrayList<String> relatedAttrs)
        {
            // Codes go into a set for fast lookup on every field event.
            this.relatedAttrs = Sets.newHashSet(relatedAttrs);
            
        }
        @Override
        public void onFieldChanged(FieldChangedEvent e)
        {
            if (relatedAttrs.contains(e.getAttribute().getCode()))
            {
                refreshProperties();
            }
        }
    }

    @Inject
    public SelectScCaseDynaFormPart(@Assisted("display") HasProperties display,
        @Assisted("context") FormContext context,
        @Nullable @Assisted("validation") Processor validation,
        @Assisted("possibleCases") Iterable<MetaClassLite> possibleCases,
        @Assisted("properties") IProperties properties, EventBus eventBus)
    {
        super(display, context, validation, possibleCases, properties, eventBus);
        // The parent context's object wins; the form object's client is used only when there is no
        // parent object, and if both are missing clientUUID keeps its current value.
        DtObject parentObject = context.getParentContext().getObject();
        DtObject contextObject = context.getObject();
        if (null == parentObject && null != contextObject)
        {
            parentObject = (DtObject) contextObject.getProperty("client");
        }
        if (null != parentObject)
        {
            clientUUID = parentObject.getUUID();
        }
    }
    
    /**
     * Устанавливается из презентера, при выборе нового клиента 
     */
    public void setClientUUID(@Nullable String clientUUID)
    {
        this.clientUUID = clientUUID;
    }
    
    @Override
    protected void afterBindCaseProperty()
    {
    }

    @Override
    protected void bindAgreementServicePropertyStyles()
    {
    }

    @Override
    protected void bindCasePropertyStyles()
    {
    }

    @Override
    protected IProperties getFiltrationProperties()
    {
        // Wraps the inherited properties in a new MapProperties before adding metaClass, falling
        // back to the form's current case; a null result from the superclass is returned as null.
        IProperties filtrationProperties = super.getFiltrationProperties();
        if (filtrationProperties != null)
        {
            filtrationProperties = new MapProperties(filtrationProperties);
            if (null == filtrationProperties.getProperty("metaClass"))
            {
                filtrationProperties.setProperty("metaClass", context.getMetainfo().getFqn());
            }
        }
        return filtrationProperties;
    }

    @Override
    protected void initAgreementServiceContext()
    {
        // Without a client no agreements can be offered: the set of cases with client agreements
        // is emptied and the context is marked as having nothing to select. Settings are still
        // loaded so the script parameters are set, with the callback tied to the context's ready
        // state.
        if (null == clientUUID)
        {
            casesWithClientAgs = Sets.newHashSet();
            updateAgreementServiceContext();
            agreementServiceContext.setNoElementsToSelect(true);
            metainfoService.getSettings(new BasicCallback<Settings>(agreementServiceContext.getReadyState())
            {
                @Override
                protected void handleSuccess(Settings value)
                {
                    agreementServiceContext.setScParameters(value.getScParameters());
                }
            });
            return;
        }
        else
        {
            super.initAgreementServiceContext();
        }
    }

    @Override
    protected void onAgreementServiceContextReady()
    {
        // The updater is registered on every ready call; the script handler only when the settings
        // list attributes used in scripts.
        registerHandler(getContext().getEventBus().addHandler(FieldChangedEvent.getType(),
            new AgreementServiceUpdater()));
        
        ArrayList<String> attrs = agreementServiceContext.getScParameters().getAttrsUsedInScripts();
        if (attrs.isEmpty())
        {
            return;
        }
        registerHandler(getContext().getEventBus().addHandler(FieldChangedEvent.getType(),
            new RefreshPropertiesByScript(attrs)));
    }

    @Override
    protected void refreshAgreementServiceProperty(
        AsyncCallback<HasProperties.Property<IAgreementService>> callback)
    {
        // Without a client the field is rebound to an emptied context for the current case, and
        // the callback receives the new property right away.
        if (null == clientUUID)
        {
            unbindAgreementServiceProperty();
            casesWithClientAgs = Sets.newHashSet();

            agreementServiceContext.setCurrentCase(currentFqn);
            agreementServiceContext.setHaveToReload(true);
            agreementServiceContext.setClientUuid(null);
            agreementServiceContext.setNoElementsToSelect(true);
            
            bindAgreementServiceProperty(agreementServiceContext);
            callback.onSuccess(agreementServiceProperty);
        }
        else
        {
            super.refreshAgreementServiceProperty(callback);
        }
    }
}
