/*
 * Callback receiving an UpdateError when an update step fails.
 */
package com.ralvato.hlkzww.common.update.interc;

import com.ralvato.hlkzww.common.update.exception.UpdateError;

public interface OnFailureListener {
    void onFailure(UpdateError error);
}
