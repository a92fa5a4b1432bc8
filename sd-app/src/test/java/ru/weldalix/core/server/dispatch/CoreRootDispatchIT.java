/*
 * Integration tests that talk over HTTP to a server on localhost:8080, each starting from the
 * superuser login done by login(). The session lives in cookies kept by the default CookieHandler;
 * login() installs a new CookieManager first, so a test never inherits the previous test's
 * session, and both post and URL.openStream send the same cookies. post builds every request;
 * dispatch wraps an action's string table and field references into a full GWT-RPC body, and rpc
 * also requires a successful answer; type supplies the name/signature entries the payloads use.
 * Several tests create and check data by running scripts through EventActionIT.exec.
 */
package ru.weldalix.core.server.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;

import ru.weldalix.core.server.eventaction.EventActionIT;
import ru.weldalix.core.shared.dispatch.DeleteObjectsAction;
import ru.weldalix.core.shared.dispatch.ExecScriptAction;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.DeleteStateActionException;
import ru.weldalix.metainfo.shared.dispatch2.EnableListRightsAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.DelStateAction;

/**
 * Сервер, запущенный сборкой (jetty:start в pre-integration-test) против PostgreSQL: вход суперпользователя,
 * вызов {@code GetCoreRootAction} и выполнение скрипта консоли ({@code ExecScriptAction}) через сервлет
 * диспетчеризации по HTTP
 */
public class CoreRootDispatchIT
{
    private static final String BASE = "http://localhost:8080/";

    /**
     * GWT-RPC body: version 7, flags 0, a string table of 6 entries, then 1|2|3|4 point to the
     * module base, policy name, service interface and method, 1 is the parameter count, 5 the
     * declared parameter type and 6 the action type, which has no fields.
     */
    private static final String ROOT_REQUEST = "7|0|6|" + BASE + "operator/|TESTSTRONG|"
            + "net.customware.gwt.dispatch.client.standard.StandardDispatchService|execute|"
            + "net.customware.gwt.dispatch.shared.Action|"
            + "ru.weldalix.core.shared.dispatch.GetCoreRootAction/2679626991|1|2|3|4|1|5|6|";

    /**
     * Скрипт консоли: добавление, изменение и удаление элемента справочника бизнес-процессами AddObject, EditObject
     * и DeleteObject; результат - название после изменения, число найденных до и после удаления
     */
    private static final String OBJECT_PROCESSES_SCRIPT = "def item = utils.create('impact', [title: 'IT impact', "
            + "code: 'itImpact']); def edited = utils.edit(item, [title: 'IT impact edited']); "
            + "def before = utils.find('impact', [code: 'itImpact']).size(); utils.delete(edited); "
            + "return edited.title + ';' + before + ';' + utils.find('impact', [code: 'itImpact']).size()";

    /**
     * Same layout with 8 strings; the action's fields refer to entry 7, the HashMap type, and
     * entry 8, the script text.
     */
    private static final String SCRIPT_REQUEST = "7|0|8|" + BASE + "admin/|TESTSTRONG|"
            + "net.customware.gwt.dispatch.client.standard.StandardDispatchService|execute|"
            + "net.customware.gwt.dispatch.shared.Action|ru.weldalix.core.shared.dispatch.ExecScriptAction/247503534|"
            + "java.util.HashMap/1797211028|" + OBJECT_PROCESSES_SCRIPT + "|1|2|3|4|1|5|6|0|7|0|0|8|0|";

    /**
     * Runs before each test; the 302 is visible only because post does not follow redirects, and
     * the Location ending in /admin/ shows the superuser was logged in.
     */
    @Before
    public void login() throws IOException
    {
        CookieHandler.setDefault(new CookieManager());
        HttpURLConnection login = post("j_spring_security_check", "application/x-www-form-urlencoded",
                "j_username=sup&j_password=sup123");
        assertEquals(302, login.getResponseCode());
        assertTrue(login.getHeaderField("Location"), login.getHeaderField("Location").endsWith("/admin/"));
    }

