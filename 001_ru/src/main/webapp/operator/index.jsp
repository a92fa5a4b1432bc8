<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="org.springframework.security.core.Authentication" %>
<%@ page import="org.springframework.security.core.GrantedAuthority" %>
<%@ page import="org.springframework.security.core.context.SecurityContextHolder" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils" %>
<%--
    Страница приложения GWT "operator" (интерфейс оператора). Обработчик успешного входа ведёт на /operator/;
    метаинформация и настройки приходят из сервлетов operator/metainfo.js и operator/settings.js,
    сам клиент - из operator.nocache.js, который компиляция GWT кладёт в эту же папку.
--%>
<%
    Authentication auth = SecurityContextHolder.getContext().getAuthentication();
    StringBuilder roles = new StringBuilder();
    if (auth != null)
    {
        for (GrantedAuthority authority : auth.getAuthorities())
        {
            roles.append(roles.length() == 0 ? "" : ",").append('"')
                    .append(StringEscapeUtils.escapeJavaScript(authority.getAuthority())).append('"');
        }
    }
    String login = auth == null ? "" : StringEscapeUtils.escapeJavaScript(auth.getName());
%>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <meta http-equiv="X-UA-Compatible" content="IE=edge">
    <title>Service Desk</title>
    <script type="text/javascript">
        var currentSessionId = "<%= StringEscapeUtils.escapeJavaScript(session.getId()) %>";
        var currentUser = {login: "<%= login %>", roles: [<%= roles %>]};
    </script>
    <script type="text/javascript" src="metainfo.js"></script>
    <script type="text/javascript" src="settings.js"></script>
    <script type="text/javascript" src="operator.nocache.js"></script>
</head>
<body>
<iframe src="javascript:''" id="__gwt_historyFrame" tabindex="-1" style="position:absolute;width:0;height:0;border:0"></iframe>
<noscript>
    <div>Для работы приложения в браузере должен быть включён JavaScript.</div>
</noscript>
</body>
</html>
