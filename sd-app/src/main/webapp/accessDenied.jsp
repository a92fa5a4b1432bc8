<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Страница отказа в доступе (access-denied-handler цепочки Spring Security) --%>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>Service Desk</title>
</head>
<body>
<p>Доступ запрещен</p>
<p><a href="<%= request.getContextPath() %>/">Вход</a></p>
</body>
</html>
