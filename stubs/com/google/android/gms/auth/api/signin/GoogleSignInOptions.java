/*
 * Stand-in for Google sign-in's GoogleSignInOptions, plain: it only keeps the scopes asked for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>());

    private final ArrayList<Scope> mScopes;

    private GoogleSignInOptions(ArrayList<Scope> scopes) {
        mScopes = scopes;
    }

    public Scope[] getScopeArray() {
        return mScopes.toArray(new Scope[0]);
    }

    public static final class Builder {
        private final ArrayList<Scope> mScopes;

        public Builder(GoogleSignInOptions options) {
            mScopes = new ArrayList<>(options.mScopes);
        }

        public Builder requestScopes(Scope scope) {
            mScopes.add(scope);
            return this;
        }

        /**
         * This stub ignores the call, unlike the library, where it asks for the user's id in the
         * signed-in account.
         */
        public Builder requestId() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes);
        }
    }
}
