/*
 * Builds Groovy source that defines one toStr closure and assigns it as the metaclass toString of
 * each listed Map type. Their instances then print their title, else their uuid, else a
 * toMapString rendering. getScript ends the text with a call to wrapped.run(), and getTemplate
 * leaves that slot empty.
 */
package ru.weldalix.core.server.script.spi;

import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;
import com.googlecode.functionalcollections.Injector;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.bop.NewValueScriptObject;
import ru.weldalix.core.server.bo.bop.OldValueScriptObject;
import ru.weldalix.core.server.bo.bop.ResolvableProperties;
import ru.weldalix.core.server.bo.bop.TemplateScriptObject;

/**
 * Обёртка скрипта которая переопределяет стратегию toString() для некоторых классов и заворачивает тело скрипта в
 * thread
 */
@Component
public class ScriptWrapper
{
    /**
     * Inserted as the second argument of toMapString in the generated closure.
     */
    static final int DEEP = 10;
    static final String CLOSURE_TEMPLATE = "{0}.metaClass.toString = toStr\n";
    /**
     * In MessageFormat, the quoted '{' and '}' become literal braces around the closure body. The
     * unquoted {0}, {1} and {2} are filled with DEEP, the per-class lines and the run call.
     */
    static final String WRAPPER_TEMPLATE =
        "import static org.codehaus.groovy.runtime.InvokerHelper.toMapString;\n"
                + "def toStr = '{'"
                + "    delegate.title != null ? delegate.title : delegate.uuid != null ? delegate.uuid : toMapString(delegate, {0})"
                + "'}'\n" + "{1}\n" + "{2}\n";
    static final String RUN_INNER_TEMPLATE = "wrapped.run();";
    /**
     * Each listed class receives its own metaClass line, in this order.
     */
    List<Class<? extends Map>> classes = Lists.<Class<? extends Map>> newArrayList(LinkedHashMap.class,
        ScriptDtObject.class, OldValueScriptObject.class, NewValueScriptObject.class,
        TemplateScriptObject.class, ResolvableProperties.class);

    /**
     * @return Скрипт для обертки других скриптов.
     */
    public String getScript()
    {
        // inject folds the class list into one StringBuilder, adding one line per class.
        String closures = FunctionalIterables.make(classes).inject(new StringBuilder(),
            injectClosures()).toString();

        // String.valueOf passes DEEP as plain text, so MessageFormat inserts it without number
        // formatting.
        return MessageFormat.format(WRAPPER_TEMPLATE, String.valueOf(DEEP), closures, RUN_INNER_TEMPLATE);
    }

    public String getTemplate()
    {
        String closures = FunctionalIterables.make(classes).inject(new StringBuilder(),
            injectClosures()).toString();

        return MessageFormat.format(WRAPPER_TEMPLATE, String.valueOf(DEEP), closures, "");
    }

    private Injector<StringBuilder, Class<? extends Map>> injectClosures()
    {
        return new Injector<StringBuilder, Class<? extends Map>>()
        {
            @Override
            public StringBuilder apply(StringBuilder memo, Class<? extends Map> input)
            {
                // For LinkedHashMap this yields "java.util.LinkedHashMap.metaClass.toString =
                // toStr" followed by a newline.
                return memo.append(MessageFormat.format(CLOSURE_TEMPLATE, input.getName()));
            }
        };
    }
}
