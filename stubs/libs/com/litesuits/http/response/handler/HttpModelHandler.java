/*
 * Stand-in for the lite-http client library (com.litesuits.http), which no registry serves:
 * hears how a LiteHttpClient request ended. The model type T is the type argument the subclass
 * gives HttpModelHandler: a String model is the reply's body as it is; any other is read from the
 * body's JSON with fastjson. A failed request, or a body that doesn't read as T, goes to onFailure.
 */
package com.litesuits.http.response.handler;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public abstract class HttpModelHandler<T> {

    protected abstract void onSuccess(T data, Response res);

    protected abstract void onFailure(HttpException e, Response res);

    public void handle(Response<String> response) {
        if (response.getException() != null) {
            onFailure(response.getException(), response);
            return;
        }
        T data;
        try {
            data = parse(response.getResult());
        } catch (RuntimeException e) {
            onFailure(new HttpException(e), response);
            return;
        }
        onSuccess(data, response);
    }

    @SuppressWarnings("unchecked")
    private T parse(String body) {
        Type type = modelType();
        return type == String.class ? (T) body : (T) JSON.parseObject(body, type);
    }

    private Type modelType() {
        for (Class<?> c = getClass(); c != HttpModelHandler.class; c = c.getSuperclass()) {
            Type parent = c.getGenericSuperclass();
            if (parent instanceof ParameterizedType
                    && ((ParameterizedType) parent).getRawType() == HttpModelHandler.class) {
                Type model = ((ParameterizedType) parent).getActualTypeArguments()[0];
                return model instanceof TypeVariable ? String.class : model;
            }
        }
        return String.class;
    }
}
