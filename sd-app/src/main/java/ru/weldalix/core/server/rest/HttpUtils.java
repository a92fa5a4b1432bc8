/*
 * Builds HTTP replies for REST handlers and validates and runs script-backed redirect and page
 * requests. Plain-text replies go through response, which pads short bodies, and JSON replies go
 * through responseWithJsonHeader; handleError and handleOk wrap them. performOuterRedirect and
 * showCustomPage first pass func and params through isValidFunc, then run a "return func(params);"
 * script through the dispatcher inside runAsSuperUser and use its text as a URL or a page body.
 * performInnerRedirect validates its inputs with isValidRedirectParams, which may run a restModule
 * script itself, then redirects to an operator dialog anchor.
 */
package ru.weldalix.core.server.rest;

import static ru.weldalix.commons.shared.utils.EnumUtils.isValidEnum;
import static ru.weldalix.commons.shared.utils.StringUtilities.isEmptyTrim;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.lang.mutable.MutableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.ScriptStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.dispatch.ExecScriptAction;
import ru.weldalix.core.shared.dispatch.ExecScriptResponse;

/**
 * Вспомогательный класс для запросов rest-подсистемы
 */
@Component
public class HttpUtils
{
    /**
     * A redirect mode is accepted when its upper-cased form names one of these values;
     * isValidRedirectParams also accepts "uuid" by treating it as CARD.
     */
    private static enum Modes
    {
        CARD,
        ADD,
        EDIT,
        SELF;
    }

    private static final Logger LOG = LoggerFactory.getLogger(HttpUtils.class.getName());
    /** Стратегия перенаправления запроса. */
    private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();
    public static final String SELF = "self";
    /**
     * Anchor prefix for card-like redirects; as an input mode it is validated as CARD.
     */
    private static final String DEFAULT_REDIRECT_MODE = "uuid";
    /**
     * Минимальная длина текстового ответа; более короткие ответы дополняются пробелами
     */
    private static final int IEContentLengthThreshold = 513;

    /**
     * Runs each ExecScriptAction inside the super-user runnables; a DispatchException is only
     * logged there, so the result holder stays empty.
     */
    @Inject
    private Dispatch dispatch;
    @Inject
    private ScriptStorageService scriptStorageSettings;
    @Inject
    private ScriptService scriptService;
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    @Inject
    private MessageFacade messages;

