/*
 * Declares the hooks a request handler implements: start and finish, plus success, API error,
 * unauthenticated, general error and socket timeout.
 */
package com.torvono.producer.retrofit.base;

import androidx.annotation.Keep;

import base.BaseResponse;

import http.ApiResponse;

import java.net.SocketTimeoutException;

@Keep
public interface BaseCallback<T> {

    void start();

    void success(ApiResponse<T> response);

    void error(BaseResponse apiError);

    void unauthenticated(ApiResponse<T> response);

    void commonError();

    void requestTimeout(SocketTimeoutException e);

    void finish();
}
