/*
 * Handles the reply to a registration-token update, passing no context to the base callback and
 * ignoring an unauthenticated reply.
 */
package com.torvono.producer.firebase;

import com.torvono.producer.retrofit.base.SimpleCallback;

import http.ApiResponse;

import model.TokenResponse;

public final class TokenCallback extends SimpleCallback<TokenResponse> {
    public TokenCallback() {
        super(null, true);
    }

    @Override
    public void unauthenticated(ApiResponse<TokenResponse> response) {
        // Nothing to do for an unauthenticated token update.
    }
}
