package ru.weldalix.core.server.hibernate;

import org.hibernate.Interceptor;

// Маркер-интерфейс, которым помечаются все интерсепторы,
// для того, чтобы можно было их однозначно идентифицировать в конфигурационном файле
public interface IInterceptor
  extends Interceptor //NOPMD
{}
