<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%--
    Страница приложения GWT "operator" (интерфейс оператора). Обработчик успешного входа ведёт на /operator/;
    метаинформация и настройки приходят из сервлетов operator/metainfo.js и operator/settings.js,
    сам клиент - из operator.nocache.js, который компиляция GWT кладёт в эту же папку.
--%>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <meta http-equiv="X-UA-Compatible" content="IE=edge">
    <title>Service Desk</title>
    <%@ include file="/WEB-INF/clientData.jspf" %>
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
