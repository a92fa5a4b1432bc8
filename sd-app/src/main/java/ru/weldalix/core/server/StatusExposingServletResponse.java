/*
 * Response wrapper that remembers the status code it is given, so getStatus returns the code from
 * the last status, error or redirect call made through it.
 */
package ru.weldalix.core.server;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Обёртка ответа, запоминающая установленный код статуса.
 */
public class StatusExposingServletResponse extends HttpServletResponseWrapper
{
    /**
     * Starts at 200, which is what getStatus reports when nothing sets a status.
     */
    private int status = SC_OK;

    public StatusExposingServletResponse(HttpServletResponse response)
    {
        super(response);
    }

    @Override
    public int getStatus()
    {
        return status;
    }

    @Override
    public void sendError(int sc) throws IOException
    {
        // Recorded before delegating, so the code is kept even if sending the error throws.
        status = sc;
        super.sendError(sc);
    }

    @Override
    public void sendError(int sc, String msg) throws IOException
    {
        status = sc;
        super.sendError(sc, msg);
    }

    @Override
    public void sendRedirect(String location) throws IOException
    {
        // A redirect is recorded as 302.
        status = SC_MOVED_TEMPORARILY;
        super.sendRedirect(location);
    }

    @Override
    public void setStatus(int sc)
    {
        status = sc;
        super.setStatus(sc);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setStatus(int sc, String sm)
    {
        status = sc;
        super.setStatus(sc, sm);
    }
}
