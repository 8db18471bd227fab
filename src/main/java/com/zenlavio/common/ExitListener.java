/*
 * Callback pair reporting an exit result or a failure, each with a message.
 */
package com.zenlavio.common;

public interface ExitListener {
    void ExitSuccess(String str);
    void fail(String str);
}
