/*
 * Tests background work on a running server only through admin console scripts. exec posts a
 * hand-built GWT-RPC request for ExecScriptAction to admin/dispatch and cuts the script's string
 * result out of the reply. Each test logs in first, then creates metadata (an event action or a
 * scheduler task) by dispatching save actions from inside a Groovy script. It then polls for the
 * side effect on an 'impact' catalog item, because that work ends asynchronously. Codes and titles
 * carry the id field, so repeated runs don't collide.
 */
package ru.weldalix.core.server.eventaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.weldalix.core.server.dispatch.CoreRootDispatchIT.post;
import static ru.weldalix.core.server.dispatch.CoreRootDispatchIT.read;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.junit.Before;
import org.junit.Test;

import ru.weldalix.core.server.dispatch.CoreRootDispatchIT;

/**
 * Фоновые работы на сервере сборки (см. {@link CoreRootDispatchIT}): скриптовое действие по событию добавления
 * объекта, выполняемое через очередь после фиксации, и задача планировщика, запущенная "выполнить сейчас" и по
 * расписанию.
 * Коды и названия уникальны для каждого запуска
 */
public class EventActionIT
{
    /**
     * Opening of a dispatch call: appending a class name from dispatch2 and its arguments
     * completes "execute(new ...(", and the caller closes it with "))".
     */
    private static final String D = "beanFactory.getBean(net.customware.gwt.dispatch.server.Dispatch).execute(new "
            + "ru.weldalix.metainfo.shared.";

    /**
     * Appended right after a variable name, e.g. "t" + TITLE calls t.getTitle().add(...) with a
     * Russian title; the trailing "; " lets the next statement follow.
     */
    private static final String TITLE = ".getTitle().add(new ru.weldalix.metainfo.shared.ui.LocalizedString('ru', 'IT')); ";

    /**
     * Taken when the instance is created; JUnit makes one instance per test, so each test has its
     * own suffix.
     */
    private final long id = System.currentTimeMillis();

    @Before
    public void login() throws IOException
    {
        // Runs before each test, so every exec call below is made after login.
        new CoreRootDispatchIT().login();
    }

    /**
     * Действие по событию добавления элемента справочника меняет название добавленного элемента
     */
    @Test
    public void scriptEventActionRunsOnAdd() throws Exception
    {
        // The action script renames the subject only if its title is this run's title; the action
        // is switched on, linked to the 'impact' class, titled, and saved through SaveEventAction.
        exec("def ev = new ru.weldalix.metainfo.shared.eventaction.Event(); "
                + "ev.setEventType(ru.weldalix.metainfo.shared.eventaction.EventType.add); "
                + "def act = new ru.weldalix.metainfo.shared.eventaction.ScriptEventAction(); "
                + "act.setActionType(ru.weldalix.metainfo.shared.eventaction.ActionType.ScriptEventAction); "
                + "act.setScript(\"if (subject.title == 'IT ea " + id + "') utils.edit(subject, [title: 'IT ea seen "
                + id + "'])\"); def ea = new ru.weldalix.metainfo.shared.eventaction.EventAction(ev, act); "
                + "ea.setOn(true); ea.getLinkedClasses().add(ru.weldalix.metainfo.shared.ClassFqn.parse('impact')); ea"
                + TITLE + D + "dispatch2.eventaction.SaveEventAction(ea)); return 'ok'");
        // Creating the item fires the add event; the action runs later from a queue, hence the
        // polling below.
        exec("utils.create('impact', [title: 'IT ea " + id + "', code: 'itEa" + id + "']); return 'ok'");
        awaitResult("return utils.find('impact', [code: 'itEa" + id + "'])[0].title", "IT ea seen " + id);
    }

    /**
     * Задача планировщика со скриптом, запущенная "выполнить сейчас", добавляет элемент справочника
     */
    @Test
    public void schedulerTaskRunsNow() throws Exception
    {
        // Saves a script task and returns its generated code, which the run request needs.
        String task = exec("def t = new ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask(); "
                + "t.setType(ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask.NAME); "
                + "t.setScript(\"utils.create('impact', [title: 'IT task', code: 'itTask" + id + "'])\"); t" + TITLE
                + "return " + D + "dispatch2.scheduler.SaveSchedulerTaskAction(t)).get().getCode()");
        // метаинформация меняется в транзакции сохранения: запуск - отдельным запросом
        exec(D + "dispatch2.scheduler.RunTaskAction('" + task + "')); return 'ok'");
        // Exactly one item with this run's code means the task ran once.
        awaitResult("return utils.find('impact', [code: 'itTask" + id + "']).size()", "1");
    }

