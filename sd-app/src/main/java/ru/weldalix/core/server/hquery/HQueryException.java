package ru.weldalix.core.server.hquery;

/**
 * Класс Exception, возникающего при ошибках HQL запроса.
 * 
 */
public class HQueryException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public HQueryException(String message)
    {
        super(message);
    }

}
