/*
 * Declares the localized strings for the service-time catalog admin pages as a GWT Messages
 * interface. The toolkit generates the implementation from message resources and uses Russian as
 * the default locale, and the Singleton annotation lets the injector share one instance.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface ServiceTimeMessages extends Messages
{
    String addExclusionDate();

    String addExclusionValidationFailed();

    String addPeriod();

    String addPeriodValidationFailed();

    String approval();

    String approve();

    /**
     * Methods with String arguments insert those arguments into placeholders of their message
     * pattern, in argument order.
     */
    String approveDeny(String value);

    String confirmApprove();

    String confirmDeleteExclusion(String value);

    String confirmEditServiceTime();

    String dayOfWeek();

    String deleteExclusionDate();

    String editExclusionDate();

    String editExclusionValidationFailed();

    String editPeriod();

    String editPeriodValidationFailed();

    String editServiceTime(String firstValue, String secondValue);

    String exclusionAddition();

    String exclusionDateAddition();

    String exclusionEditing();

    String exclusionPeriod();

    String oldVersionEditDeny(String value);

    String oldVersions();

    String periodAddition();

    String periodEditing();

    String periods();

    String servicetimeAttention();

    String servicetimeExclusions();

    String servicetimePeriods();

    String state();

    String usedVersions();

}
