/*
 * Handles POSTed events at /rsn/work and, for two event kinds, calls a function of the "rsn"
 * module script inside a transaction, authenticated as the user named by CPUSER_NAME.
 * workWithSession picks the branch, doInTransaction opens a TransactionTemplate, logs in as the
 * user from getUserDetails, runs the callback and restores the caller's authentication afterwards.
 * Inside each callback the script call is wrapped by the authorization service's all-permission
 * runner. Script failures are only logged and answered with the same OK response as success.
 */
package ru.weldalix.core.server.rsn;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.rest.HttpUtils;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Script;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

@Controller
@RequestMapping("/rsn")
public class RSNServiceController
{
    /**
     * Module code looked up in scriptStorageSrv on each handled request to get the script whose
     * functions are called.
     */
    private static final String RSN_MODULE_CODE = "rsn";
    /**
     * Script function names: SET_CLIENT_LINK receives addr, session UUID, deskCode and attrType,
     * the other receives addr, session UUID and cpuserName.
     */
    private static final String SET_CLIENT_LINK = "setClientLink";
    private static final String SET_SESSION_LOG_AND_CLOSE_SESSION = "setSessionLogAndCloseSession";

    @Inject
    private PlatformTransactionManager txManager;

    @Inject
    private CoreSecurityUtils securityUtils;

    @Inject
    private HttpUtils respronseUtils;

    @Inject
    private SuperUserDetailsService superUserDetailsService;

    @Inject
    private EmployeeUserDetailsService employeeUserDetailService;

    @Inject
    private ScriptStorageService scriptStorageSrv;

    @Inject
    private ScriptService scriptSrv;

    @Inject
    private AuthorizationRunnerService authorizationService;

    @Inject
    private MessageFacade messages;
    
    private static final Logger LOG = LoggerFactory.getLogger(RSNServiceController.class.getName());

    /**
     * Every request parameter defaults to an empty string, so none of them is ever null in the
     * branches below.
     */
    @ResponseBody
    @RequestMapping(value="/work", method = RequestMethod.POST)
    public ResponseEntity<String> workWithSession(@RequestParam(value = "EVENT", defaultValue = "") final String event,
            @RequestParam(value = "CPUSER_NAME", defaultValue = "") final String cpuserName,
            @RequestParam(value = "deskCode", defaultValue = "") final String deskCode,
            @RequestParam(value = "external_id", defaultValue = "") final String sessionUUIDs,
            @RequestParam(value = "addr", defaultValue = "") final String addr,
            @RequestParam(value = "attrType", defaultValue = "") final String attrType,
            HttpServletRequest request, HttpServletResponse response)
    {
        LOG.debug("event: " + event + ", cpuserName: " + cpuserName + ", deskCode: " + deskCode + ", sessionUUIDs: "
                + sessionUUIDs + ", addr: " + addr + ", attrType: " + attrType);

        // Only GETCODE requires a non-empty external_id; STOP skips that check, and an empty
        // external_id then splits to a single empty string, so the script receives "" as the UUID.
        if ("GETCODE".equals(event) && !sessionUUIDs.isEmpty())
        {
            return doInTransaction(cpuserName, new TransactionCallback<ResponseEntity<String>>()
            {

                @Override
                public ResponseEntity<String> doInTransaction(TransactionStatus status)
                {
                    try
                    {
                        // The module is fetched and a Script built on every call, so changes to
                        // the stored module take effect on the next request.
                        ModuleConf module = scriptStorageSrv.getModule(RSN_MODULE_CODE);
                        final Script script = new Script(module.getScript(), module.getScriptInfo());
                        authorizationService.runWithAllPermission(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Only the first comma-separated id is used: external_id "u1,u2"
                                // yields "u1".
                                String sessionUUID = sessionUUIDs.split(",")[0];
                                scriptSrv.executeFunction(script, SET_CLIENT_LINK, addr, sessionUUID, deskCode, attrType);
                            }
                        });
                        return respronseUtils.handleOk();
                    } catch (Exception e)
                    {
                        LOG.error(messages.getMessage("RSNServiceController.errorWhileSetClientLink"), e);
                        // Because the exception is caught and not rethrown, the
                        // TransactionTemplate sees a normal return and commits, and the caller
                        // gets OK.
                        return respronseUtils.handleOk();
                    }
                }
            });

        } else if ("STOP".equals(event))
        {
            return doInTransaction(cpuserName, new TransactionCallback<ResponseEntity<String>>()
            {

                @Override
                public ResponseEntity<String> doInTransaction(TransactionStatus status)
                {
                    try
                    {
                        ModuleConf module = scriptStorageSrv.getModule(RSN_MODULE_CODE);
                        final Script script = new Script(module.getScript(), module.getScriptInfo());

                        authorizationService.runWithAllPermission(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Same first-id rule as for GETCODE; cpuserName is passed as the
                                // last script argument.
                                String sessionUUID = sessionUUIDs.split(",")[0];
                                scriptSrv.executeFunction(script, SET_SESSION_LOG_AND_CLOSE_SESSION, addr, sessionUUID,
                                        cpuserName);
                            }
                        });
                        return respronseUtils.handleOk();
                    } catch (Exception e)
                    {
                        // As in the GETCODE branch, the error goes only to the log and the
                        // transaction still commits.
                        LOG.error(messages.getMessage("RSNServiceController.errorWhileSetSessionLogs"), e);
                        return respronseUtils.handleOk();
                    }
                }
            });
        }

        // Reached for any other event, and for GETCODE with an empty external_id; no work is done.
        return respronseUtils.handleOk();
    }

    /**
     * Выполняет трнзацию в собсвтенном контексте безопасности; после нее восстанавливается аутентификация
     * вызывающего.
     *
     * @param userName
     *            - имя пользователя из под которого нужно выпонить транзакцию.
     * @param operation
     *            - транзакционная операция.
     * @return результат выполнения операции.
     */
    private ResponseEntity<String> doInTransaction(final String userName, final TransactionCallback<ResponseEntity<String>> operation)
    {
        // A new template with the manager's default settings is built for each call, so each event
        // runs in its own transaction.
        TransactionTemplate tt = new TransactionTemplate(txManager);

        return tt.execute(new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(TransactionStatus status)
            {
                // The user is loaded before authentication is switched; if loading throws, the
                // exception leaves execute and the caller's authentication is untouched.
                UserDetails details = getUserDetails(userName);

                // authByUserDetails returns the authentication in place before the switch, which
                // the finally block puts back.
                Authentication previous = securityUtils.authByUserDetails(details);
                try
                {
                    return operation.doInTransaction(status);
                }
                finally
                {
                    // Running in finally restores the caller's identity even when the operation
                    // throws, so the thread does not keep the CPUSER_NAME login.
                    securityUtils.setAuthentication(previous);
                }
            }
        });
    }

    private UserDetails getUserDetails(String username)
    {
        // The superuser service is checked first; a name it knows is loaded only from it, all
        // others from the employee service.
        UserDetailsService service = superUserDetailsService.hasSuperUser(username) ? superUserDetailsService : employeeUserDetailService;
        return service.loadUserByUsername(username);
    }
}
