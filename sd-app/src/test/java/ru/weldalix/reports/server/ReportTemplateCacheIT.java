/*
 * Runs two Groovy scripts on a running server through exec and compares the strings they return,
 * logging in before each test. One script saves a template whose XML file is broken and checks
 * that it is not listed afterwards. The other saves three templates, rolls one of them back, and
 * checks which remain listed.
 */
package ru.weldalix.reports.server;

import static org.junit.Assert.assertEquals;
import static ru.weldalix.core.server.eventaction.EventActionIT.exec;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import ru.weldalix.core.server.dispatch.CoreRootDispatchIT;

/**
 * Шаблон отчета, отвергнутый при сохранении (файл шаблона поврежден), не остается в кэше шаблонов: список всех
 * шаблонов открывается и его не содержит; шаблон, сохраненный после отката, не вытесняет из списка прежние (см.
 * {@link CoreRootDispatchIT})
 */
public class ReportTemplateCacheIT
{
    /**
     * The time suffix keeps the codes unique across runs, so templates left by earlier runs cannot
     * affect the contains checks.
     */
    private static final String CODE = "itBad" + System.currentTimeMillis();

    /**
     * The save runs in its own NEW transaction, and refused records whether it threw. The script
     * returns "refused;listed", where listed tells whether the code appears among all templates;
     * the expected value is "true;false".
     */
    private static final String SCRIPT = "def d = beanFactory.getBean(net.customware.gwt.dispatch.server.Dispatch); "
            + "def t = new ru.weldalix.reports.shared.ReportTemplate('" + CODE + "'); "
            + "t.getTitle().add(new ru.weldalix.metainfo.shared.ui.LocalizedString('ru', 'IT')); "
            + "def f = new ru.weldalix.core.shared.file.XmlFile(); f.setFileName('bad.xml'); "
            + "f.setContent('<broken'.getBytes()); t.setXmlTemplateFile(f); def refused = false; "
            + "try { ru.weldalix.core.server.jta.TransactionRunner.call(ru.weldalix.core.server.jta.TransactionRunner"
            + ".TransactionType.NEW, { d.execute(new ru.weldalix.reports.shared.dispatch.SaveReportTemplateAction(t, "
            + "true)) } as java.util.concurrent.Callable) } "
            + "catch (Exception e) { refused = true }; "
            + "def codes = d.execute(new ru.weldalix.reports.shared.dispatch.GetReportTemplatesAction(null)).get()"
            + ".collect { it.code }; return \"${refused};\" + codes.contains('" + CODE + "')";

    /**
     * Шаблон сохраняется после отката другого сохранения, сбросившего кэш: прежние шаблоны остаются в списке
     */
    private static final String SAVE_AFTER_ROLLBACK = "def s = beanFactory.getBean(ru.weldalix.reports.server."
            + "ReportsStorageService); def tpl = { c -> def t = new ru.weldalix.reports.shared.ReportTemplate(c + '"
            + CODE + "'); t.getTitle().add(new ru.weldalix.metainfo.shared.ui.LocalizedString('ru', 'IT')); t }; "
            + "def tx = { c -> ru.weldalix.core.server.jta.TransactionRunner.call(ru.weldalix.core.server.jta."
            + "TransactionRunner.TransactionType.NEW, c as java.util.concurrent.Callable) }; "
            + "tx { s.saveTemplate(tpl('A')) }; "
            + "try { tx { s.saveTemplate(tpl('X')); throw new IllegalStateException('rollback') } } catch (Exception e) { }; "
            + "tx { s.saveTemplate(tpl('B')) }; def codes = s.getTemplates().collect { it.code }; "
            + "return ['A', 'B', 'X'].collect { codes.contains(it + '" + CODE + "') }.join(';')";

    @Before
    public void login() throws IOException
    {
        // Each test needs an authenticated session, which is opened anew before every test.
        new CoreRootDispatchIT().login();
    }

    @Test
    public void refusedTemplateLeavesNoTraceInList() throws IOException
    {
        assertEquals("true;false", exec(SCRIPT));
    }

    @Test
    public void templateSavedAfterRollbackKeepsOthersInList() throws IOException
    {
        // X's transaction throws after its save and rolls back. A and B, saved in their own
        // transactions, must stay listed, giving "true;true;false".
        assertEquals("true;true;false", exec(SAVE_AFTER_ROLLBACK));
    }
}
