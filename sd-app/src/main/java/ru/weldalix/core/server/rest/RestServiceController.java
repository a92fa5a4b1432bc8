package ru.weldalix.core.server.rest;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.mutable.MutableObject;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;
import org.springframework.web.multipart.support.DefaultMultipartHttpServletRequest;
import org.springframework.web.servlet.HandlerMapping;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.Base64;
import ru.weldalix.commons.shared.utils.EnumUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDownloadHelper;
import ru.weldalix.core.server.filestorage.FileStorageHelper;
import ru.weldalix.core.server.license.ImportLicenseService;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.rest.logging.RestLogStatistics;
import ru.weldalix.core.server.rest.statistic.RestStatistics;
import ru.weldalix.core.server.script.api.accesskeys.AccessKey;
import ru.weldalix.core.server.script.api.accesskeys.AccessKeyDao;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.wf.HasState;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.ExecScriptAction;
import ru.weldalix.core.shared.dispatch.ExecScriptResponse;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.CheckUsageException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.ImportMetainfoAction;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLiteImpl;
import ru.weldalix.sec.server.Constants;
import ru.weldalix.sec.server.SDAuthenticationEntryPoint;
import ru.weldalix.sec.server.employee.EmployeeUserDetailsService;
import ru.weldalix.sec.server.superuser.SuperUserDetailsService;

/*
 * REST сервис для СД
 **/
@Controller
@RequestMapping("/rest")
public class RestServiceController
{
    /**
     * The values are matched case-insensitively against the redir parameter, for example "inner"
     * to INNER.
     */
    public enum RedirectType
    {
        NONE,
        INNER,
        OUTER,
        CUSTOM
    }

    // ключи биндингов, передаваемых в скрипты
    private static final String RESPONSE_BINDING_KEY = "response";
    private static final String REQUEST_BINDING_KEY = "request";
    private static final String REQUEST_CONTENT_BINDING_KEY = "requestContent";
    // constants
    public static final String REST_PATH = "services/rest"; //$NON-NLS-1$
    /**
     * This is the name Spring Security gives an anonymous authentication by default. It is used to
     * tell anonymous callers apart.
     */
    public static final String ANONYMOUS_USER = "anonymousUser";
    // const
    private static final String ACCESS_KEY = "accessKey";
    private static final String REQUEST_MODE_EDIT = "edit";
    private static final String REQUEST_MODE_CREATE = "create";
    /**
     * Stripped from the request mode so that the m2m variants are validated like create and edit.
     */
    private static final String M2M_SUFFIX = "-m2m";
    private static final Logger LOG = LoggerFactory.getLogger(RestServiceController.class.getName());
    @Inject
    protected AuthorizationService authorize;

    @Inject
    private HttpUtils httpUtils;

    @Inject
    private CommonUtils commonUtils;
    @Inject
    private MappingService mappingService;

    @Inject
    private PlatformTransactionManager txManager;

    @Inject
    private MessageFacade messages;
    @Inject
    private AccessKeyDao accessKeyDao;

    @Inject
    private SDAuthenticationEntryPoint entryPoint;
    @Inject
    private SuperUserDetailsService superUserDetailsService;
    @Inject
    private EmployeeUserDetailsService employeeUserDetailService;
    @Inject
    private CoreSecurityUtils securityUtils;
    @Inject
    private Dispatch dispatch;
    @Inject
    private ResolverUtils resolverUtils;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private RestStatistics statistics;

    @Inject
    private ImportLicenseService importLicenseService;
    @Inject
    private AuthenticationManager authenticationManager;

    @Inject
    private AccessorHelper accessorHelper;

    @Inject
    private SystemChecker systemChecker;

    @Inject
    private UploadService service; // сервис загрузки файлов
    /**
     * Set in init and used in destroy to unregister the same MBean.
     */
    private ObjectName statisticName;
    // атрибут сессии с параметрами запроса, сохранёнными перед открытием окна авторизации,
    // для последующего редиректа в исходный запрос (сохраняются только единожды)
    private static final String STASHED_REQUEST_PARAMETERS_ATTR = "restStashedRequestParameters";

    @Inject
    private AuthorizationRunnerService authorizeRunner;
    @Inject
    private transient FileDownloadHelper downloadHelper;

    /**
     * Basic rest service for adding attachments
     * @param uuid - идентификатор бизнес-объекта(создаваемого или редактируемого ранее)
     * @param attrCode - код аттрибута типа "связанные файлы", в котором хранится вложение
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param request - запрос
     * @param response - ответ
     * @return - ответ (HTTP 201 или 500)
     */
    @ResponseBody
    @RequestMapping(value = "/add-file/{uuid}", method = RequestMethod.POST)
    @RestLogStatistics
    public ResponseEntity<String> addFile(@PathVariable("uuid") final String uuid,
            @RequestParam(value = "attrCode", required = false) final String attrCode,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                // Only multipart requests can carry files. Any other request type gets a 500
                // naming its class.
                if (request instanceof DefaultMultipartHttpServletRequest)
                {
                    DefaultMultipartHttpServletRequest defaultMultipartHttpServletRequest =
                            (DefaultMultipartHttpServletRequest) request;
                    String relation = null;
                    IUUIDIdentifiable obj = commonUtils.getByUUID(uuid);
                    // Without an attribute code, the relation stays null and the files are
                    // attached without one.
                    if (!StringUtilities.isEmpty(attrCode))
                    {
                        // The relation is looked up on the metaclass that declares the attribute,
                        // which may be a parent of the object's class.
                        MetaClass mc = metainfoService.getMetaClass(obj);
                        relation = FileStorageHelper.getRelation(mc.getAttribute(attrCode).getDeclaredMetaClass(),
                            attrCode);
                    }
                    // Every file of every multipart field is attached. A field with several files
                    // gives several attachments.
                    for (Iterator<String> fileIter = defaultMultipartHttpServletRequest
                        .getFileNames(); fileIter.hasNext();)
                    {
                        String fieldName = fileIter.next();
                        List<MultipartFile> files = defaultMultipartHttpServletRequest.getFiles(fieldName);
                        for (MultipartFile file : files)
                        {
                            attachFile(obj, file, relation);
                        }
                    }
                    return HttpUtils.responseWithJsonHeader(messages.getMessage("operation.OK"), HttpStatus.CREATED);
                }
                return HttpUtils.responseWithJsonHeader(
                    "Request has wrong type " + request.getClass().getName(), HttpStatus.INTERNAL_SERVER_ERROR);
            }