    /**
     * Страницы интерфейсов оператора и администратора отдают данные пользователя и клиент, собранный GWT
     */
    @Test
    public void hostPagesLoadCompiledClients() throws IOException
    {
        for (String module : new String[] { "operator", "admin" })
        {
            String page = read(new URL(BASE + module + "/?anchor=").openStream());
            // The page embeds the login "sup" only if the session cookie was sent with openStream.
            assertTrue(page, page.contains("var currentUser = {login: \"sup\""));
            assertTrue(page, page.contains(module + ".nocache.js"));
            // The nocache loader must reference a compiled .cache.js permutation, so the client
            // was actually built.
            String client = read(new URL(BASE + module + "/" + module + ".nocache.js").openStream());
            assertTrue(client, client.contains(".cache.js"));
        }
    }

    @Test
    public void superuserGetsCoreRootThroughDispatch() throws IOException
    {
        HttpURLConnection dispatch = post("operator/dispatch", "text/x-gwt-rpc; charset=utf-8", ROOT_REQUEST);
        assertEquals(200, dispatch.getResponseCode());
        // сессия входа зарегистрирована: следующий запрос идёт в ней же, без новой сессии
        assertEquals(null, dispatch.getHeaderField("Set-Cookie"));
        String answer = read(dispatch.getInputStream());
        // "//OK" marks a normal GWT-RPC result; thrown exceptions come back as "//EX".
        assertTrue(answer, answer.startsWith("//OK"));
        assertTrue(answer, answer.contains("ru.weldalix.core.shared.dispatch.GetDtObjectResponse"));
        assertTrue(answer, answer.contains("\"root\""));
    }

    @Test
    public void scriptAddsEditsAndDeletesObject() throws IOException
    {
        HttpURLConnection dispatch = post("admin/dispatch", "text/x-gwt-rpc; charset=utf-8", SCRIPT_REQUEST);
        assertEquals(200, dispatch.getResponseCode());
        String answer = read(dispatch.getInputStream());
        assertTrue(answer, answer.startsWith("//OK"));
        // "IT impact edited;1;0" is the title after the edit, one match before deletion and none
        // after it.
        assertTrue(answer, answer.contains("\"IT impact edited;1;0\""));
    }

    /**
     * Карточка, форма добавления и форма редактирования отдела из встроенных ресурсов: {@code GetFormAction} по
     * классу, как его шлет клиент (форма без проверки прав, контекст пуст)
     */
    @Test
    public void superuserGetsFormsOfSystemClassThroughDispatch() throws IOException
    {
        // Each pair holds the form code sent in the request and a string expected in the answer.
        String[][] forms = { { "__window__", "ou-window-employees" }, { "newEntryForm", "ou-newentryform-props" },
                { "editForm", "ou-editform-props" } };
        for (String[] form : forms)
        {
            // The form code is string entry 8 and the class code "ou" is entry 10.
            String request = "7|0|10|" + BASE + "operator/|TESTSTRONG|"
                    + "net.customware.gwt.dispatch.client.standard.StandardDispatchService|execute|"
                    + "net.customware.gwt.dispatch.shared.Action|"
                    + "ru.weldalix.metainfo.shared.dispatch2.GetFormAction/3952443286|"
                    + "ru.weldalix.common.shared.utils.MapProperties/1742666838|" + form[0] + "|"
                    + "ru.weldalix.metainfo.shared.ClassFqn/1650184078|ou|1|2|3|4|1|5|6|0|7|0|8|9|0|10|0|";
            HttpURLConnection dispatch = post("operator/dispatch", "text/x-gwt-rpc; charset=utf-8", request);
            assertEquals(200, dispatch.getResponseCode());
            String answer = read(dispatch.getInputStream());
            assertTrue(answer, answer.startsWith("//OK"));
            assertTrue(answer, answer.contains("\"" + form[1] + "\""));
        }
    }

