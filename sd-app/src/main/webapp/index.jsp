<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ page import="ru.weldalix.core.server.util.MessageFacade" %>
<%--
    Страница входа. Точка входа (authEntryPoint) и обработчик неудачного входа (authFailureHandler)
    ведут сюда с параметром errorKey - кодом сообщения; аргумент сообщения об ошибке лицензии
    AuthFailureBehaviour кладет в атрибут сессии errorMessageArguments. Форма отправляется фильтру
    входа /j_spring_security_check.
--%>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>Service Desk</title>
</head>
<body>
<form method="post" action="<%= request.getContextPath() %>/j_spring_security_check">
    <% if (request.getParameter("errorKey") != null) { %>
    <p><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(WebApplicationContextUtils
            .getRequiredWebApplicationContext(application).getBean(MessageFacade.class)
            .getMessage(request.getParameter("errorKey"), session.getAttribute("errorMessageArguments"))) %></p>
    <% } %>
    <p><input type="text" name="j_username" autofocus></p>
    <p><input type="password" name="j_password"></p>
    <p><input type="submit" value="Войти"></p>
</form>
</body>
</html>