            private void attachFile(final IUUIDIdentifiable obj, final MultipartFile file, final String relation)
            {
                try
                {
                    commonUtils.attachFile(obj, relation, file.getOriginalFilename(), file.getContentType(), "",
                        file.getBytes());
                }
                catch (IOException e)
                {
                    // Wrapping in an unchecked exception lets it escape the callback, so
                    // TransactionTemplate rolls back the files attached so far.
                    throw new FxException(e);
                }
            }
        });
    }

    /**
     * Rest service for creating business objects based editor.
     * Пример: {@code https://server:port/services/rest/create/employee/@{'name':'test',state:'master_employeeOnSickAllowance','login':'test'}/}} - метод вернет JSON с UUID созданного объекта и редиректом на bo
     * Пример: {@code https://server:port/services/rest/create/greeting-layout@{"head":"<table><tr><td>hi</td></tr></table>","name":"default"}/@{redir:'none'}}} - метод вернет JSON с UUID созданного объекта
     * @param fqnString - FQN метакласса (например, employee)
     * @param redir - вид редиректа. { 'none', 'inner', 'outer', 'custom' }
     * @param mode - режима открытия редактора объектов { 'view', 'edit', 'self', 'new' }
     * @param objectParams - параметры редиректа
     * @param type - В connect.page появляется дополнительное сообщение зависимости от этого параметра (React)
     *  { 'created', 'edited', 'deleted', 'objectNotFound' }
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param func - имя проверки
     * @param params - параметры функции
     * @param request - запрос
     * @param response - ответ
     * @return - ответ в зависимости от redir и type: JSON сервися или Connect.page или html страницы или др.
     */
    @ResponseBody
    @RequestMapping(value = "/create/{fqn}/**", method = {RequestMethod.GET, RequestMethod.POST})
    @RestLogStatistics
    public ResponseEntity<String> createM2H(@PathVariable("fqn") final String fqnString,
            @RequestParam(value = "redir", defaultValue = "none") final String redir,
            @RequestParam(value = "mode", defaultValue = "") final String mode,
            @RequestParam(value = "objparams", defaultValue = "") final String objectParams,
            @RequestParam(value = "messageCode", defaultValue = "") final String type,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            @RequestParam(value = "func", defaultValue = "") final String func,
            @RequestParam(value = "params", defaultValue = "") final String params,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                // The path within the handler mapping, for example "/create/employee/@{...}/", is
                // passed as the attribute source. getProperties takes the JSON from it or from the
                // body.
                IUUIDIdentifiable obj = createObject(fqnString, //
                        (String)request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE), request);
                return performRedirect(obj, redir, mode, objectParams, type, func, params, accessKey, request,
                        response);
            }
        });
    }

    /**
     * Rest service for creating business objects based editor.
     * Пример: {@code https://server:port/services/rest/create-m2m/holder/@{'name':'test'}/?accessKey=KEY} - метод вернет JSON
     * @param fqnString - FQN метакласса (например, employee)
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param request - запрос
     * @param response - ответ
     * @return - ответ сервиса в формате JSON
     */
    @ResponseBody
    @RequestMapping(value = "/create-m2m/{fqn}/**", method = {RequestMethod.GET, RequestMethod.POST})
    @RestLogStatistics
    public ResponseEntity<String> createM2M(@PathVariable("fqn") final String fqnString,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                IUUIDIdentifiable obj = createObject(fqnString, //
                        (String)request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE), request);
                JsonObject dto = mappingService.transform(obj, new JsonObject());
                return HttpUtils.responseWithJsonHeader(dto.toString(), HttpStatus.CREATED);
            }
        });
    }

    /**
     * Удаление записи по UUID
     * Пример: {@code http://<server-name>:<port-name>/services/rest/delete/[bo_uuid]/} - метод вернет JSON с UUID удаленного объекта
     * @param uuid - UUID удаляемого бизнес-объекта
     * @param redir - вид редиректа. { 'none', 'inner', 'outer', 'custom' }
     * @param mode - режима открытия редактора объектов { 'view', 'edit', 'self', 'new' }
     * @param objectParams - параметры редиректа
     * @param type - В connect.page появляется дополнительное сообщение зависимости от этого параметра (React)
     *  { 'created', 'edited', 'deleted', 'objectNotFound' }
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param func - имя проверки
     * @param params - параметры функции
     * @param request - запрос
     * @param response - ответ
     * @return - ответ в зависимости от redir и type: JSON сервися или Connect.page или html страницы или др.
     */
    @ResponseBody
    @RequestMapping(value = "/delete/{uuid}", method = {RequestMethod.GET, RequestMethod.POST, RequestMethod.DELETE})
    @RestLogStatistics
    public ResponseEntity<String> delete(@PathVariable("uuid") final String uuid,
            @RequestParam(value = "redir", defaultValue = "none") final String redir,
            @RequestParam(value = "mode", defaultValue = "") final String mode,
            @RequestParam(value = "objparams", defaultValue = "") final String objectParams,
            @RequestParam(value = "messageCode", defaultValue = "") final String type,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            @RequestParam(value = "func", defaultValue = "") final String func,
            @RequestParam(value = "params", defaultValue = "") final String params,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                // The object is deleted before the redirect, and null is passed, so "self" mode
                // cannot target it.
                IUUIDIdentifiable obj = commonUtils.getByUUID(uuid);
                commonUtils.delete(obj);
                return performRedirect(null, redir, mode, objectParams, type, func, params, accessKey, request,
                        response);
            }
        });
    }

    /**
     * Rest service for edit business objects based editor.
     * Пример: {@code https://server:port/services/rest/edit/<uuid>/decription:'test'/?accessKey=KEY} - метод вернет JSON с UUID отредактированного объекта
     * Пример: {@code https://server:port/services/rest/edit/<uuid>/decription:'test'/?accessKey=KEY&redir=outer&func=sdPage&params=10&objparams=obj_uuid&mode=view&messageCode=edited} - метод вернет JSON с редиректом на bo
     * @param uuid - UUID отрерактируемого бизнес-объекта
     * @param redir - вид редиректа. { 'none', 'inner', 'outer', 'custom' }
     * @param mode - режима открытия редактора объектов { 'view', 'edit', 'self', 'new' }
     * @param objectParams - параметры редиректа
     * @param type - В connect.page появляется дополнительное сообщение зависимости от этого параметра (React)
     *  { 'created', 'edited', 'deleted', 'objectNotFound' }
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param func - имя проверки
     * @param params - параметры функции
     * @param request - запрос
     * @param response - ответ
     * @return - ответ в зависимости от redir и type: JSON сервися или Connect.page или html страницы или др.
     */
    @ResponseBody
    @RequestMapping(value = "/edit/{uuid}/**", method = {RequestMethod.GET, RequestMethod.PUT, RequestMethod.POST})
    @RestLogStatistics
    public ResponseEntity<String> editM2H(@PathVariable("uuid") final String uuid,
            @RequestParam(value = "redir", defaultValue = "none") final String redir,
            @RequestParam(value = "mode", defaultValue = "") final String mode,
            @RequestParam(value = "objparams", defaultValue = "") final String objectParams,
            @RequestParam(value = "messageCode", defaultValue = "") final String type,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            @RequestParam(value = "func", defaultValue = "") final String func,
            @RequestParam(value = "params", defaultValue = "") final String params,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                editObject(uuid, request);
                return performRedirect(null, redir, mode, objectParams, type, func, params, accessKey, request,
                        response);
            }
        });
    }

    /**
     * Rest service for edit business objects based editor
     * Пример: {@code https://server:port/services/rest/edit-m2m/<uuid>/decription:'test'/?accessKey=KEY} - метод вернет JSON с отредактированными данными
     * @param uuid - UUID отрерактируемого бизнес-объекта
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param request - запрос
     * @param response - ответ
     * @return - ответ сервиса в формате JSON
     */
    @ResponseBody
    @RequestMapping(value = "/edit-m2m/{uuid}/**", method = {RequestMethod.GET, RequestMethod.PUT, RequestMethod.POST})
    @RestLogStatistics
    public ResponseEntity<String> editM2M(@PathVariable("uuid") final String uuid,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                // The object returned by the edit is what gets serialized, not the one loaded
                // before.
                IUUIDIdentifiable newObj = editObject(uuid, request);
                JsonObject dto = mappingService.transform(newObj, new JsonObject());
                return HttpUtils.responseWithJsonHeader(dto.toString(), HttpStatus.OK);
            }
        });
    }

    /**
     * Выполнение скрипта, переданного файлом в multipart-запросе
     * Пример: {@code https://server:port/services/rest/exec/?accessKey=KEY} - метод вернет JSON с результатом операции
     * curl: {@code curl -l -F script=@script.fx https://server:port/services/rest/exec/?accessKey=KEY}
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param script - файл с текстом скрипта, который необходимо выполнить
     * @return - ответ в формате JSON
     */
    @ResponseBody
    @RequestMapping(value = "/exec", method = RequestMethod.POST)
    @RestLogStatistics
    public ResponseEntity<String> exec(@RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            @RequestParam("script") final MultipartFile script)
    {
        Authentication authentication = null;
        try
        {
            // Unlike exec by function, the uploaded script runs as the key's user, not as the
            // super user.
            authentication = authByAccessKey(accessKey);
            String scriptToExecute;
            try (InputStream inputStream = script.getInputStream())
            {
                scriptToExecute = IOUtils.toString(inputStream);
            }
            ExecScriptResponse result = dispatch
                    .execute(new ExecScriptAction(null, scriptToExecute));
            return HttpUtils.responseWithJsonHeader(result.getResult(), HttpStatus.OK);
        }
        catch (DispatchException e)
        {
            throw new FxException(e);
        }
        catch (IOException e)
        {
            // A failure to read the uploaded script gets a localized message instead of the I/O
            // error.
            throw new FxException(messages.getMessage("RestServiceController.exec.error.script.param"), true);
        }
        finally
        {
            if (authentication != null)
                securityUtils.setAuthentication(authentication);
        }
    }

    /**
     * Выполнение функции скрипта GET-запросом.
     *
     * Пример: {@code https://server:port/services/rest/exec/?accessKey=KEY&func=функция&params=параметры} - метод вернет JSON с результатом операции
     *
     * @param accessKey - ключ доступа, полученный при помощи метода get-access-key
     * @param func - функция для выполнения
     * @param params - параметры для функции
     * @param request - тело запроса
     * @param response - тело ответа
     * @return - ответ в формате JSON
     */
    @ResponseBody
    @RequestMapping(value = "/exec", method = RequestMethod.GET)
    @RestLogStatistics
    public ResponseEntity<String> execByGet(@RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            @RequestParam("func") final String func,
            @RequestParam("params") final String params,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return exec(accessKey, func, params, request, response);
    }

    @ResponseBody
    @RequestMapping(value = "/exec-post", method = RequestMethod.POST)
    @RestLogStatistics
    public ResponseEntity<String> execByPost(@RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            @RequestParam("func") final String func,
            @RequestParam("params") final String params,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return exec(accessKey, func, params, request, response);
    }

    /**
     * Rest service for finding business objects
     * Пример: {@code https://server:port/services/rest/find/incident/@{'OPERATOR':'employee$25','REGDATE':'2015-09-09','COMMONIMPACT':'80'}/?accessKey=KEY} - метод вернет JSON со списком найденных объектов
     * @param fqnString - FQN метакласов(например, employee)
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param request - запрос
     * @param inAttr - Атрибут, в котором вернутся найденные объекты
     * @param response - ответ
     * @return - ответ в формате JSON(со списком найденных объектов)
     */
    @ResponseBody
    @RequestMapping(value = "/find/{fqn}/**", method = {RequestMethod.GET, RequestMethod.POST})
    @RestLogStatistics
    public ResponseEntity<String> find(@PathVariable("fqn") final String fqnString,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            final HttpServletRequest request,
            @RequestParam(value = "inAttr", defaultValue = "") final String inAttr,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                MapProperties properties = getProperties(fqnString, //
                        (String)request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE), request);

                Collection<IUUIDIdentifiable> result = commonUtils.find(fqnString, properties);
                String content = mappingService.transform(result,
                        new MappingService.ObjectCreator<IUUIDIdentifiable, JsonObject>()
                {
                    @Override
                    public JsonObject create(final IUUIDIdentifiable from)
                    {
                        return new JsonObject();
                    }
                }).toString();
                // Without inAttr, the JSON array is the whole body.
                if (StringUtilities.isEmpty(inAttr))
                    return HttpUtils.responseWithJsonHeader(content, HttpStatus.OK);
                JsonObject json = new JsonObject();
                // With inAttr, the array is stored as a string value under that key, not as a
                // nested array.
                json.addProperty(inAttr, content);
                return HttpUtils.responseWithJsonHeader(json.toString(), HttpStatus.OK);
            }
        });
    }

    /**
     * Rest service for getting business object by uuid
     * Пример: {@code http://<server-name>:<port-name>/services/rest/get/[bo_uuid]/} - метод вернет JSON с данными из объекта
     * @param uuid - UUID выбираемого бизнес-объекта
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param request - запрос
     * @param response - ответ
     * @return - JSON с данными из объекта
     */
    @ResponseBody
    @RequestMapping(value = "/get/{uuid}", method = RequestMethod.GET)
    @RestLogStatistics
    public ResponseEntity<String> get(@PathVariable("uuid") final String uuid,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                IUUIDIdentifiable obj = commonUtils.getByUUID(uuid);
                JsonObject dto = mappingService.transform(obj, new JsonObject());
                return HttpUtils.responseWithJsonHeader(dto.toString(), HttpStatus.OK);
            }
        });
    }

    /**
     * Добавляет в ответ на http-запрос ключ, который позволяет обращаться к REST-сервису
     * от имени пользователя, указанного в заголовке HTTP_AUTH_LOGIN
     *
     * Пример: {@code https://server:port/services/rest/get-access-key/} - метод вернет текст ключа
     * @param livetime
     *     - срок жизни ключа в минутах. При значении null создается одноразовый ключ. Если указано 0 или отрицательное
     *     значение, генерируется исключение
     * @param request - запрос
     * @return - ответ сервиса в формате JSON
     */
    @ResponseBody
    @RequestMapping(value = "/get-access-key", method = {RequestMethod.GET, RequestMethod.POST})
    @RestLogStatistics
    public ResponseEntity<String> getAccessKey(
            /** время (в минутах), в течение которого можно использовать созданный ключ  */
            @RequestParam(value = "livetime", required = false) Integer livetime,
            HttpServletRequest request)
    {
        // Key creation requires admin credentials in the headers before the live time is even
        // validated.
        checkAdminHttpAuth(request, "Creating access key is not allowed for you."); //$NON-NLS-1$
        // Null gives a one-time key. Zero or a negative value throws IllegalArgumentException.
        Preconditions.checkArgument(livetime == null || livetime > 0, "Access key live time should be positive"); //$NON-NLS-1$

        AccessKey accessKey = new AccessKey();
        {
            // The key acts as the user named in HTTP_AUTH_LOGIN, the same login that passed the
            // admin check.
            accessKey.setUsername(request.getHeader("HTTP_AUTH_LOGIN")); //$NON-NLS-1$
            // Возможны два режима работы:
            // 1) одноразовые ключи
            // 2) ключи с дедлайном - свойство deadline установлено
            if (livetime == null)
            {
                accessKey.setDisposable();
            }
            else
            {
                // The deadline is an absolute time. For example, livetime=30 gives a key valid
                // until now plus 30 minutes.
                accessKey.setDeadline(DateTime.now().plusMinutes(livetime).toDate());
            }
            // The saved instance is used because its UUID is the key text returned to the caller.
            accessKey = accessKeyDao.save(accessKey);
        }
        return HttpUtils.responseWithJsonHeader(accessKey.getUuid(), HttpStatus.OK);
    }

    /**
     * Получить содержимое файла (НЕ JSON)
     * Пример: {@code http://<server-name>:<port-name>/services/rest/get-file/[file_uuid]/} - метод вернет содержимое файла
     * @param uuid - UUID файла
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param request - запрос
     * @param response - ответ
     * @return - ответ(то же, что и response)
     */
    @RequestMapping(value = "/get-file/{uuid}", method = RequestMethod.GET)
    @RestLogStatistics
    public Object getFile(@PathVariable("uuid") final String uuid,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<HttpServletResponse>()
        {
            @Override
            public HttpServletResponse doInTransaction(final TransactionStatus status)
            {
                processFile(uuid, request, response);
                return response;
            }
        });
    }

    /**
     * Получить содержимое файла (НЕ JSON)
     * Пример: {@code https://server:port/services/rest/get-file-by-func/?accessKey=KEY&func=getEmpsTest&params=''} - метод вернет содержимое файла
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param func - имя проверки, которая возвращает идентификатор файла
     * @param params - параметры функции
     * @param request - запрос
     * @param response - ответ
     * @return - ответ(то же, что и response)
     */
    @RequestMapping(value = "/get-file-by-func", method = RequestMethod.GET)
    @RestLogStatistics
    public Object getFileByFunc(@RequestParam("func") final String func,
            @RequestParam("params") final String params,
            @RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        return doInTransaction(accessKey, request, response, new TransactionCallback<HttpServletResponse>()
        {
            @Override
            public HttpServletResponse doInTransaction(final TransactionStatus status)
            {
                // The function's response body is taken as the file UUID. An error text there
                // fails the "file" prefix check in processFile.
                String uuid = exec(accessKey, func, params, request, response).getBody();
                processFile(uuid, request, response);
                return response;
            }
        });
    }

    /**
     * Установка лицензии
     * Пример: {@code http://<server-name>:<port-name>/services/rest/install-license/} - JSON с результатом операции
     * @param license - сообщение в формате multipart/form-data
     * @param request - запрос
     * @return - ответ сервиса в формате JSON
     */
    @ResponseBody
    @RequestMapping(value = "/install-license", method = RequestMethod.POST)
    @RestLogStatistics
    public ResponseEntity<String> installLicense(@RequestParam("license") final CommonsMultipartFile license,
            final HttpServletRequest request)
    {
        checkAdminHttpAuth(request, "Installing the license is not allowed for you."); //$NON-NLS-1$

        // License installation authenticates by admin headers, not by access key, so it opens its
        // own transaction.
        TransactionTemplate tt = new TransactionTemplate(txManager);
        return tt.execute(new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                try
                {
                    importLicenseService.importLicense(license.getFileItem());
                }
                catch (Exception ex)
                {
                    // Errors become an error response inside the callback, so TransactionTemplate
                    // sees a normal return rather than an exception.
                    return httpUtils.handleError(ex);
                }
                return httpUtils.handleOk();
            }
        });
    }

    /**
     * Проверяет состояние системы при помощи systemChecker.
     * При обнаружении проблемы возвращается ответ с ошибкой.
     * @return - если проблем не обнаружено вернет 200
     */
    @ResponseBody
    @RequestMapping(value = {"/40x-secret-check-status", "/check-status"},
            method = {RequestMethod.GET, RequestMethod.HEAD})
    @InvokeTimeLimiter.LimitInvokeFrequency(value = 20 * 1000L, timeout = 5 * 1000L)
    @RestLogStatistics
    public ResponseEntity<String> statusCheck()
    {
        SystemChecker.CheckResult checkSystemResult = systemChecker.checkSystem();
        return checkSystemResult.isCorrect()
                ? httpUtils.handleOk()
                : httpUtils.handleError(checkSystemResult.getException());
    }

    /**
     * Загрузка метаданных
     * Пример: {@code http://<server-name>:<port-name>/services/rest/upload-metainfo/} - добавление файла(метод вернет JSON с результатом)
     * @param request - запрос
     * @param response - ответ
     * @return - ответ сервиса в формате JSON
     * @param accessKey - ключ доступа полученный при помощи метода get-access-key
     * @param metainfo - файл с метаданными
     */
    @ResponseBody
    @RequestMapping(value = "/upload-metainfo", method = RequestMethod.POST)
    @RestLogStatistics
    public ResponseEntity<String> uploadMetainfo(@RequestParam(value = ACCESS_KEY, defaultValue = "") final String accessKey,
            @RequestParam("metainfo") final CommonsMultipartFile metainfo,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {

        return doInTransaction(accessKey, request, response, new TransactionCallback<ResponseEntity<String>>()
        {
            @Override
            public ResponseEntity<String> doInTransaction(final TransactionStatus status)
            {
                // The file is stored first, and the import refers to it by the returned UUID.
                final String uuid = service.add(metainfo.getFileItem());
                try
                {
                    dispatch.execute(new ImportMetainfoAction(uuid));
                }
                catch (DispatchException e)
                {
                    // Wrapping in an unchecked exception rolls back the transaction, including the
                    // stored upload.
                    throw new FxException(e);
                }
                return HttpUtils.responseWithJsonHeader(messages.getMessage("operation.OK"), HttpStatus.OK);
            }
        });
    }

    /**
     * Разбирает JSON с атрибутами (возможно, закодированный в Base64 с префиксом "40x") в свойства
     * @param metaClass - метакласс, атрибуты которого разбираются
     * @param attributes - атрибуты в формате JSON
     * @return - свойства
     */
    protected MapProperties prepareAttributes(final MetaClass metaClass, String attributes)
    {
        // Empty or null attributes yield empty properties rather than a parse error.
        if (StringUtilities.isEmpty(attributes))
            return new MapProperties();
        // Values with the "40x" prefix carry URL-safe Base64 after it. The prefix is stripped
        // before decoding.
        if (attributes.startsWith("40x"))
        {
            attributes = Base64.urlBase64ToString(attributes.substring("40x".length()));
        }
        // The text must be a JSON object. A top-level array or primitive fails in getAsJsonObject.
        JsonObject jsonObj = new JsonParser().parse(attributes).getAsJsonObject();
        MapProperties properties = new MapProperties();
        for (Map.Entry<String, JsonElement> e : jsonObj.entrySet())
        {
            JsonElement value = e.getValue();
            // Array elements are each taken as strings, so an array attribute becomes a list of
            // strings.
            if (value.isJsonArray())
            {
                List<String> result = Lists.newArrayList();
                JsonArray array = (JsonArray)value;
                for (JsonElement el : array)
                {
                    result.add(el.getAsString());
                }
                properties.setProperty(e.getKey(), result);
            }
            else if (value.isJsonObject())
            {
                // обрабатываем атрибуты с JSON в качестве значения
                Attribute attribute = metaClass.getAttribute(e.getKey());
                // Object values are resolved by the attribute's type code. This needs the
                // attribute to exist in the metaclass.
                properties.setProperty(e.getKey(), //
                    resolverUtils.resolv(attribute.getType().getCode(), new ResolverContext(attribute, value), e.getKey()));
            }
            else
            {
                // A JSON null is kept as a null property, distinct from a missing key. Other
                // primitives are stored as their string form.
                properties.setProperty(e.getKey(), value.isJsonNull() ? null : value.getAsString());
            }
        }
        return properties;
    }

    /**
     * Метод обрабатывает параметры запроса
     * @param request - запрос клиента
     * @param metaClass - метакласс, с которым сопоставляются входные данные из HTTP-запроса
     * @param properties - привязка атрибутов из HTTP-запроса к элементам обрабатываемого МК
     * @param obj - UUID бизнес объект для команды "/edit"
     */
    protected void processRequestParameters(final HttpServletRequest request,
            final MetaClass metaClass,
            final IProperties properties,
            final IUUIDIdentifiable obj)
    {

        Iterator<String> it = Iterators.forEnumeration(request.getParameterNames());

        while (it.hasNext())
        {
            String paramName = it.next();
            // Query parameters named like attributes are set after the JSON has been parsed, so
            // they override the JSON value of the same attribute. The access key is never stored
            // as an attribute, even if the metaclass has one with that code.
            if (metaClass.hasAttribute(paramName) && !paramName.equals(ACCESS_KEY))
            {
                properties.setProperty(paramName, request.getParameter(paramName));
            }
        }
        checkMetaClassAttributes(request, metaClass, properties, obj);
    }

    /**
     * В сессии пользователя устанавливает anchor, который установлен в запросе
     * @param request - запрос клиента
     */
    protected void putAnchorToSession(final HttpServletRequest request)
    {
        if (request.getSession() == null)
            return;
        if (request.getParameterMap().containsKey("anchor"))
        {
            String parameter = request.getParameter("anchor");
            // The attribute is set to "" instead of null because setting a null session attribute
            // removes it. This way "anchor present but empty" stays distinguishable from "absent".
            request.getSession().setAttribute("anchor", null == parameter ? "" : parameter);
        }
        else
        {
            // Without the parameter, any anchor left from an earlier request in the same session
            // is dropped.
            request.getSession().removeAttribute("anchor");
        }
    }

    /**
     * Метод-деструктор. При уничтожении бина снимает регистрацию MBean статистики.
     * @throws Exception
     */
    @PreDestroy
    void destroy() throws Exception
    {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // This unregisters under the name set in init, so init must have run.
        mbs.unregisterMBean(statisticName);
    }

    /**
     * Метод инициализатор. При создании бина регистрирует MBean статистики для мониторинга.
     * @throws Exception
     */
    @PostConstruct
    void init() throws Exception
    {
        // The name is fixed, so a second instance in the same JVM fails registration with
        // InstanceAlreadyExistsException.
        statisticName = new ObjectName("ru.weldalix.rest:type=RestStatistic");
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        mbs.registerMBean(statistics, statisticName);
    }

    /**
     * Аутентификация по ключу доступа
     * @param uuid - ключ доступа
     * @return - предыдущая аутентификация, которую нужно восстановить после выполнения запроса
     */
    private Authentication authByAccessKey(final String uuid)
    {
        if (StringUtilities.isEmpty(uuid))
        {
            // An empty key is accepted only for a caller who is already signed in. Their own
            // authentication is returned, and the finally blocks set it back after the call.
            if (!ANONYMOUS_USER.equals(securityUtils.getAuthentication().getName()))
                return securityUtils.getAuthentication();
            throw new AuthorizeException(messages.getMessage("RestServiceController.emptyAccessKey"), true);
        }

        AccessKey accessKey = accessKeyDao.obtain(uuid);
        // The user named in the key determines the identity for the whole request.
        UserDetails details = getUserDetails(accessKey.getUsername());
        return securityUtils.authByUserDetails(details);
    }

    /**
     * Проверка пользователя на админа по http-заголовкам HTTP_AUTH_LOGIN и HTTP_AUTH_PASSWD
     * @param request - запрос клиента
     * @param errorMessage - сообщение об ошибке
     */
    private void checkAdminHttpAuth(final HttpServletRequest request, final String errorMessage)
    {
        String login = request.getHeader("HTTP_AUTH_LOGIN"); //$NON-NLS-1$
        String password = request.getHeader("HTTP_AUTH_PASSWD"); //$NON-NLS-1$
        // The header values are wrapped in a User with no authorities purely to build the token.
        // Bad credentials make authenticate throw before the admin check.
        User user = new User(login, password, Collections.emptyList());
        Authentication auth = authenticationManager.authenticate(
                new UsernamePasswordAuthenticationToken(user, user.getPassword()));
        // Valid credentials without the admin authority still fail with the given message.
        if (!auth.getAuthorities().contains(Constants.GRANTED_AUTHORITY_ADMIN))
            throw new FxException(errorMessage);
    }

    /**
     * Обрабатывает запрос к МК
     * @param request - запрос клиента
     * @param metaClass - обрабатываемый метакасс
     * @param properties - прплученные свойства запрошенных элементов обрабатываемого МК
     * @param obj - UUID бизнес объект для команды "/edit"
     */
    private void checkMetaClassAttributes(final HttpServletRequest request,
            final MetaClass metaClass,
            final IProperties properties,
            final IUUIDIdentifiable obj)
    {
        // The request mode is the first path segment after "/rest/". For example,
        // "/rest/create-m2m/holder/@{...}/" becomes "create-m2m/holder/@{...}/", then
        // "create-m2m", and after the suffix is stripped, "create". The path must contain another
        // '/' after the segment, or substring gets -1.
        String requestMode = request.getPathInfo().replace("/rest/", "");
        requestMode = requestMode.substring(0, requestMode.indexOf('/'));
        // M2M requests share the create/edit rules. The flag only selects the shorter error text
        // without the operation preamble.
        boolean isM2M = requestMode.endsWith(M2M_SUFFIX);
        if (isM2M)
            requestMode = StringUtilities.removeEnd(requestMode, M2M_SUFFIX);

        for (String attrCode : properties.propertyNames())
        {
            // Request parameters are added only for attributes the metaclass has, so an unknown
            // code here can only come from the JSON attributes.
            if (!metaClass.hasAttribute(attrCode))
            {
                String messagePreambleCode = null;
                String messageCode = null;

                // Only create and edit reject unknown attributes. Any other mode, such as find,
                // lets them through unchecked.
                switch (requestMode)
                {
                case REQUEST_MODE_CREATE:
                    messagePreambleCode = "OperationHelper.added"; //$NON-NLS-1$
                    messageCode = "metainfoValidation.attributeAccessError"; //$NON-NLS-1$
                    break;
                case REQUEST_MODE_EDIT:
                    messagePreambleCode = "OperationHelper.changed"; //$NON-NLS-1$
                    messageCode = "MetaClassImpl.attributeNotFound"; //$NON-NLS-1$
                    break;
                default:
                    break;
                }
                // A null preamble means a mode without validation, so the unknown attribute is
                // ignored rather than reported.
                if (null != messagePreambleCode)
                {
                    String notFoundMessage = messages.getMessage(messageCode, metaClass.getFqn(), attrCode);
                    String errorMessage = isM2M
                            ? notFoundMessage
                            : messages.getMessage(messagePreambleCode,
                                    metaClass.getFqn(),
                                    null != obj ? obj.getUUID() : "",
                                    notFoundMessage);

                    throw new CheckUsageException(errorMessage);
                }
            }
            else
            {
                // Known attributes are never rejected here; they can only produce log warnings.
                checkMetaClassAttributeWarnings(requestMode, metaClass, attrCode, properties, obj);
            }
        }
    }

    /**
     * Выводит предупреждения при некоректных атрибутах
     * @param requestMode - REQUEST_MODE_CREATE или REQUEST_MODE_EDIT. Присылаются
     * @param metaClass - проверяемый метакласс
     * @param attrCode - код проверяемого атрибута
     * @param properties - все свойства, пришедшие в HTTP-запросе
     * @param obj - UUID бизнес объект для команды "/edit"
     */
    private void checkMetaClassAttributeWarnings(final String requestMode,
            final MetaClass metaClass,
            final String attrCode,
            final IProperties properties,
            final IUUIDIdentifiable obj)
    {
        Attribute attr = metaClass.getAttribute(attrCode);
        // атрибута нет или он обязателен при создании - проверки не нужны
        if (null == attr // если атрибута нет в описании системы, вышли
                || (REQUEST_MODE_CREATE.equals(requestMode) && attr.isRequired()))
            return;
        // These system attributes are set through their own mechanisms and are skipped without
        // warnings.
        if (// если атрибут системный и
        attr.isHardcoded() //
                // является одним из атрибутов, которые пропускаются без проверки
                && ("state".equals(attrCode) || "metaClass".equals(attrCode)
                    || "massProblem".equals(attrCode) || "masterMassProblem".equals(attrCode)
                    || "responsibleEmployee".equals(attrCode) || "responsibleTeam".equals(attrCode)))
            return;

        // A non-editable attribute only produces a warning; the request continues and the value is
        // still passed on.
        if (!attr.isEditable())
        {
            // вывод предупреждения, чтобы можно было оценить глобальные ошибки
            if (REQUEST_MODE_CREATE.equals(requestMode))
            {
                logAttributeWarning(requestMode, metaClass.getFqn().toString(), attrCode, //
                    messages.getMessage("RestServiceController.attrNotEditable", attr.getTitle()));
            }
            else if (REQUEST_MODE_EDIT.equals(requestMode) && null != obj)
            {
                logAttributeWarning(requestMode, obj.getUUID(), attrCode, //
                    messages.getMessage("RestServiceController.attrNotEditable", attr.getTitle()));
            }
        }
        else
        {
            // проверка атрибута на возможность редактирования в жц
            if (metaClass.isHasWorkflow())
            {
                checkMetaClassAttributeWorkflow(requestMode, metaClass, attr, properties, obj);
            }
        }
    }

    /**
     * Выводит предупреждения при некоректных атрибутах жц
     * @param requestMode - REQUEST_MODE_CREATE или REQUEST_MODE_EDIT. Присылаются
     * @param metaClass - проверяемый метакласс
     * @param attr - атрибут из проверяемого метакласса
     * @param properties - все свойства, пришедшие в HTTP-запросе
     * @param obj - UUID бизнес объект для команды "/edit"
     */
    private void checkMetaClassAttributeWorkflow(final String requestMode,
            final MetaClass metaClass,
            final Attribute attr,
            final IProperties properties,
            final IUUIDIdentifiable obj)
    {
        boolean isCreate = REQUEST_MODE_CREATE.equals(requestMode);
        // Workflow checks on edit need an object that carries its state.
        boolean isEdit = REQUEST_MODE_EDIT.equals(requestMode) && obj instanceof HasState;
        if (!(isCreate || isEdit))
            return;

        String uuid = isCreate //
                ? metaClass.getFqn().toString() //
                : obj.getUUID();

        // A new object is checked against the workflow's original state. An edited object is
        // checked against its stored state.
        State currentState = metaClass.getWorkflow().getOriginalState();
        String currentStateCode = currentState.getCode();
        if (isEdit)
        {
            currentStateCode = ((HasState)obj).getState();
            currentState = metaClass.getWorkflow().getState(currentStateCode);
        }
        // The target state is the requested "state" property, or the current state when none is
        // sent.
        String newStateCode = properties.hasProperty("state")
                ? (String)properties.getProperty("state")
                : currentStateCode;
        State newState = metaClass.getWorkflow().getState(newStateCode);
        // An unknown target state code ends the check without a warning.
        if (null == newState)
            return;
        // Without a transition, only the current state's settings matter.
        if (currentStateCode.equals(newStateCode))
        {
            if (!isAttributeEditableInState(attr.getCode(), currentState))
            {
                logAttributeWarning(requestMode, uuid, attr.getCode(),
                    messages.getMessage("RestServiceController.attrNotEditableInCurrentState", //
                        currentState.getTitle(), attr.getTitle()));
            }
        }
        else
        {
            if (!isAttributeEditableInTransition(attr.getCode(), currentState, newState))
            {
                logAttributeWarning(requestMode, uuid, attr.getCode(),
                    messages.getMessage("RestServiceController.attrNotEditableInTransition", //
                        currentState.getTitle(), newState.getTitle(), attr.getTitle()));
            }
        }
    }

    /**
     * Creates a new object based on the specified MC.
     *
     * @param fqnString - MC's FQN
     * @param attributes - attributes for the new object
     * @param request - current request
     * @return - the new object
     */
    private IUUIDIdentifiable createObject(final String fqnString, final String attributes, final HttpServletRequest request)
    {
        IProperties properties = getProperties(fqnString, attributes, request);
        return commonUtils.create(fqnString, properties);
    }

    /**
     * Метод будет открывать транзакцию и устанавливать контекст безопасности для выполнения запрошенного обработчика
     *
     * @param accessKey - ключ доступа к запросу, в транзакции определяем пользователя, от которого будет выполняться запрос
     * @param request - запрос
     * @param response - ответ
     * @return результат выполнения запроса
     */
    private <T> T doInTransaction(final String accessKey,
            final HttpServletRequest request,
            final HttpServletResponse response,
            final TransactionCallback<T> operation)
    {
        // The stash is read before anything else because restoreRequestParameters below may
        // redirect using it. The flag keeps the state seen at entry, so the transaction knows a
        // redirect has already been sent.
        Map<String, String[]> stashedParameters = getStashedRequestParameters(request);
        // A stash is only treated as present when the map is non-empty. An empty parameter map
        // saved before login leads to no redirect, and the request runs normally.
        final boolean isRequestParametersStashed = stashedParameters != null && !stashedParameters.isEmpty();
        try
        {
            // Only an anonymous GET without a key reaches the login window. The entry point writes
            // the response itself, so null is returned and the operation is never run.
            if (needToRedirectInLoginWindow(accessKey, request))
            {
                // Parameters are stashed before commence so that they exist when the user comes
                // back after logging in.
                stashRequestParameters(request);
                entryPoint.commence(request, response, null);
                return null;
            }
            // When a stash exists, this sends a redirect to the original URI rebuilt from the
            // stashed parameters. The response is then committed, which is why the transaction
            // below returns null without running the operation.
            restoreRequestParameters(request, response);
        }
        catch (IOException | ServletException e)
        {
            throw new FxException(e);
        }
        TransactionTemplate tt = new TransactionTemplate(txManager);
        return tt.execute(new TransactionCallback<T>()
        {
            @Override
            public T doInTransaction(TransactionStatus status)
            {
                Authentication authentication = null;
                try
                {
                    // This fails with an exception for an anonymous caller without a key. In that
                    // case authentication stays null, and the finally block neither restores the
                    // context nor clears the stash.
                    authentication = authByAccessKey(accessKey);
                    // the redirect to the original request has already been sent
                    if (isRequestParametersStashed)
                    {
                        // Authentication still runs first, so the stash is cleared in finally only
                        // after a successful login. This makes the redirect back happen once.
                        return null;
                    }
                    return operation.doInTransaction(status);
                }
                finally
                {
                    // The value returned by authByAccessKey is put back into the security context
                    // after the operation, whether it ended normally or with an exception.
                    if (authentication != null)
                    {
                        securityUtils.setAuthentication(authentication);
                        LOG.debug("Removing the stashed request parameters.");
                        // getSession(false) does not create a session just to remove an attribute.
                        HttpSession session = request.getSession(false);
                        if (session != null)
                        {
                            session.removeAttribute(STASHED_REQUEST_PARAMETERS_ATTR);
                        }
                    }
                }
            }
        });
    }

    /**
     * Edits an existing object based on the specified param
     *
     * @param uuid - uuid of an edited object
     * @param request - current request
     * @return - the edited object
     */
    private IUUIDIdentifiable editObject(final String uuid, final HttpServletRequest request)
    {
        final IUUIDIdentifiable obj = commonUtils.getByUUID(uuid);
        final MetaClass metaClass = metainfoService.getMetaClass(obj);
        // Edit takes the metaclass from the stored object, not from the path, so the attributes
        // are validated against the object's real class.
        final IProperties properties = getProperties(metaClass.getFqn().toString(), //
            (String)request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE), request, obj);

        // Only the listed permissions the user already holds on this object are granted for the
        // edit call. Nothing the user lacks is added.
        GrantedPermission gp = new GrantedPermission(metaClass.getFqn());
        List<String> permissionToCheck = Lists.newArrayList("DeleteObject", "massProblemManipulation",
                "ChangePasswd", "ChangeObjectType", "MoveObject");
        for (String permission : permissionToCheck)
        {
            if (authorize.hasPermission(obj, permission))
            {
                gp.permit(permission);
                LOG.debug("we have permission for " + permission);
            }
        }
        // The edit runs with those granted permissions in place. Every property is still checked
        // explicitly below before commonUtils.edit.
        return authorizeRunner.callWithGrantedPermission(gp, new Callable<IUUIDIdentifiable>()
        {
            @Override
            public IUUIDIdentifiable call() throws Exception
            {
                for (String property : properties.propertyNames())
                {
                    if ("state".equals(property))
                    {
                        // The current state is read without a permission check so that the
                        // transition can be checked even if the state attribute itself is not
                        // readable.
                        String beginState = (String)accessorHelper.getAttributeValueWithoutPermission(obj, property);
                        String endState = (String)properties.getProperty(property);
                        // A state change is checked as a transition from the stored state to the
                        // requested one, not as an attribute edit.
                        authorize.checkChangeStatePermission((IHasMetaInfo)obj, new TransitionLiteImpl(beginState, endState));
                    }
                    else
                    {
                        // Every other property needs edit permission for that attribute. The first
                        // failure stops the edit before anything is written.
                        authorize.checkEditAttrPermission((IHasMetaInfo)obj, property);
                    }
                }
                return commonUtils.edit(obj, properties);
            }
        });
    }

    /**
     * Выполняет переданный скрипт
     * @param accessKey - ключ доступа
     * @param func - скрипт к выполнению
     * @param params - параметры функции
     * @param request - запрос
     * @param response - ответ
     * @return - ответ в формате JSON на результат выполнения скрипта
     */
    private ResponseEntity<String> exec(final String accessKey,
            final String func,
            final String params,
            final HttpServletRequest request,
            final HttpServletResponse response)
    {
        Authentication authentication = null;
        try
        {
            authentication = authByAccessKey(accessKey);
            // Any non-OK validation response is returned to the client as it is.
            ResponseEntity<String> validationResult = httpUtils.isValidFunc(func, params);
            if (!validationResult.getStatusCode().equals(HttpStatus.OK))
            {
                return validationResult;
            }

            // The call is built as "return func(params)". For example, func=sdPage and params=10
            // give "return sdPage(10)". Validation above must pass first.
            final String scriptToExecute = String.format("return %s(%s)", func, params);
            Map<?, ?> requestContent = HttpUtils.getRequestContent(request);
            Map<String, Object> httpBindings = Maps.newHashMap();
            httpBindings.put(REQUEST_BINDING_KEY, request);
            httpBindings.put(REQUEST_CONTENT_BINDING_KEY, requestContent);
            httpBindings.put(RESPONSE_BINDING_KEY, response);
            final MutableObject result = new MutableObject();

            // The function runs as the super user, with the HTTP request, its parsed content and
            // the response bound for the script.
            authorizeRunner.runAsSuperUser("script", "script", new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ExecScriptResponse scriptResult = dispatch
                                .execute(new ExecScriptAction(null, scriptToExecute, httpBindings, true));
                        result.setValue(scriptResult);
                    }
                    catch (DispatchException e)
                    {
                        // A dispatch failure is only logged here, leaving result empty, which the
                        // caller turns into a 500 below.
                        LOG.error("Error executing script by GET", e);
                    }
                }
            });

            if (result.getValue() == null)
            {
                return HttpUtils.responseWithJsonHeader("Internal error during executing script",
                        HttpStatus.INTERNAL_SERVER_ERROR);
            }
            return HttpUtils.responseWithJsonHeader(((ExecScriptResponse)result.getValue()).getResult(), HttpStatus.OK);
        }
        finally
        {
            // This restores the authentication returned by authByAccessKey, also when validation
            // returned early.
            if (authentication != null)
                securityUtils.setAuthentication(authentication);
        }
    }

    /**
     * Читает тело запроса
     * @param request - запрос
     * @return - тело запроса строкой
     */
    private String getJsonFromRequest(final HttpServletRequest request)
    {
        StringBuffer jb = new StringBuffer();
        String line = null;
        try
        {
            // Line breaks are dropped while reading, which leaves a JSON body's meaning unchanged
            // outside string values.
            BufferedReader reader = request.getReader();
            while ((line = reader.readLine()) != null)
            {
                jb.append(line);
            }
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
        return jb.toString();
    }

    /**
     * @param fqnString - FQN метакласса (например, employee)
     * @param attributes - attributes in format json
     * @param request - request
     * @return Properties
     */
    private MapProperties getProperties(final String fqnString, final String attributes, final HttpServletRequest request)
    {
        return this.getProperties(fqnString, attributes, request, null);
    }

    /**
     * @param fqnString - FQN метакласса (например, employee)
     * @param attributes - attributes in format json
     * @param request - request
     * @param obj - UUID бизнес объект для команды "/edit"
     * @return Properties
     */
    private MapProperties getProperties(final String fqnString,
            final String attributes,
            final HttpServletRequest request,
            final IUUIDIdentifiable obj)
    {

        MapProperties properties = new MapProperties();
        // The FQN from the path selects the metaclass used to resolve JSON object values and to
        // validate attributes.
        ClassFqn fqn = ClassFqn.parse(fqnString);

        MetaClass metaClass = metainfoService.getMetaClass(fqn);
        // Attributes come from the path only when it holds a '{'. Otherwise, including an empty
        // path, the request body is read as the JSON.
        if (StringUtilities.isEmptyTrim(attributes) || !attributes.contains("{"))
        {
            String json = getJsonFromRequest(request);
            properties = prepareAttributes(metaClass, json);
        }
        else
        {
            try
            {
                // The whole request URI is decoded with the request's character encoding, because
                // the attributes may have been percent-encoded in the path.
                String decodedUrl = URLDecoder.decode(request.getRequestURI(), request.getCharacterEncoding());
                // The text runs from the first '{' up to the last '}', and the closing brace is
                // appended because the end index is exclusive. For example,
                // ".../create/employee/@{'name':'test'}/" gives "{'name':'test'}".
                String attrs = decodedUrl.substring(decodedUrl.indexOf('{'), decodedUrl.lastIndexOf('}')) + "}";
                properties = prepareAttributes(metaClass, attrs);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new FxException(e);
            }
        }
        // Parameter processing, including the metaclass validation that may throw, runs for both
        // path and body sources.
        processRequestParameters(request, metaClass, properties, obj);
        return properties;
    }

    private UserDetails getUserDetails(final String username)
    {
        // A super user name takes precedence; any other name is loaded as an employee.
        UserDetailsService service = !superUserDetailsService.hasSuperUser(username)
                ? employeeUserDetailService
                : superUserDetailsService;
        return service.loadUserByUsername(username);
    }

    /**
     * Проверки возможности редактировать переданный аттрибут 'как-либо вообще' в переданном состоянии
     * @param attrCode - переданный атрибут
     * @param currentState - переданное состояние
     * @return - признак, редактируем или нет
     */
    private boolean isAttributeEditableInState(final String attrCode, final State currentState)
    {
        // A state with no setting for the attribute does not restrict it.
        StateSetting stateSettings = currentState.getStateSetting(attrCode);
        // если для атрибута не определены настройки - он в принципе редактируется
        return null == stateSettings || stateSettings.isCanEdit();
    }

    /**
     * Проверка возможности редактировать переданный аттрибут 'при переходах'
     * @param attrCode - переданный атрибут
     * @param oldState - старое состояние
     * @param newState - новое состояние
     * @return - признак, редактируем или нет
     */
    private boolean isAttributeEditableInTransition(final String attrCode, final State oldState, final State newState)
    {
        StateSetting oldStateSettings = oldState.getStateSetting(attrCode);
        // During a transition, an attribute counts as editable if the old state allows editing or
        // has a post-fill setting, meaning a non-zero value.
        if (null == oldStateSettings || oldStateSettings.isCanEdit() || oldStateSettings.getPostFill() != 0)
            return true;
        StateSetting newStateSettings = newState.getStateSetting(attrCode);
        // Otherwise, the new state decides by allowing editing or having a non-zero pre-fill. A
        // state without settings for the attribute always allows it.
        return null == newStateSettings || newStateSettings.isCanEdit() || newStateSettings.getPreFill() != 0;
    }

    private void logAttributeWarning(final String requestMode, final String uuid, final String attrCode, final String message)
    {
        // Only create and edit produce a warning. For example, "edit [bo = '<uuid>', attribute =
        // 'title']" is logged for edit, with the metaclass FQN used on create.
        String callFormat = null;
        switch (requestMode)
        {
        case REQUEST_MODE_CREATE:
            callFormat = requestMode //$NON-NLS-1$
                    + " [metaclass = '%s', attribute = '%s']";
            break;
        case REQUEST_MODE_EDIT:
            callFormat = requestMode //$NON-NLS-1$
                    + " [bo = '%s', attribute = '%s']";
            break;
        default:
            break;
        }
        if (null != callFormat)
        {
            String callFormatted = String.format(callFormat, uuid, attrCode);
            LOG.warn(messages.getMessage("RestServiceController.attributeWarning", callFormatted, message));
        }
    }

    private boolean needToRedirectInLoginWindow(String accessKey, HttpServletRequest request)
    {
        // Non-GET requests without a key never see the login window. They fail in authByAccessKey
        // instead.
        return Strings.isNullOrEmpty(accessKey) && ANONYMOUS_USER.equals(securityUtils.getAuthentication().getName())
                && RequestMethod.GET.name().equals(request.getMethod());
    }

    private ResponseEntity<String> performRedirect(IUUIDIdentifiable obj,
            String redirectType,
            String mode,
            String objectParams,
            String messageCode,
            String func,
            String params,
            String accessKey,
            HttpServletRequest request,
            HttpServletResponse response)
    {
        ResponseEntity<String> result = HttpUtils.responseWithJsonHeader(
                "Internal error during executing script. Unknown redirect type.",
                HttpStatus.NOT_ACCEPTABLE);
        // The redir value is matched case-insensitively. An unknown value returns the 406 built
        // above.
        if (!EnumUtils.isValidEnum(RedirectType.class, redirectType.toUpperCase()))
        {
            return result;
        }
        switch (RedirectType.valueOf(redirectType.toUpperCase()))
        {
            case NONE:
                // NONE answers 201 even for delete and edit.
                result = HttpUtils.responseWithJsonHeader(messages.getMessage("operation.OK"), HttpStatus.CREATED);
                break;
            case INNER:
                String redirObjectParams = objectParams;
                // "self" applies only when an object exists, which means create. Delete and edit
                // pass null, so objparams is used as given.
                if (obj != null && !StringUtilities.isEmptyTrim(mode) && "self".equalsIgnoreCase(mode))
                {
                    redirObjectParams = obj.getUUID();
                }
                result = httpUtils.performInnerRedirect(request, response, redirObjectParams, mode, messageCode, accessKey);
                break;
            case OUTER:
                result = httpUtils.performOuterRedirect(response, func, params);
                break;
            case CUSTOM:
                result = httpUtils.showCustomPage(func, params);
                break;
            default:
                break;
        }
        return result;
    }

    private void processFile(String uuid, HttpServletRequest request, HttpServletResponse response)
    {
        // The UUID prefix is checked before the cast to File, so other object UUIDs give "File is
        // not found" instead of a ClassCastException.
        if (!"file".equals(UuidHelper.toPrefix(uuid)))
        {
            throw new FxException("File is not found: " + uuid);
        }
        File file = (File)commonUtils.getByUUID(uuid);
        // Permission is checked before any headers or content are written, because once the body
        // is streamed the response can no longer become an error.
        downloadHelper.checkViewPermission(request, response, file);
        // Headers must precede the content, since they are ignored after the response is
        // committed.
        downloadHelper.fillFileResponseHeaders(request, response, file);
        downloadHelper.sendContent(response, file);
    }

    private void restoreRequestParameters(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // параметры были сохранены перед авторизацией - перенаправляем в исходный запрос
        Map<String, String[]> requestParameters = getStashedRequestParameters(request);
        // Only a non-empty stash causes a redirect. A missing or empty stash leaves the request
        // untouched.
        if (requestParameters != null && !requestParameters.isEmpty())
        {
            StringBuilder uri = new StringBuilder();
            uri.append(request.getRequestURI());
            uri.append('?');
            for (Map.Entry<String, String[]> entry : requestParameters.entrySet())
            {
                // Only the first value of each parameter is kept, and blank ones are skipped. If
                // every value is blank, the target ends with a bare '?'.
                if (entry.getValue() != null && !StringUtilities.isEmptyTrim(entry.getValue()[0]))
                {
                    uri.append(entry.getKey());
                    uri.append('=');
                    uri.append(entry.getValue()[0]);
                    uri.append('&');
                }
            }
            // The '&' after the last pair is trimmed. For example, "?a=1&b=2&" becomes "?a=1&b=2".
            response.sendRedirect(StringUtilities.removeEnd(uri.toString(), "&"));
        }
    }

    private void stashRequestParameters(HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        // If a stash already exists, a repeated trip to the login window does not overwrite the
        // original request's parameters.
        if (session.getAttribute(STASHED_REQUEST_PARAMETERS_ATTR) == null)
        {
            // A TreeMap copy keeps the parameters after the request ends and sorts them by name,
            // so the redirect lists them alphabetically.
            session.setAttribute(STASHED_REQUEST_PARAMETERS_ATTR,
                    new TreeMap<String, String[]>(request.getParameterMap()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String[]> getStashedRequestParameters(HttpServletRequest request)
    {
        // A session is not created just to look for a stash.
        HttpSession session = request.getSession(false);
        return session == null
                ? null
                : (Map<String, String[]>)session.getAttribute(STASHED_REQUEST_PARAMETERS_ATTR);
    }
}
