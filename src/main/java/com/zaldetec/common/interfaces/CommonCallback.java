/*
 * One-method result hook; getConfig hands it null on failure.
 */
package com.zaldetec.common.interfaces;

public interface CommonCallback<T> {
    void callback(T bean);
}
