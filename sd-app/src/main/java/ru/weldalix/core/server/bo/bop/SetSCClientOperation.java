/*
 * Sets the client attribute of a service call and guards the client fields with extra permissions.
 * validate and equalOldNewValues both lead into checkAdditionalMarkers. That method builds an
 * authorization context, puts the new value into its "source" property through setSourceProperty,
 * and checks each permission mapped to the operation id in ADDITIONAL_MARKERS. After storing the
 * value, performWithoutCheck copies the client employee's phone and email into the same process
 * when a new call is created with neither given.
 */
package ru.weldalix.core.server.bo.bop;

import java.util.Collection;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.IEmployee;
import ru.weldalix.core.server.bo.ou.IOU;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;

/**
 * Операция установки атрибута заказчика в заявке
 */
@Component
public class SetSCClientOperation extends SetAttrValueOperationWithCheck<ServiceCall, Object>
{
    /**
     * Event-модификаторы и дополнительные атрибуты, сверяемые при проверке прав
     */
    public static final Multimap<String, String> ADDITIONAL_MARKERS =
        ImmutableMultimap.of("clientEmployee", "AddToEmployee", "clientOU", "AddToOU", "clientTeam", "AddToTeam");

    @Override
    public void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Object oldValue,
            Object newValue)
    {
        super.performWithoutCheck(ctx, oldValue, newValue);

        // Runs only for a new call whose initial values give neither clientPhone nor clientEmail,
        // so values entered by the user are not overwritten; the employee is read back from the
        // object after super has stored it.
        if ("clientEmployee".contains(ctx.getId()) && ctx.getContext().isNewObject()
            && ctx.getContext().getInitialValues().getProperty("clientPhone") == null
            && ctx.getContext().getInitialValues().getProperty("clientEmail") == null)
        {
            IEmployee<?> empl = ctx.getContext().getObject().getClientEmployee();
            if (empl != null)
            {
                // Values are read without permission checks, and each property is paired with
                // addOperations so the process also runs the set operations for clientPhone and
                // clientEmail.
                ctx.setProperty("clientPhone", accessorHelper.getAttributeValueWithoutPermission(empl, "phonesIndex"));
                ctx.getProcess().addOperations("clientPhone");
                ctx.setProperty("clientEmail", accessorHelper.getAttributeValueWithoutPermission(empl, "email"));
                ctx.getProcess().addOperations("clientEmail");
            }
        }
    }

    /**
     * Проверка прав при модификации event-атрибутов clientEmployee, clientOU, clientTeam
     * 
     * @param ctx контекст
     * @param newValue новое значение
     */
    protected void checkAdditionalMarkers(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Object newValue)
    {
        // Clearing the value demands no extra permission.
        if (newValue == null)
            return;

        String ctxId = ctx.getId();
        // Choosing as client OU the OU the client employee already belongs to skips the check: if
        // the employee's parent is OU X and newValue is X, no permission is demanded.
        if ("clientOU".equals(ctxId))
        {
            IEmployee<?> empl = ctx.getContext().getObject().getClientEmployee();
            if (null != empl)
            {
                IOU ou = (IOU)empl.getParent();
                if (ou.equals(newValue))
                    return;
            }
        }

        AuthorizationContext atc = new BopAuthorizationContext(ctx.getContext(), operationHelper.getOldSubject(ctx
                .getContext()));
        setSourceProperty(atc, ctxId, newValue);

        // ADDITIONAL_MARKERS is a Guava multimap, so an id with no entry yields an empty
        // collection and the loop checks nothing; each of the three codes maps to exactly one
        // permission.
        Collection<String> permissions = ADDITIONAL_MARKERS.get(ctxId);
        for (String permission : permissions)
            authorize.checkPermission(atc, permission);
    }

    @Override
    protected void equalOldNewValues(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Object value)
    {
        super.equalOldNewValues(ctx, value);

        // Setting the same value again still demands the permission, but only for clientOU.
        if ("clientOU".equals(ctx.getId()))
            checkAdditionalMarkers(ctx, value);
    }

    @Override
    protected void validate(AtomOperationContext<IHasObjectBOContext<ServiceCall>> ctx, Object oldValue, Object newValue)
    {
        super.validate(ctx, oldValue, newValue);
        checkAdditionalMarkers(ctx, newValue);
    }

    /**
     * Формирует значение свойства "source" для корректной установки event-прав
     * 
     * @param atc контекст авторизации
     * @param ctxId id свойства
     * @param newValue новое значение свойства
     */
    private void setSourceProperty(AuthorizationContext atc, String ctxId, Object newValue)
    {
        // Если свойство уже установлено, не сбрасываем его
        if (atc.hasProperty("source"))
            return;

        // Проверка event-атрибута
        if (ADDITIONAL_MARKERS.containsKey(ctxId))
            atc.setProperty("source", newValue);

    }

}
