/*
 * Read-only contract for agreements, combining core business-object, folder and state traits with
 * agreement fields and supplier references.
 */
package ru.weldalix.core.server.bo.agreement;

import java.util.Date;

import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItem;
import ru.weldalix.core.server.wf.HasState;

public interface IAgreement extends ICoreBO, HasFolders, HasState
{

    public String getDescription();

    public Date getEndDate();

    public String getInventoryNumber();

    ValueMapCatalogItem<?> getPriorityRule();

    ValueMapCatalogItem<?> getResolutionTimeRule();

    /**
     * Role snippets check this before getSupplierTeam, which counts only when this returns null.
     */
    public Employee getSupplierEmpoyee();

    public Team getSupplierTeam();

}