    /**
     * Сотрудник отдела удаляется через {@code DeleteObjectsAction}, как его шлют карточка и список: родитель
     * каждого объекта загружается лениво
     */
    @Test
    public void employeeOfDepartmentIsDeletedThroughDispatch() throws Exception
    {
        // Time modulo 100000 makes class codes and last names vary between runs, so objects left
        // by earlier runs usually do not collide.
        long id = System.currentTimeMillis() % 100000;
        // Creates the subclasses ou$itDel<id> and employee$itDel<id> through the Dispatch bean
        // before objects of them can be created.
        EventActionIT.exec("for (c in ['ou', 'employee']) beanFactory.getBean(net.customware.gwt.dispatch.server."
                + "Dispatch).execute(new ru.weldalix.metainfo.shared.dispatch2.AddMetaClassAction(ru.weldalix."
                + "metainfo.shared.ClassFqn.parse(c + '$itDel" + id + "'), ru.weldalix.metainfo.shared.ClassFqn."
                + "parse(c), 'IT', '')); return 'ok'");
        String find = "return utils.find('employee', [lastName: 'IT del " + id + "']).size()";
        String uuid = EventActionIT.exec("def ou = utils.create('ou$itDel" + id + "', [title: 'IT del']); "
                + "return utils.create('employee$itDel" + id + "', [lastName: 'IT del " + id + "', parent: ou]).UUID");
        assertEquals("1", EventActionIT.exec(find));
        // Strings: entry 6 the action, 7 HashSet, 8 String, 9 the UUID; the set (entry 7) holds
        // one String (entry 8) whose value is entry 9.
        rpc(type(DeleteObjectsAction.class) + "|" + type(HashSet.class) + "|java.lang.String/2004016611|" + uuid,
                "0|7|1|8|9");
        assertEquals("0", EventActionIT.exec(find));
    }

    /**
     * Страница списка справочника, отсортированного деревом ({@code GetDtObjectListAction}), содержит только
     * запрошенные элементы, без элементов до начала страницы
     */
    @Test
    public void treeListReturnsOnlyRequestedPage() throws Exception
    {
        // Four items are created and the page starts at position 2 with size 2, so exactly 2
        // objects are expected.
        assertEquals("2", EventActionIT.exec("(1..4).each { utils.create('impact', [title: 'IT page ' + it, code: "
                + "'itPage' + it]) }; def criteria = new ru.weldalix.core.shared.criteria.DtoCriteria(ru.weldalix."
                + "metainfo.shared.ClassFqn.parse('impact')).treeSort(true).setFirstResult(2).setMaxResults(2); "
                + "return beanFactory.getBean(net.customware.gwt.dispatch.server.Dispatch).execute(new ru.weldalix."
                + "core.shared.dispatch.GetDtObjectListAction(criteria)).objects.size()"));
    }

    /**
     * Пробное удаление статуса ({@code DelStateAction}, как его шлет диаграмма жизненного цикла) возвращает клиенту
     * {@code DeleteStateActionException} с ее классом: по нему клиент спрашивает подтверждение удаления
     */
    @Test
    public void stateDeletionDryRunAnswersWithItsException() throws Exception
    {
        // политика сериализации собранного клиента: исключения уходят клиенту только по ней
        String policy = new File("target/gwt/operator").list((dir, name) -> name.endsWith(".gwt.rpc"))[0];
        // The policy file name without .gwt.rpc is sent as the policy name; the first file listed
        // is used, so the directory must hold at least one. Strings 7 to 11 are ClassFqn,
        // "serviceCall", ArrayList, String and "registered".
        HttpURLConnection dispatch = dispatch(policy.replace(".gwt.rpc", ""), type(DelStateAction.class) + "|"
                + type(ClassFqn.class) + "|serviceCall|" + type(ArrayList.class) + "|java.lang.String/2004016611|"
                + "registered", "1|7|0|8|9|1|10|11");
        assertEquals(200, dispatch.getResponseCode());
        String answer = read(dispatch.getInputStream());
        // "//EX" shows the dry run ended with an exception sent to the client rather than a
        // result.
        assertTrue(answer, answer.startsWith("//EX"));
        assertTrue(answer, answer.contains(DeleteStateActionException.class.getName()));
    }

