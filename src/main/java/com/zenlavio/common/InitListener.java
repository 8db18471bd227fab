/*
 * Callback pair reporting initialization success or failure with a message.
 */
package com.zenlavio.common;

public interface InitListener {
    void Success(String str);
    void fail(String str);
}
