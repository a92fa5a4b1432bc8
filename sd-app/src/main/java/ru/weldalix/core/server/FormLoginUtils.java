/*
 * Helpers that derive the login face path from a request URI and copy the face and anchor request
 * parameters into the HTTP session, removing an attribute when its parameter is absent.
 */
package ru.weldalix.core.server;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.sec.server.LoginServlet;

/**
 * Вспомогательный класс для {@link LoginServlet}.
 */
public class FormLoginUtils
{
	private static final Logger LOG = LoggerFactory.getLogger(FormLoginUtils.class);
    
	public static String getFace(HttpServletRequest request)
	{
		String uri = request.getRequestURI();
		// Strips the context path: "/sd/operator/" with context "/sd" gives "/operator/", which
		// getFacePath turns into "/operator"; REST URIs keep the raw path.
		String path = uri.substring(request.getContextPath().length());

		if (!request.getRequestURI().contains("services/rest")) {
			path = getFacePath(path, "operator", "admin", "monitoring");
		}
		
		return path;

	}

	/**
	 * Получить требуемый путь к лицу из списка допустимых путей
	 * @param path - текущий путь
	 * @param aliases - алиасы
	 * @return требуемый путь
	 */
	public static String getFacePath(String path, String... aliases)
	{
		// Aliases are tried in order and the first match wins: "/x/admin/" gives "/x/admin",
		// "/admin" stays as it is, and "/monitoring/list" gives "/monitoring". With no match the
		// result falls back to the first alias, and an empty alias array throws
		// ArrayIndexOutOfBoundsException.
		for (String alias : aliases) {
			if (path.endsWith(alias + "/")) {
				return path.substring(0, path.length() - 1);
			} else if (path.endsWith(alias)) {
				return path;
			} else if (path.contains(alias + "/")) {
				return "/" + alias;
			}
		}
		return "/" + aliases[0];
	}

	public static void initFace(HttpServletRequest request)
	{
		request.getSession().setAttribute(LoginServlet.FACE_KEY, getFace(request));
	}
    
    public static void putAnchorToSession(HttpServletRequest request)
    {
        putAttributeToSession(request, "anchor", "anchor");
    }
    
    public static void putFaceToSession(HttpServletRequest request)
    {
        putAttributeToSession(request, "face", LoginServlet.FACE_KEY);
    }

    private static void putAttributeToSession(HttpServletRequest request, String nameParameter, String nameAttribute)
    {
        if (request.getSession() == null)
        {
            return;
        }

        if (request.getParameterMap().containsKey(nameParameter))
        {
            // A parameter present in the map is stored, with a null value replaced by an empty
            // string.
            String parameter = request.getParameter(nameParameter);
            LOG.debug("Set " + nameAttribute +" '{}'", parameter);
            request.getSession().setAttribute(nameAttribute, null == parameter ? "" : parameter);
        }
        else
        {
            LOG.debug("Remove " + nameAttribute);
            request.getSession().removeAttribute(nameAttribute);
        }
    }

	
}
