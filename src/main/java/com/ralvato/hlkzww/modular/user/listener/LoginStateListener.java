package com.ralvato.hlkzww.modular.user.listener;

/**
 * Runs once the user is signed in: at once if already signed in, else after LoginActivity succeeds.
 */
public interface LoginStateListener {
    void toNextPage();
}
