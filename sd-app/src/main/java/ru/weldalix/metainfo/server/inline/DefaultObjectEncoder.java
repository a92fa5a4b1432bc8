/*
 * Serializes objects into GWT RPC strings on the server, using a serialization policy loaded once
 * in the constructor. Loading first reads the code server port from a system property. It then
 * looks for police.txt under /operator/ in the servlet context, falling back to the code server on
 * localhost. From that file it takes a strong name and an optional flag. The policy file named by
 * that strong name is then read from the servlet context. If no strong name is found, GWT's
 * default legacy policy is used. encodeAndEscape also escapes the encoded text so it can go inside
 * a JavaScript string.
 */
package ru.weldalix.metainfo.server.inline;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.SerializationPolicyLoader;
import com.google.gwt.user.server.rpc.impl.ServerSerializationStreamWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.ServletContextProvider;

public class DefaultObjectEncoder implements ObjectEncoder
{
    private static final Logger LOG = LoggerFactory.getLogger(DefaultObjectEncoder.class);

    /**
     * A value of 0 means no code server; getCodeServerPoliceUrl then returns null and only the
     * servlet context is searched.
     */
    private int codeServerPort = 0;
    private SerializationPolicy serializationPolicy;
    /**
     * Passed to every stream writer. It becomes 1 when the second line of police.txt reads true.
     */
    private int flags = 0;

    public DefaultObjectEncoder()
    {
        // The port must be set before the policy is loaded, because the strong-name lookup may
        // build its URL from it.
        codeServerPort = getCodeServerPort();
        loadSerializationPolice();
    }

    @Override
    public String encode(Object encode, Class<?> classForEncoding) throws SerializationException
    {
        return getEncodedObject(encode, classForEncoding);
    }

    @Override
    public String encodeAndEscape(Object encode, Class<?> classForEncoding) throws SerializationException
    {
        return getEncodedObjectAndEscapeForJson(encode, classForEncoding);
    }

    protected String getCodeServerPoliceUrl()
    {
        if (codeServerPort <= 0)
        {
            return null;
        }

        return "http://localhost:" + codeServerPort + getSerializationPolicePath();
    }

    private int getCodeServerPort()
    {
        String value = System.getProperty("gwt.codeserver.port");
        if (value == null)
        {
            return 0;
        }
        try
        {
            int port = Integer.parseInt(value);
            // Accepts 0 through 65535. A value of 0 is kept and, like an absent property, disables
            // the code server lookup.
            if (port >= 0 && port < 65536)
            {
                return port;
            }
        }
        catch (NumberFormatException e)
        {
            AutowiredHttpServlet.LOG.debug(e.getMessage(), e);
        }
        // Reached for non-numeric text such as "abc" or an out-of-range value such as "70000". The
        // constructor then fails.
        throw new FxException("Invalid value of gwt.codeserver.port system property; expected an integer in the range"
                + " [1-65535] but got: " + value);
    }

    private String getContextPath()
    {
        return "/operator/";
    }

    private String getEncodedObject(Object encode, Class<?> classForEncoding) throws SerializationException
    {
        // A new writer is made on each call, so no stream state carries over between encodings.
        ServerSerializationStreamWriter stream = new ServerSerializationStreamWriter(serializationPolicy);
        stream.setFlags(flags);
        stream.prepareToWrite();
        stream.serializeValue(encode, classForEncoding);
        return stream.toString();
    }

    private String getEncodedObjectAndEscapeForJson(Object encode, Class<?> classForEncoding)
            throws SerializationException
    {
        // Escapes quotes, backslashes and control characters, so the result can sit inside a
        // JavaScript string literal.
        return StringEscapeUtils.escapeJavaScript(getEncodedObject(encode, classForEncoding));
    }

    private String getSerializationPolicePath()
    {
        return getContextPath() + "police.txt";
    }

    private void loadSerializationPolice()
    {
        // Open the RPC resource file and read its strong name from the first
        // line.
        String strongName = tryToGetStrongName();
        // This is null when police.txt was missing from both sources, could not be read, or was
        // empty.
        if (null == strongName)
        {
            LOG.warn("Failed to get the serialization policy strongName for " + this.getClass().getName()
                    + "; a legacy, 1.3.3 compatible, serialization policy will be used");
            serializationPolicy = RPC.getDefaultSerializationPolicy();
            return;
        }

        InputStream streamSerializationPolicy = null;
        try
        {
            // GWT's helper adds the .gwt.rpc suffix to the strong name.
            String serializationPolicyFilePath = SerializationPolicyLoader
                    .getSerializationPolicyFileName(getContextPath() + strongName);

            streamSerializationPolicy = ServletContextProvider.getServletContext()
                    .getResourceAsStream(serializationPolicyFilePath);

            // Unlike a missing strong name, a missing or bad policy file does not fall back. A
            // null stream or a parse error ends in FxException, which aborts construction.
            serializationPolicy = SerializationPolicyLoader.loadFromStream(streamSerializationPolicy, null);
            LOG.info("Serialization policy has been loaded successfully.");
        }
        catch (Exception e)
        {
            AutowiredHttpServlet.LOG.debug(e.getMessage(), e);

            throw new FxException("Error load serialization police", e);
        }
        finally
        {
            IOUtils.closeQuietly(streamSerializationPolicy);
        }
    }

    private InputStream tryToGetPoliceFromCodeServer() throws IOException
    {
        String url = getCodeServerPoliceUrl();
        if (null == url)
        {
            return null;
        }

        URL urlObj = new URL(url);
        URLConnection conn = urlObj.openConnection();
        // Redirects are not followed, so only the code server's own response is read.
        if (conn instanceof HttpURLConnection)
        {
            ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
        }

        conn.connect();

        // This is null when no port is configured. The reader built from it then throws, and the
        // caller treats that as "no strong name".
        return conn.getInputStream();
    }

    private String tryToGetStrongName()
    {
        String strongName = null;

        InputStream in = null;
        BufferedReader br = null;
        try
        {
            in = ServletContextProvider.getServletContext()
                    .getResourceAsStream(getSerializationPolicePath());
            if (in == null)
            {
                in = tryToGetPoliceFromCodeServer();
            }
            // If both sources gave null, this throws. The catch below leaves strongName null.
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // The first line is the strong name. The optional second line, when it is "true"
            // ignoring case, turns on flags.
            strongName = br.readLine();
            String obfuscated = br.readLine();
            boolean useObfuscation = null == obfuscated ? false : Boolean.valueOf(obfuscated.trim()).booleanValue();
            if (useObfuscation)
            {
                flags = 1;
            }
        }
        catch (Exception e)
        {
            // Failures are only logged at debug level. The caller then falls back to the default
            // policy.
            LOG.debug(e.getMessage(), e);
        }
        finally
        {
            IOUtils.closeQuietly(br);
            IOUtils.closeQuietly(in);
        }
        LOG.debug("Strong name for {} is: {}", getClass().getName(), strongName);
        return strongName;
    }
}
