/*
 * Holds the string codes of the service time commands and a list that groups them.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import java.util.Arrays;
import java.util.List;

/**
 * Коды для команд расписания
 */
public interface ServiceTimeCommandCode
{
    String APPROVE = "approve";
    String COPY = "copyServiceTime";
    String ADD_EXCLUSION_DATE = "addExclusionDate";
    String ADD_PERIOD = "addPeriod";
    String EDIT_PERIOD = "editPeriod";
    String ADD_EXCLUSION = "addExclusion";
    String EDIT_EXCLUSION = "editExclusion";
    String DELETE_EXCLUSION = "deleteExclusion";

    /**
     * The list holds seven of the eight codes and leaves out COPY. Arrays.asList gives a
     * fixed-size list, so adding or removing codes at runtime throws.
     */
    List<String> SERVICE_TIME_COMMANDS = Arrays.asList(
            APPROVE,
            ADD_EXCLUSION_DATE,
            ADD_PERIOD,
            EDIT_PERIOD,
            ADD_EXCLUSION,
            EDIT_EXCLUSION,
            DELETE_EXCLUSION);
}
