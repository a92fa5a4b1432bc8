package ru.weldalix.sec.server;

import javax.servlet.http.HttpServlet;

/**
 * Вход в систему через форму логина
 */
public class LoginServlet extends HttpServlet
{
    /**
     * No request method is overridden, so every request gets HttpServlet's default error response.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Имя параметра запроса и атрибута сессии с путем к интерфейсу ("лицу"), в который пользователь входит
     */
    public static final String FACE_KEY = "face";
}
