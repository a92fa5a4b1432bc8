/*
 * Serves a GET that downloads one object as an XML attachment. The name parameter picks an
 * ExportSource bean, which is called with the options parameter inside TransactionRunner; the
 * result is then written to the response through xmlUtils. All headers are set before the body is
 * written.
 */
package ru.weldalix.core.server.export;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.jta.TransactionRunner;

/**
 * Сервлет для выгрузки метаинформации ядра в XML посредством метода GET.
 */
public class XmlExportServlet extends AutowiredHttpServlet
{
    /**
     * см. {@link java.io.Serializable}
     */
    private static final long serialVersionUID = 1L;

    @Inject
    transient XmlUtils xmlUtils;

    @Inject
    transient SpringContext springContext;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    @SuppressWarnings("resource")
    @Override
    protected void doGet(HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
    {
        // A missing name parameter fails here with a NullPointerException carrying this message,
        // before any header is set.
        final String beanName = Preconditions.checkNotNull(req.getParameter("name"), "Parameter 'name' must be not null");

        resp.setContentType("application/xml");
        resp.setHeader("Content-Encoding", "UTF-8");
        resp.setHeader("Content-Disposition",
                "attachment; filename=\"" + toFileName(beanName.toLowerCase()) + ".xml" + "\"");

        final Object exported = TransactionRunner.call(new Callable<Object>()
        {
            @Override
            public Object call() throws Exception
            {
                // The bean is looked up by name and must be an ExportSource; options may be null,
                // which exportObject accepts.
                return springContext.getBean(beanName, ExportSource.class).exportObject(req.getParameter("options"));
            }
        });
        xmlUtils.toOutputStream(resp.getOutputStream(), exported, exported.getClass().getPackage().getName());
        resp.getOutputStream().flush();
    }

    private static String toFileName(String name)
    {
        // Control characters, double quotes and backslashes become underscores, so the name a"b
        // gives a_b.
        return name.replaceAll("[\\p{Cntrl}\"\\\\]", "_");
    }
}
