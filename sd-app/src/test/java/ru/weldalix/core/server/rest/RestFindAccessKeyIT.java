/*
 * Integration test against the REST services of a running server. It fetches a short-lived access
 * key by sending superuser headers, then calls find, create and get with only that key in the
 * query and no session. accessKey is requested again for each test, and its response body is used
 * verbatim as the key. Request paths are built on one shared base, and redirects are turned off,
 * so a redirect shows up as its own status instead of being followed.
 */
package ru.weldalix.core.server.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * REST сервера, запущенного сборкой: ключ доступа суперпользователя (get-access-key) и поиск с этим ключом, без
 * сессии, с атрибутами в URL запроса без кодировки
 */
public class RestFindAccessKeyIT
{
    private static final String REST = "http://localhost:8080/services/rest/";

    /**
     * Ключ доступа суперпользователя sup
     */
    public static String accessKey() throws IOException
    {
        // livetime=10 sets the key's lifetime; the body of a 200 response is the key text.
        HttpURLConnection key = (HttpURLConnection)new URL(REST + "get-access-key/?livetime=10").openConnection();
        // Credentials travel in request headers, not in a session.
        key.setRequestProperty("HTTP_AUTH_LOGIN", "sup");
        key.setRequestProperty("HTTP_AUTH_PASSWD", "sup123");
        assertEquals(200, key.getResponseCode());
        return IOUtils.toString(key.getInputStream(), StandardCharsets.UTF_8);
    }

    /**
     * Найденные с ключом доступа объекты класса root в JSON
     */
    public static String findRoot() throws IOException
    {
        // The JSON filter is URL-encoded and appended after @ in the path.
        String attrs = URLEncoder.encode("{\"removed\":\"false\"}", "UTF-8");
        HttpURLConnection find = (HttpURLConnection)new URL(REST + "find/root/@" + attrs + "/?accessKey=" + accessKey())
                .openConnection();
        find.setInstanceFollowRedirects(false);
        assertEquals(200, find.getResponseCode());
        return IOUtils.toString(find.getInputStream(), StandardCharsets.UTF_8);
    }

    @Test
    public void findWithAccessKeyAlone() throws IOException
    {
        String found = findRoot();
        // The body serves as the failure message; a JSON array of objects whose UUIDs start with
        // root$ is expected.
        assertTrue(found, found.startsWith("[{") && found.contains("\"UUID\":\"root$"));
    }

    /**
     * Элемент справочника, добавленный через REST, находится поиском и получается по UUID с атрибутами
     */
    @Test
    public void findAndGetCatalogItem() throws IOException
    {
        String key = accessKey();
        // The time-based code makes each run create a distinct catalog item, so find matches only
        // this run's item.
        String code = "itRest" + System.currentTimeMillis();
        // create is expected to answer 201.
        assertEquals("201", call("create/impact/@" + URLEncoder.encode("{\"title\":\"IT rest\",\"code\":\"" + code
                + "\"}", "UTF-8") + "/?accessKey=" + key)[0]);
        String[] found = call("find/impact/@" + URLEncoder.encode("{\"code\":\"" + code + "\"}", "UTF-8")
                + "/?accessKey=" + key);
        // Captures the full UUID from the find body, such as impact$123, for the get call.
        Matcher uuid = Pattern.compile("\"UUID\":\"(impact\\$\\d+)\"").matcher(found[1]);
        assertTrue(found[0] + found[1],
                "200".equals(found[0]) && uuid.find() && found[1].contains("\"title\":\"IT rest\""));
        // get takes the UUID directly in the path, with the key as a query parameter.
        String[] got = call("get/" + uuid.group(1) + "?accessKey=" + key);
        assertTrue(got[0] + got[1], "200".equals(got[0]) && got[1].contains("\"code\":\"" + code + "\""));
    }

    /**
     * Код ответа и его текст (или текст ошибки)
     */
    private static String[] call(String path) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection)new URL(REST + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        // Statuses of 400 and above are read from the error stream, because getInputStream throws
        // IOException for them.
        int status = connection.getResponseCode();
        return new String[] { String.valueOf(status), IOUtils.toString(
                status < 400 ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8) };
    }
}
