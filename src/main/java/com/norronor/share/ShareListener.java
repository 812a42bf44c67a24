/*
 * Receives a share outcome: a success flag, a message and an error that is null on success.
 */
package com.norronor.share;

public interface ShareListener {
    void onResult(boolean success, String message, Throwable error);
}
