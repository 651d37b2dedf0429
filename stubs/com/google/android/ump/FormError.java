/*
 * Stand-in for the consent service's FormError (plain stand-in): the consent stand-ins never fail,
 * so none is ever made; only the getters the callers read exist.
 */
package com.google.android.ump;

public abstract class FormError {
    public abstract int getErrorCode();

    public abstract String getMessage();
}