    /**
     * Получить JSON из тела запроса в качестве Map
     */
    public static Map<String, Object> getRequestContent(HttpServletRequest request)
    {
        // The body is read as UTF-8 whatever the request declares and is parsed into a raw Map, so
        // Gson yields its own map type for nested objects and Double for numbers.
        Gson gson = new Gson();
        try (
                Reader reader = new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8))
        {
            // An empty body makes Gson return null, so callers can get a null map; a
            // JsonSyntaxException from malformed JSON is not among the caught types and
            // propagates.
            return gson.fromJson(reader, Map.class);
        }
        catch (IOException | JsonIOException | UnsupportedOperationException ex)
        {
            throw new FxException("Error converting request data from JSON", ex);
        }
    }

    /**
     * Unlike response, this does not pad the content, and it adds a wildcard
     * Access-Control-Allow-Origin header.
     */
    public static ResponseEntity<String> responseWithJsonHeader(String content, HttpStatus status)
    {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.add("Content-Type", "application/json; charset=utf-8");
        responseHeaders.add("Access-Control-Allow-Origin", "*");
        return new ResponseEntity<String>(content, responseHeaders, status);
    }

    public ResponseEntity<String> handleError(Throwable e)
    {
        Exception readableException = (Exception)ExceptionsUtil.getException(e, true);

        // Authorization and authentication failures map to 401 with the localized
        // "authorization.error" text, and the readable message, when present, is appended with no
        // separator.
        if (e instanceof AuthorizeException || e instanceof AuthenticationException)
        {
            String message = messages.getMessage("authorization.error");
            if (readableException != null)
            {
                message += readableException.getMessage();
            }

            return response(message, HttpStatus.UNAUTHORIZED);
        }

        // Other failures give 500 with the readable message, or the throwable's own message when
        // none was found; both pass through response and get padded.
        if (readableException != null)
        {
            return response(readableException.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
        }

        return response(e.getMessage(), HttpStatus.INTERNAL_SERVER_ERROR);
    }

    public ResponseEntity<String> handleOk()
    {
        return responseWithJsonHeader(messages.getMessage("operation.OK"), HttpStatus.OK);
    }

    public ResponseEntity<String> isValidFunc(String func, String params)
    {
        // The checks run in order and the first failure returns 406. Example:
        // "modules.restModule.getUrl" passes the prefix test, splits into three parts and yields
        // module "restModule" and method "getUrl", while "modules.a.b.c" splits into four parts
        // and is rejected.
        if (!func.startsWith("modules"))
        {
            return responseWithJsonHeader(
                    "Wrong requested func. Should start with 'modules.' Request: " + func,
                    HttpStatus.NOT_ACCEPTABLE);
        }

        String[] functionFields = func.split("\\.");
        if (functionFields.length != 3)
        {
            return responseWithJsonHeader("Wrong requested func. Request: " + func, HttpStatus.NOT_ACCEPTABLE);
        }

        String moduleName = functionFields[1];
        if (!scriptService.hasModule(moduleName))
        {
            return responseWithJsonHeader("Wrong requested func. Couldn't find module. " + moduleName
                                                  + " Request: " + func,
                                          HttpStatus.NOT_ACCEPTABLE);
        }

        String methodName = functionFields[2];
        if (!methodName.matches("[A-Za-z0-9,'\\\"]*"))
        {
            return responseWithJsonHeader("Wrong method name character found. Method name must match regexp [A-Za-z0-9,'\\\"]*. Request: "
                                                  + params,
                                          HttpStatus.NOT_ACCEPTABLE);
        }

        // Empty params skip this check. The pattern is read from the message bundle under
        // RestServiceController.execScriptPattern on every call.
        if (params.length() > 0
                && !params.matches(messages.getMessage("RestServiceController.execScriptPattern")))
        {
            return responseWithJsonHeader(
                    "Wrong params's character found. Params must match regexp "
                            + messages.getMessage("RestServiceController.execScriptPattern") + ". Request: " + params,
                    HttpStatus.NOT_ACCEPTABLE);
        }
        // Callers only compare the status of this reply with OK.
        return responseOk();
    }

    /**
     * Пытается инициировать внутренний редирект.
     * @param request
     * @param response
     * @param objectParams
     * @param mode
     * @param messageCode
     * @param accessKey
     */
    public ResponseEntity<String> performInnerRedirect(HttpServletRequest request,
            HttpServletResponse response, String objectParams, String mode, String messageCode, String accessKey)
    {
        try
        {
            // A non-OK validation reply is returned as it is, so the caller gets the 406 text from
            // isValidRedirectParams.
            ResponseEntity<String> responseResult = isValidRedirectParams(objectParams, mode, messageCode);
            if (!responseResult.getStatusCode().equals(HttpStatus.OK))
            {
                return responseResult;
            }

            // self and card become uuid; add and edit go into the anchor lower-cased. A caller's
            // "uuid" reaches this point unchanged, because isValidRedirectParams maps it to CARD
            // only in its own parameter copy.
            if (SELF.equalsIgnoreCase(mode) || Modes.CARD.toString().equalsIgnoreCase(mode))
            {
                mode = DEFAULT_REDIRECT_MODE;
            }
            // Example: messageCode "msg1", mode "card", objectParams "a$1" and accessKey "k" give
            // "/operator/?dialog=msg1&anchor=uuid:a$1&accessKey=k".
            final String params =
                String.format("/%s/?%s=%s&%s=%s:%s&accessKey=%s", "operator", "dialog", messageCode, "anchor",
                        mode.toLowerCase(), objectParams, accessKey);

            LOG.debug("Redirecting to = " + params);
            // DefaultRedirectStrategy prefixes this relative path with the request's context path.
            redirectStrategy.sendRedirect(request, response, params);

            return handleOk();
        }
        catch (IOException e)
        {
            LOG.error("Unable to rerform redirect operation. ", e);
            // An IOException from the redirect becomes a padded 500 reply through handleError.
            return handleError(e);
        }
    }

    /**
     * Пытается инициировать внешний редирект.
     * @param response
     * @param func - имя функции
     * @param params - параметры вызова
     */
    public ResponseEntity<String> performOuterRedirect(HttpServletResponse response, final String func,
            final String params)
    {
        try
        {
            ResponseEntity<String> responseResult = isValidFunc(func, params);
            if (!responseResult.getStatusCode().equals(HttpStatus.OK))
            {
                return responseResult;
            }

            // Example: func "modules.restModule.getUrl" with params "'x',1" gives the script
            // "return modules.restModule.getUrl('x',1);".
            @SuppressWarnings("synthetic-access")
            final String script = String.format("return %s(%s);", func, params);

            // The anonymous Runnable cannot assign a local variable, so the script response is
            // passed out through this holder, which is read once runAsSuperUser returns.
            final MutableObject result = new MutableObject();

            authorizeRunner.runAsSuperUser("script", "script", new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ExecScriptResponse scriptResult = dispatch.execute(new ExecScriptAction(null, script));
                        result.setValue(scriptResult);
                    }
                    catch (DispatchException e)
                    {
                        LOG.error("Error executing script by GET", e);
                    }
                }
            });

            // An empty holder or blank script text gives 406 before any URL parsing.
            if (result.getValue() == null || isEmptyTrim(((ExecScriptResponse)result.getValue()).getResult()))
            {
                return response("URL must be not null.", HttpStatus.NOT_ACCEPTABLE);
            }
            ExecScriptResponse scriptResult = (ExecScriptResponse)result.getValue();

            // A malformed result throws MalformedURLException, an IOException, which the catch
            // below turns into a 500 reply.
            URL link = new URL(scriptResult.getResult());

            // Заголовок Location выставляется явно в дополнение к sendRedirect()
            response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
            response.setHeader("Location", link.toString());

            response.sendRedirect(link.toString());
            // Flushing commits the redirect to the client before the handleOk entity is returned.
            response.flushBuffer();

            return handleOk();
        }
        catch (IOException e)
        {
            LOG.error("Unable to rerform redirect operation. ", e);
            return handleError(e);
        }

    }

    public ResponseEntity<String> response(String content, HttpStatus status)
    {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.add("Content-Type", "text/plain; charset=utf-8");

        // Every reply built here is padded, so a short message arrives followed by a newline and
        // spaces.
        content = prepareContentResponse(content);
        return new ResponseEntity<String>(content, responseHeaders, status);
    }

    /**
     * @return типовой ответ OK
     */
    public ResponseEntity<String> responseOk()
    {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.add("Content-Type", "text/plain; charset=utf-8");
        return new ResponseEntity<String>("ok", responseHeaders, HttpStatus.OK);
    }

    /**
     * @param content - текст ответа
     * @return ответ OK с переданным текстом
     */
    public ResponseEntity<String> responseOk(String content)
    {
        HttpHeaders responseHeaders = new HttpHeaders();
        responseHeaders.add("Content-Type", "text/plain; charset=utf-8");
        return new ResponseEntity<String>(content, responseHeaders, HttpStatus.OK);
    }

    /**
     *  Отображает страницу по переданным параметрам.
     * @param func - имя функции
     * @param params - параметры вызова
     */
    public ResponseEntity<String> showCustomPage(final String func, final String params)
    {
        // Same validation as performOuterRedirect; the page HTML is whatever text the module
        // function returns.
        ResponseEntity<String> responseResult = isValidFunc(func, params);
        if (!responseResult.getStatusCode().equals(HttpStatus.OK))
        {
            return responseResult;
        }

        @SuppressWarnings("synthetic-access")
        final String script = String.format("return %s(%s);", func, params);

        final MutableObject result = new MutableObject();

        authorizeRunner.runAsSuperUser("script", "script", new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    ExecScriptResponse scriptResult = dispatch.execute(new ExecScriptAction(null, script));
                    result.setValue(scriptResult);
                }
                catch (DispatchException e)
                {
                    LOG.error("Error executing script by GET", e);
                }
            }
        });

        // A failed dispatch or blank text gives 406, not an empty page.
        if (result.getValue() == null || isEmptyTrim(((ExecScriptResponse)result.getValue()).getResult()))
        {
            return response("Html page must be not null.", HttpStatus.NOT_ACCEPTABLE);
        }

        ExecScriptResponse scriptResult = (ExecScriptResponse)result.getValue();

        return new ResponseEntity<String>(scriptResult.getResult(), HttpStatus.OK);
    }

    /**
     * Проверяет корректность параметров запроса
     *
     * @param objectParams - параметры объекта
     * @param mode - вид диалогового окна
     * @param messageCode - код сообщения диалога
     * @return ответ с ошибкой, либо типовой ответ OK
     */
    private ResponseEntity<String> isValidRedirectParams(String objectParams, String mode, String messageCode)
    {
        // Режим uuid равнозначен переходу на карточку объекта
        if (DEFAULT_REDIRECT_MODE.equalsIgnoreCase(mode))
        {
            // Only this local copy changes, so the caller's mode stays "uuid".
            mode = Modes.CARD.toString();
        }

        // Upper-casing makes the check case-insensitive: "Edit" passes as EDIT, while blank or
        // unknown modes give 406.
        if (isEmptyTrim(mode)
                || !isValidEnum(Modes.class, mode.toUpperCase()))
        {
            return response("Wrong redirect parameters set. Incorrect redirect mode.", HttpStatus.NOT_ACCEPTABLE);
        }
        // Only letters, digits, colon, dollar and comma are allowed, and blank is rejected even
        // though the pattern alone would match an empty string.
        if (isEmptyTrim(objectParams) || !(objectParams.matches("[A-Za-z0-9:$,]*")))
        {
            return response(
                    "Wrong redirect parameters set. Incorrect object parameters. Params must match regexp [A-Za-z0-9:$,]*.",
                    HttpStatus.NOT_ACCEPTABLE);
        }

        if (isEmptyTrim(messageCode) || !(messageCode.matches("[A-Za-z0-9,'\\\"_]*")))
        {
            return response(
                    "Wrong redirect parameters set. MessageCode must match regexp [A-Za-z0-9,'\\\"_]*.",
                    HttpStatus.NOT_ACCEPTABLE);
        }

        // restModule must exist even when the message lookup below is skipped.
        if (scriptStorageSettings.getModule("restModule") == null)
        {
            return response("Wrong redirect parameters set. Couldn't find module restModule.",
                            HttpStatus.NOT_ACCEPTABLE);
        }

        // The literal text "null" as messageCode skips the dialog message lookup.
        if (!"null".equals(messageCode))
        {
            final String func = String.format("%s.%s.getMessage", "modules", "restModule");
            // Single quotes are backslash-escaped because the code is placed inside a quoted
            // script argument. Example: it's becomes return
            // modules.restModule.getMessage('it\'s');
            final String script = String.format("return %s('%s');", func, messageCode.replace("'", "\\'"));
            final String error = "Wrong redirect parameters set. Unable to retrieve dialog message by code: "
                    + messageCode + ".";

            final MutableObject result = new MutableObject();

            authorizeRunner.runAsSuperUser("script", "script", new Runnable()
            {
                @SuppressWarnings("synthetic-access")
                @Override
                public void run()
                {
                    try
                    {
                        ExecScriptResponse scriptResult =
                            dispatch.execute(new ExecScriptAction(null, script));
                        result.setValue(scriptResult);
                    }
                    catch (DispatchException e)
                    {
                        LOG.error("Error executing script by GET", e);
                    }
                }
            });

            // A failed dispatch or a blank message makes the redirect parameters invalid.
            if (result.getValue() == null || isEmptyTrim(((ExecScriptResponse)result.getValue()).getResult()))
            {
                return response(error, HttpStatus.NOT_ACCEPTABLE);
            }
        }

        return responseOk();
    }

    private String prepareContentResponse(String content)
    {
        // Короткий ответ дополняется переводом строки и пробелами до минимальной длины
        content = content == null ? "" : content;
        int contentLength = content.length();
        // Example: "abc" has length 3, so diff is 510 and the result is "abc", a newline and 510
        // spaces, 514 characters in all. Content of 513 or more characters is returned unchanged,
        // and null becomes padding only.
        if (contentLength < IEContentLengthThreshold)
        {
            int diff = IEContentLengthThreshold - contentLength;
            content += "\n";
            for (int i = 0; i < diff; i++)
            {
                content += " ";
            }
        }
        return content;

    }
}
