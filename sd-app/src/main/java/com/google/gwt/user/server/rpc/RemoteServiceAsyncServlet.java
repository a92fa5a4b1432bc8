/*
 * Handles GWT RPC calls and lets a service method answer after the servlet call has returned. A
 * POST is decoded as in the base servlet, and then a public method is looked up that has the
 * called method's name and parameters plus AsyncContext and AsyncCallback. If there is no such
 * method, the call is processed and answered synchronously. Otherwise the request is switched to
 * async mode and that method is invoked with the decoded arguments, the context and a
 * ResponseCallback. The callback encodes the result or the failure, writes it and completes the
 * context.
 */
package com.google.gwt.user.server.rpc;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.SerializationException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.servlet.AsyncContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RPC-сервлет, методы которого могут отвечать асинхронно (Servlet 3.0 async).
 * <p>
 * Если у сервлета есть метод с тем же именем, что и вызванный метод сервиса, и с теми же
 * параметрами плюс {@link AsyncContext} и {@link AsyncCallback}, то вызывается он: запрос
 * переводится в асинхронный режим, а ответ пишется, когда метод вызовет callback. Иначе вызов
 * обрабатывается обычным образом.
 */
public class RemoteServiceAsyncServlet extends RemoteServiceServlet
{
    /**
     * Пишет ответ асинхронного вызова и завершает асинхронный запрос
     */
    private class ResponseCallback implements AsyncCallback<Object>
    {
        /**
         * Keeps the decoded request so that encoding uses the same method, serialization policy
         * and flags as the call.
         */
        private final RPCRequest rpcRequest;
        private final AsyncContext context;

        ResponseCallback(RPCRequest rpcRequest, AsyncContext context)
        {
            this.rpcRequest = rpcRequest;
            this.context = context;
        }

        @Override
        public void onFailure(Throwable caught)
        {
            String payload;
            try
            {
                // If the failure cannot be encoded, a generic unexpected-failure response is
                // written instead.
                payload = RPC.encodeResponseForFailure(rpcRequest.getMethod(), caught,
                        rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
            }
            catch (Exception e)
            {
                writeUnexpectedFailure(e);
                return;
            }
            write(payload);
        }

        @Override
        public void onSuccess(Object result)
        {
            try
            {
                write(RPC.encodeResponseForSuccess(rpcRequest.getMethod(), result,
                        rpcRequest.getSerializationPolicy(), rpcRequest.getFlags()));
            }
            catch (SerializationException e)
            {
                writeUnexpectedFailure(e);
            }
        }

        private void write(String payload)
        {
            try
            {
                // Same hook order as the synchronous path: onAfterResponseSerialized runs before
                // the response is written.
                onAfterResponseSerialized(payload);
                HttpServletRequest request = (HttpServletRequest)context.getRequest();
                HttpServletResponse response = (HttpServletResponse)context.getResponse();
                RPCServletUtils.writeResponse(getServletContext(), response, payload,
                        shouldCompressResponse(request, response, payload));
            }
            catch (IOException e)
            {
                // A write failure is only logged.
                log("Failed to write async RPC response", e);
            }
            finally
            {
                // Completes the context on every path, whether the write succeeds or fails, which
                // ends the async request.
                context.complete();
            }
        }

        private void writeUnexpectedFailure(Throwable e)
        {
            try
            {
                RPCServletUtils.writeResponseForUnexpectedFailure(getServletContext(),
                        (HttpServletResponse)context.getResponse(), e);
            }
            finally
            {
                context.complete();
            }
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        // Only POST requests are handled as RPC calls here; other methods go to the base handling.
        if (!"POST".equals(request.getMethod()))
        {
            super.service(request, response);
            return;
        }
        // The thread-local request and response are available while the call is decoded and the
        // service method is invoked, and are cleared in finally; the callback, which may run
        // later, reads them from the AsyncContext instead.
        perThreadRequest.set(request);
        perThreadResponse.set(response);
        try
        {
            checkPermutationStrongName();
            String requestPayload = readContent(request);
            onBeforeRequestDeserialized(requestPayload);
            RPCRequest rpcRequest = RPC.decodeRequest(requestPayload, getClass(), this);
            onAfterRequestDeserialized(rpcRequest);

            Method asyncMethod = findAsyncMethod(rpcRequest.getMethod());
            if (null == asyncMethod)
            {
                // The synchronous path works like the base servlet: process the call, run the
                // serialized hook, then write the response with optional compression.
                String responsePayload = processCall(rpcRequest);
                onAfterResponseSerialized(responsePayload);
                RPCServletUtils.writeResponse(getServletContext(), response, responsePayload,
                        shouldCompressResponse(request, response, responsePayload));
                return;
            }

            AsyncContext context = request.startAsync();
            // ответ придёт позже, чем закончится обработка запроса сервлетом
            context.setTimeout(0);
            Object[] params = rpcRequest.getParameters();
            // For example, for foo(String, int) the arguments [s, i] become [s, i, context,
            // callback], which matches the signature built by findAsyncMethod.
            Object[] asyncParams = Arrays.copyOf(params, params.length + 2);
            ResponseCallback callback = new ResponseCallback(rpcRequest, context);
            asyncParams[params.length] = context;
            asyncParams[params.length + 1] = callback;
            try
            {
                // The method may call the callback before returning or later; the response stays
                // open until the callback completes the context.
                asyncMethod.invoke(this, asyncParams);
            }
            catch (InvocationTargetException e)
            {
                // An exception thrown by the method itself is reported through the callback, which
                // writes the failure response and completes the context.
                callback.onFailure(e.getCause());
            }
        }
        catch (Throwable e)
        {
            // Any other error, including a decoding failure, goes to the base servlet's
            // unexpected-failure handling.
            doUnexpectedFailure(e);
        }
        finally
        {
            perThreadRequest.set(null);
            perThreadResponse.set(null);
        }
    }

    /**
     * Ищет асинхронный вариант метода сервиса
     */
    private Method findAsyncMethod(Method serviceMethod)
    {
        Class<?>[] types = serviceMethod.getParameterTypes();
        // Builds the exact signature the async variant must have. getMethod matches parameter
        // types exactly and finds only public methods, including inherited ones.
        Class<?>[] asyncTypes = Arrays.copyOf(types, types.length + 2);
        asyncTypes[types.length] = AsyncContext.class;
        asyncTypes[types.length + 1] = AsyncCallback.class;
        try
        {
            return getClass().getMethod(serviceMethod.getName(), asyncTypes);
        }
        catch (NoSuchMethodException e)
        {
            // When there is no async variant, the call is handled synchronously.
            return null;
        }
    }
}
