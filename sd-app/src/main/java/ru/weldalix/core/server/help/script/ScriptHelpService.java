/*
 * Serves help pages for script elements as HTML strings. getDescription delegates to
 * getHelpContent, which finds the help/script folder of the current servlet request and reads code
 * + ".htm" from it. It then puts help.css inline into the page's empty style tag. A null code, no
 * folder path, a file outside the folder or any read failure yields a localized not-found page
 * instead of an exception.
 */
package ru.weldalix.core.server.help.script;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ru.weldalix.core.server.util.MessageFacade;

@Component("scriptHelpService")
public class ScriptHelpService
{
    @Inject
    MessageFacade messages;

    /**
     * OOTB метод получения описания скриптового элемента
     */
    public String getDescription(String code)
    {
        return getHelpContent(code);
    }

    /**
     * Получение описания скриптового элемента
     * 
     * @param code
     *            код скриптового элемента
     */
    public String getHelpContent(String code)
    {
        if (null == code)
        {
            return helpNotFound();
        }
        String filePath = getRealPath();

        // не удалось получить путь
        if (null == filePath)
        {
            return helpNotFound();
        }

        // For code "intro" and folder "/app/help/script/" this names /app/help/script/intro.htm.
        // The code may hold path segments, which is why the containment check follows.
        File htmFile = new File(filePath + code + ".htm");
        if (!isInsideFolder(new File(filePath), htmFile))
        {
            return helpNotFound();
        }

        // Both files must open, so a missing help.css leads to the not-found page just as a
        // missing page does.
        try (InputStream htm = new FileInputStream(htmFile);
             InputStream css = new FileInputStream(filePath + "help.css"))
        {
            // Each literal empty <style></style> pair gets the stylesheet. A page without one is
            // returned without any CSS.
            return IOUtils.toString(htm)
                    .replace("<style></style>", "<style>" + IOUtils.toString(css) + "</style>");
        }
        catch (Exception e)
        {
            return helpNotFound();
        }
    }

    /**
     * Получение пути к папке с html-файлами
     */
    private String getRealPath()
    {
        // Needs a request bound to the current thread. Spring throws IllegalStateException
        // otherwise, and that exception is not caught here.
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        if (null == attrs)
        {
            return null;
        }
        HttpServletRequest request = attrs.getRequest();
        if (null == request)
        {
            return null;
        }
        // The trailing slash lets callers append a file name directly.
        return request.getServletContext().getRealPath("help/script/") + "/";
    }

    /**
     * Проверка, что файл находится внутри указанной папки
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try
        {
            String base = folder.getCanonicalPath();
            // Appending the separator stops a sibling folder such as "script2" from matching the
            // prefix "script".
            if (!base.endsWith(File.separator))
            {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Формирование страницы с сообщением - описание не найдено
     */
    private String helpNotFound()
    {
        return "<body style=\"margin:40px; color:cadetblue\">" + messages.getMessage("helpNotFound") + "</body>";
    }
}
