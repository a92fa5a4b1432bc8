/*
 * Builds the list of license groups for the client and marks each one as available or not. Group
 * definitions come from the licensing service, and per-group employee counts come from an employee
 * DAO that is fetched from the Spring context on the first request. Only named groups can become
 * unavailable, when their usage reaches the licensed count. Super-user groups are passed with
 * false as the last DTO flag.
 */
package ru.weldalix.core.server.license;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.employee.EmployeeDao;
import ru.weldalix.core.server.license.conf.AbstractLicenseGroup;
import ru.weldalix.core.server.license.conf.NamedLicenseGroup;
import ru.weldalix.core.server.license.conf.SuperUserLicenseGroup;
import ru.weldalix.core.shared.licensing.GetLicensingGroupAction;
import ru.weldalix.core.shared.licensing.GetLicensingGroupResult;
import ru.weldalix.core.shared.licensing.LicenseGroupDto;

/**
 * Обработчик запроса {@link GetLicensingGroupAction}
 *
 */
@Component
public class GetLicensingGroupActionHandler
        extends TransactionalActionHandler<GetLicensingGroupAction, GetLicensingGroupResult>
{
    @Inject
    LicensingService licensingService;
    @Inject
    SpringContext springContext;
    /**
     * Not injected: stays null until ensureInitialized fills it on the first call.
     */
    EmployeeDao<Employee> dao;

    @Override
    public GetLicensingGroupResult executeInTransaction(GetLicensingGroupAction action, ExecutionContext context)
            throws DispatchException
    {
        ensureInitialized();
        // Maps a group id to the number of employees using it; a missing id counts as zero.
        Map<String, Integer> licenseUsages = dao.countEmployeesByLicense();
        ArrayList<LicenseGroupDto> res = Lists.newArrayList();
        for (AbstractLicenseGroup lg : this.licensingService.getLicenseGroups())
        {
            boolean available = true;
            // Example: a named group with count 5 and 5 employees gives 5 < 5, which is false, so
            // the group is unavailable; with 4 employees it is available.
            if (lg instanceof NamedLicenseGroup)
            {
                Integer count = licenseUsages.get(lg.getId());
                int c = count != null ? count.intValue() : 0;
                available = c < lg.getCount();
            }
            // Every other group gets true in the last constructor argument.
            boolean superLic = lg instanceof SuperUserLicenseGroup;
            res.add(new LicenseGroupDto(lg.getId(), lg.getTitle(), available, !superLic));
        }
        return new GetLicensingGroupResult(res);
    }

    private void ensureInitialized()
    {
        if (null == dao)
        {
            dao = this.springContext.getBean(EmployeeDao.class);
        }
    }
}
