/*
 * Lets scripts make outbound HTTP calls that exchange JSON, and lets them read and change
 * attributes of the current HTTP session. getJSON, postJSON and putJSON each build a new client
 * through getClient, execute one request, and turn the body into a Map through extractResponse and
 * parseJson. They shut the client's connection manager down in a finally block. The timeout field
 * is shared by all later getClient calls: init sets it from configuration and setTimeout can
 * overwrite it. The session methods look up the session through Spring's RequestContextHolder and
 * throw FxException when there is no request or no session.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;

@Component
public class HttpClientApi implements IHttpClientApi
{

    /**
     * When non-null, getClient returns this client in place of the one it builds but still applies
     * the timeout parameters to it. The callers' finally blocks then shut its connection manager
     * down as well.
     */
    HttpClient test_client = null;

    /**
     * Holds the raw property text; init parses it into timeout.
     */
    @Value("${ru.weldalix.httpclientapi.postjson.timeout}")
    String configurationTimeout;
    /**
     * Applied as the socket and connection timeouts in getClient, which HttpClient reads as
     * milliseconds. It stays 5000 unless init or setTimeout changes it.
     */
    int timeout = 5000;

    private static final Logger LOG = LoggerFactory.getLogger(HttpClientApi.class);

    @Override
    public String code()
    {
        return "http";
    }

    /**
     * A failure while building the SSL context is logged and yields an empty map instead of an
     * exception. An IOException during execution or body reading is wrapped in an FxException that
     * names the method and the URI.
     */
    @Override
    public Map<String, Object> getJSON(String url)
    {
        HttpClient client = null;
        try
        {
            client = getClient();
        }
        catch(KeyManagementException | NoSuchAlgorithmException | KeyStoreException e)
        {
            LOG.error("Error during creation SSLContext", e.getMessage());
            return Maps.newHashMap();
        }

        HttpGet request = new HttpGet(url);
        try
        {
            HttpResponse response = client.execute(request);
            Gson gson = new Gson();
            return extractResponse(response, gson);
        }
        catch(IOException e)
        {
            throw new FxException("Error during HTTP " + request.getMethod() + " request to " + request.getURI(), e);
        }
        finally
        {
            // Runs on success and on failure, so the single connection of this call's manager is
            // always released.
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    public Object getSessionAttribute(String attr)
    {
        // Returns null when the current thread is not bound to a request; the method then falls
        // through to the exception.
        RequestAttributes requestAttribute = RequestContextHolder.getRequestAttributes();
        if(requestAttribute != null)
        {
            HttpSession httpSession = (HttpSession)requestAttribute.resolveReference("session");
            if(httpSession != null)
            {
                // The result may be null when the session has no attribute of this name. Only a
                // missing request or a missing session throws.
                return httpSession.getAttribute(attr);
            }
        }
        throw new FxException("Absent http session");
    }

    /**
     * For servlet requests, getSession(false) reports whether a session already exists without
     * creating one. Any other RequestAttributes falls back to resolving the "session" reference.
     */
    @Override
    public boolean hasHttpSession()
    {
        RequestAttributes requestAttribute = RequestContextHolder.getRequestAttributes();
        if(requestAttribute instanceof ServletRequestAttributes)
        {
            return ((ServletRequestAttributes)requestAttribute).getRequest().getSession(false) != null;
        }
        if(requestAttribute != null)
        {
            HttpSession httpSession = (HttpSession)requestAttribute.resolveReference("session");
            if(httpSession != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once after injection. An empty property keeps 5000, a value such as "12000" sets 12000,
     * and a non-numeric value such as "abc" is logged and reset to 5000.
     */
    @PostConstruct
    public void init()
    {
        if(!StringUtilities.isEmpty(configurationTimeout))
        {
            try
            {
                this.timeout = Integer.parseInt(configurationTimeout);
            }
            catch(NumberFormatException e)
            {
                LOG.error("Wrong property ru.weldalix.httpclientapi.postjson.timeout", e);
                this.timeout = 5000;
            }
        }
    }

    /**
     * Sends no custom headers; a null data map sends the POST with no body.
     */
    @Override
    public Map<String, Object> postJSON(String url, @Nullable Map<String, Object> data)
    {
        HttpPost request = new HttpPost(url);
        return getResponseJSON(request, data, null);
    }

    /**
     * Unlike postJSON, this also passes caller headers, which setHeaders applies before execution.
     */
    @Override
    public Map<String, Object> putJSON(String url,
            @Nullable Map<String, Object> data,
            @Nullable Map<String, String> headers)
    {
        HttpPut request = new HttpPut(url);
        return getResponseJSON(request, data, headers);
    }

    @Override
    public void removeSessionAttribute(String attr)
    {
        RequestAttributes requestAttribute = RequestContextHolder.getRequestAttributes();
        if(requestAttribute != null)
        {
            HttpSession httpSession = (HttpSession)requestAttribute.resolveReference("session");
            if(httpSession != null)
            {
                httpSession.removeAttribute(attr);
                return;
            }
        }
        throw new FxException("Absent http session");
    }

    @Override
    public void setSessionAttribute(String name, Object value)
    {
        RequestAttributes requestAttribute = RequestContextHolder.getRequestAttributes();
        if(requestAttribute != null)
        {
            HttpSession httpSession = (HttpSession)requestAttribute.resolveReference("session");
            if(httpSession != null)
            {
                httpSession.setAttribute(name, value);
                return;
            }
        }
        throw new FxException("Absent http session");
    }

    /**
     * Not validated; it only affects clients that getClient builds after this call.
     */
    @Override
    public void setTimeout(int value)
    {
        this.timeout = value;
    }

    /**
     * A response without an entity yields an empty map. Otherwise the whole body is read as text
     * and parsed. A syntax error logs the body at debug level and throws FxException with only the
     * parse message, not the cause.
     */
    private Map<String, Object> extractResponse(HttpResponse response, Gson gson)
            throws IOException
    {
        if(null != response.getEntity())
        {
            // Declared before the try block so the catch can still log whatever text was read.
            String stringJson = "";
            try(InputStream input = response.getEntity().getContent())
            {
                // The body is decoded as UTF-8, not with the platform default charset.
                stringJson = IOUtils.toString(new InputStreamReader(input, "UTF-8"));
                return parseJson(gson, stringJson);
            }
            catch(JsonSyntaxException e)
            {
                LOG.debug("Error converting response JSON to Map. Response data: '{}'", stringJson.trim());
                throw new FxException("Error converting response JSON to Map. Cause: " + e.getMessage());
            }
        }
        return Maps.newHashMap();
    }

    /**
     * Builds a TLS SSLContext and registers https on port 443 and plain http on port 80. It wraps
     * both in a SingleClientConnManager, so each client holds at most one connection. The timeout
     * parameters are set after the optional swap to test_client, so they apply to whichever client
     * is returned.
     */
    private HttpClient getClient()
            throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException
    {
        SSLContext sslContext = SSLContexts.custom()
                .useTLS()
                .build();

        SSLSocketFactory sf = new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("https", 443, sf));
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        HttpClient client = new DefaultHttpClient(new SingleClientConnManager(schemeRegistry));
        if(test_client != null)
            client = test_client;
        // The socket (read) timeout and the connection (connect) timeout both take the same
        // timeout value.
        client.getParams().setParameter("http.socket.timeout", timeout);
        client.getParams().setParameter("http.connection.timeout", timeout);
        client.getParams().setParameter("http.connection-manager.configurationTimeout", timeout);
        // Sets UTF-8 as the protocol content charset, matching the UTF-8 used for request entities
        // and response decoding.
        client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        return client;
    }

    /**
     * The steps run in order: body, then headers, then execute. SSL setup failure returns an empty
     * map, and an IOException becomes an FxException, as in getJSON.
     */
    private Map<String, Object> getResponseJSON(HttpEntityEnclosingRequestBase request,
            @Nullable Map<String, Object> data,
            @Nullable Map<String, String> headers)
    {
        HttpClient client = null;
        try
        {
            client = getClient();
        }
        catch(KeyManagementException | NoSuchAlgorithmException | KeyStoreException e)
        {
            LOG.error("Error during creation SSLContext", e.getMessage());
            return Maps.newHashMap();
        }

        try
        {
            Gson gson = new Gson();
            setBody(request, data, gson);
            setHeaders(request, headers);
            HttpResponse response = client.execute(request);
            return extractResponse(response, gson);
        }
        catch(IOException e)
        {
            throw new FxException("Error during HTTP " + request.getMethod() + " request to " + request.getURI(), e);
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * The array test checks the first and last characters of the untrimmed text. A body with
     * leading or trailing whitespace therefore goes to the plain-object branch.
     */
    private Map<String, Object> parseJson(Gson gson, String stringJson)
    {
        // Обработка ответа в виде массива, конвертация в мапу
        if(stringJson.startsWith("[") && stringJson.endsWith("]"))
        {
            Type mapArray = new TypeToken<ArrayList<Map<String, Object>>>()
            {
            }.getType();
            // Each array element must be a JSON object for this element type; a JSON null element
            // arrives as a null map.
            final List<Map<String, Object>> data = gson.fromJson(stringJson, mapArray);
            final Map<Object, Integer> positions = new IdentityHashMap<>();
            // Records each element's index, so for [{"a":1},{"b":2}] the second map maps to 1.
            for(int i = 0; i < data.size(); i++)
            {
                positions.put(data.get(i), i);
            }
            // Turns an element into its index as a string, such as 1 into "1". An object not in
            // positions gives "null", because String.valueOf receives a null Integer.
            Function<Object, String> mapIndex = new Function<Object, String>()
            {
                @Override
                @Nullable
                public String apply(@Nullable Object input)
                {
                    // Positions are looked up by identity, so equal elements keep separate
                    // entries.
                    return String.valueOf(positions.get(input));
                }
            };
            // Keys come from mapIndex and values from Functions.identity(), so each element is
            // keyed by its index string.
            return CollectionUtils.convertToMap(data, mapIndex, Functions.identity());
        }

        //Обработка не-массивного ответа - сразу конвертируем в мапу
        return gson.fromJson(stringJson, new TypeToken<Map<String, Object>>()
        {
        }.getType());
    }

    /**
     * A null map leaves the request without an entity. Otherwise the Gson JSON goes into a
     * StringEntity with type application/json and UTF-8 charset. Conversion errors are wrapped in
     * FxException.
     */
    private void setBody(HttpEntityEnclosingRequestBase request, Map<String, Object> data, Gson gson)
            throws UnsupportedEncodingException
    {
        if(null != data)
        {
            try
            {
                String body = gson.toJson(data);
                StringEntity entity = new StringEntity(body, "application/json", "UTF-8");
                request.setEntity(entity);
            }
            catch(JsonIOException | UnsupportedOperationException ex)
            {
                throw new FxException("Error converting request data to JSON", ex);
            }
        }
    }

    /**
     * A null map leaves the message's headers untouched. Otherwise setHeaders replaces every
     * header already on the message with one BasicHeader per map entry.
     */
    private void setHeaders(AbstractHttpMessage httpMsg, Map<String, String> headers)
    {
        if(null == headers)
        {
            return;
        }
        List<Header> reqHeaders = Lists.newArrayList();
        for(Map.Entry<String, String> header : headers.entrySet())
        {
            reqHeaders.add(new BasicHeader(header.getKey(), header.getValue()));
        }
        httpMsg.setHeaders(reqHeaders.toArray(new Header[0]));
    }
}