    /**
     * Задача планировщика с ежесекундным расписанием выполняется не чаще раза в 15 секунд: запуски в этом промежутке
     * запрещает слушатель триггеров JobExecutedTooOftenChecker
     */
    @Test
    public void schedulerTaskRunsOnceWithinGap() throws Exception
    {
        // System.nanoTime() sits inside the escaped task script, so it is evaluated at each run;
        // each run gets a new code but the same title, and counting by title counts runs. The
        // trigger fires every second, counting from its start.
        String task = exec("def t = new ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask(); "
                + "t.setType(ru.weldalix.metainfo.shared.scheduler.ExecuteScriptTask.NAME); "
                + "t.setScript(\"utils.create('impact', [title: 'IT gap " + id
                + "', code: 'itGap' + System.nanoTime()])\"); t"
                + TITLE + "def code = " + D + "dispatch2.scheduler.SaveSchedulerTaskAction(t)).get().getCode(); "
                + "def tr = new ru.weldalix.metainfo.shared.scheduler.PeriodicTrigger(); "
                + "tr.setType(ru.weldalix.metainfo.shared.scheduler.TriggerType.PERIODIC); tr.setSchTaskCode(code); "
                + "tr.setInterval(new ru.weldalix.common.shared.utils.DateTimeInterval(1, 'SECOND')); "
                + "tr.setStrategy(ru.weldalix.metainfo.shared.scheduler.Trigger.CalculateStrategies.FROM_START); "
                + D + "dispatch2.scheduler.SaveTriggerAction(tr)); return code");
        String count = "return utils.find('impact', [title: 'IT gap " + id + "']).size()";
        // планировщик видит новый триггер после фиксации, проснувшись (до 30 секунд): пропущенные за это время
        // ежесекундные срабатывания идут подряд
        for (int i = 0; i < 200 && "0".equals(exec(count)); i++)
        {
            // Up to 200 waits of 200 ms, about 40 seconds, for the first run.
            Thread.sleep(200);
        }
        // Five more seconds of a one-second trigger: without the gap check about five more items
        // would appear, yet exactly one is expected.
        Thread.sleep(5000);
        assertEquals("1", exec(count));
        // Deleting the task stops its trigger from firing after the test.
        exec(D + "dispatch2.scheduler.DeleteSchTaskAction(beanFactory.getBean(ru.weldalix.core.server.scheduler."
                + "SchedulingService).getSchedulerTask('" + task + "'))); return 'ok'");
    }

    /**
     * Выполняет скрипт консоли ({@code ExecScriptAction}) и возвращает его результат
     */
    public static String exec(String script) throws IOException
    {
        // GWT-RPC payload: protocol header, a table of eight strings with the script as the last
        // one, then the call encoded as indexes into that table; the script goes in unescaped, so
        // it must not contain the '|' separator.
        HttpURLConnection dispatch = post("admin/dispatch", "text/x-gwt-rpc; charset=utf-8", "7|0|8|"
                + "http://localhost:8080/admin/|TESTSTRONG|"
                + "net.customware.gwt.dispatch.client.standard.StandardDispatchService|execute|"
                + "net.customware.gwt.dispatch.shared.Action|ru.weldalix.core.shared.dispatch.ExecScriptAction/247503534|"
                + "java.util.HashMap/1797211028|" + script + "|1|2|3|4|1|5|6|0|7|0|0|8|0|");
        // Any HTTP status other than 200 fails the test at once.
        assertEquals(200, dispatch.getResponseCode());
        String answer = read(dispatch.getInputStream());
        // A successful reply starts with //OK and ends with the fixed tail that follows the string
        // result.
        assertTrue(answer, answer.startsWith("//OK") && answer.endsWith("\"],0,7]"));
        // The result is the text between the last ," and the tail; e.g. a reply ending ,"ok"],0,7]
        // yields ok.
        return answer.substring(answer.lastIndexOf(",\"") + 2, answer.length() - "\"],0,7]".length());
    }

    /**
     * Ждет до 10 секунд, пока скрипт не вернет ожидаемое
     */
    private static void awaitResult(String script, String expected) throws Exception
    {
        // Up to 51 calls with 50 pauses of 200 ms, about 10 seconds; the final value is asserted,
        // so a timeout shows the last result.
        String result = exec(script);
        for (int i = 0; i < 50 && !expected.equals(result); i++)
        {
            Thread.sleep(200);
            result = exec(script);
        }
        assertEquals(expected, result);
    }
}