    /**
     * Сотрудник без прав администратора не выполняет действий администратора (консоль, включение прав на списки):
     * клиент получает отказ, настройка не меняется. Запрос RSN от имени суперпользователя не меняет пользователя
     * сессии
     */
    @Test
    public void operatorIsRefusedAdminActions() throws Exception
    {
        long id = System.currentTimeMillis() % 100000;
        EventActionIT.exec("for (c in ['ou', 'employee']) beanFactory.getBean(net.customware.gwt.dispatch.server."
                + "Dispatch).execute(new ru.weldalix.metainfo.shared.dispatch2.AddMetaClassAction(ru.weldalix."
                + "metainfo.shared.ClassFqn.parse(c + '$itOp" + id + "'), ru.weldalix.metainfo.shared.ClassFqn."
                + "parse(c), 'IT', '')); return 'ok'");
        // Creates an employee with its own login and password inside a new department of the new
        // subclass.
        EventActionIT.exec("utils.create('employee$itOp" + id + "', [lastName: 'IT op', login: 'itOp" + id
                + "', password: 'itOp123', parent: utils.create('ou$itOp" + id + "', [title: 'IT op'])]); return 'ok'");
        String listRights = "return beanFactory.getBean(ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils)"
                + ".getSettings().isListRightsEnabled()";
        // Setting value before the refused actions, compared at the end.
        String before = EventActionIT.exec(listRights);
        // Dropping the cookies ends the superuser session so the next form login starts the
        // operator's session.
        CookieHandler.setDefault(new CookieManager());
        assertEquals(302, post("j_spring_security_check", "application/x-www-form-urlencoded",
                "j_username=itOp" + id + "&j_password=itOp123").getResponseCode());
        // The RSN request names the superuser; the refusals that follow show the session still
        // belongs to the operator.
        assertEquals(200, post("services/rsn/work", "application/x-www-form-urlencoded",
                "EVENT=STOP&CPUSER_NAME=sup&external_id=it").getResponseCode());
        String policy = new File("target/gwt/operator").list((dir, name) -> name.endsWith(".gwt.rpc"))[0]
                .replace(".gwt.rpc", "");
        // The list-rights field asks for the opposite of the current value: for before "false" it
        // sends 1, so an action that was not refused would change the setting.
        String[][] actions = { { type(ExecScriptAction.class) + "|" + type(HashMap.class) + "|return 1",
                "0|7|0|0|8|0" }, { type(EnableListRightsAction.class), "true".equals(before) ? "0" : "1" } };
        for (String[] action : actions)
        {
            String answer = read(dispatch(policy, action[0], action[1]).getInputStream());
            // Both actions must come back as exceptions carrying "Access is denied".
            assertTrue(answer, answer.startsWith("//EX") && answer.contains("Access is denied"));
        }
        // Restores the superuser session for the remaining step.
        login();
        assertEquals(before, EventActionIT.exec(listRights));
    }

    /**
     * Выполняет действие через сервлет диспетчеризации
     *
     * @param strings таблица строк запроса после заголовка: тип действия (6), затем строки его полей
     * @param fields ссылки на таблицу строк, которыми записаны поля действия
     */
    public static String rpc(String strings, String fields) throws IOException
    {
        // Uses the fixed policy name TESTSTRONG, unlike the tests that read the compiled policy.
        HttpURLConnection connection = dispatch("TESTSTRONG", strings, fields);
        assertEquals(200, connection.getResponseCode());
        String answer = read(connection.getInputStream());
        assertTrue(answer, answer.startsWith("//OK"));
        return answer;
    }

    /**
     * Отправляет действие сервлету диспетчеризации с данной политикой сериализации
     */
    private static HttpURLConnection dispatch(String policy, String strings, String fields) throws IOException
    {
        // The five fixed entries come first, so the caller's strings start at entry 6.
        String all = BASE + "operator/|" + policy + "|net.customware.gwt.dispatch.client.standard."
                + "StandardDispatchService|execute|net.customware.gwt.dispatch.shared.Action|" + strings;
        // The table size is counted by splitting on "|", so no entry may contain "|"; for the
        // employee deletion the five fixed entries plus four given ones give 9.
        String body = "7|0|" + all.split("\\|").length + "|" + all + "|1|2|3|4|1|5|6|" + fields + "|";
        return post("operator/dispatch", "text/x-gwt-rpc; charset=utf-8", body);
    }

    public static String type(Class<?> clazz) throws Exception
    {
        // The signature is computed with the default serialization policy and has to match what
        // the server computes for the same class.
        return clazz.getName() + "/"
                + SerializabilityUtil.getSerializationSignature(clazz, RPC.getDefaultSerializationPolicy());
    }

    public static HttpURLConnection post(String path, String contentType, String body) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection)new URL(BASE + path).openConnection();
        // Redirects are not followed so the caller sees the login's 302 and its Location header.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        // Every post, including the form login, carries these GWT headers, with the operator
        // module base even for admin/dispatch.
        connection.setRequestProperty("X-GWT-Permutation", "TESTSTRONG");
        connection.setRequestProperty("X-GWT-Module-Base", BASE + "operator/");
        // Only the body is written here; the request completes when the caller asks for the
        // response code or stream.
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    public static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until end of stream, then decodes all bytes at once so a UTF-8 character split
        // across two buffers still decodes correctly.
        for (int n; (n = in.read(buffer)) > 0;)
        {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
