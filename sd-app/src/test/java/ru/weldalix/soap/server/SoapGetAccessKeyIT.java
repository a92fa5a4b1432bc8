/*
 * Posts a SOAP GetRequest that carries only an access key and the root object's uuid to the server
 * on localhost:8080, with no session cookie. It expects HTTP 200 and an objectResponse containing
 * the same uuid. The uuid and the key both come from RestFindAccessKeyIT.
 */
package ru.weldalix.soap.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import ru.weldalix.core.server.rest.RestFindAccessKeyIT;

/**
 * SOAP сервера, запущенного сборкой: GetRequest только с ключом доступа, без сессии
 */
public class SoapGetAccessKeyIT
{
    @Test
    public void getWithAccessKeyAlone() throws IOException
    {
        // The root uuid is the first text of the form root$ followed by digits in findRoot's
        // answer.
        Matcher root = Pattern.compile("root\\$\\d+").matcher(RestFindAccessKeyIT.findRoot());
        assertTrue(root.find());
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:ser=\"http://weldalix.ru/soap/server\"><soapenv:Body><ser:GetRequest>"
                + "<ser:accessKey>" + RestFindAccessKeyIT.accessKey() + "</ser:accessKey>"
                + "<ser:uuid>" + root.group() + "</ser:uuid></ser:GetRequest></soapenv:Body></soapenv:Envelope>";
        HttpURLConnection soap = (HttpURLConnection)new URL("http://localhost:8080/services/soap/").openConnection();
        // Redirects are not followed, so a redirect fails the 200 check instead of being silently
        // followed.
        soap.setInstanceFollowRedirects(false);
        soap.setDoOutput(true);
        soap.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = soap.getOutputStream())
        {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, soap.getResponseCode());
        String answer = IOUtils.toString(soap.getInputStream(), StandardCharsets.UTF_8);
        // The uuid is matched between > and <, so it must be the whole text of an element.
        assertTrue(answer, answer.contains("objectResponse") && answer.contains(">" + root.group() + "<"));
    }
}
