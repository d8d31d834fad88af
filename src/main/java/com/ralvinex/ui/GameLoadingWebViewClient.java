package com.ralvinex.ui;

/**
 * GameActivity's page client: the loading client of the help page.
 */
final class GameLoadingWebViewClient extends HelpLoadingWebViewClient {

    /**
     * Adds nothing, so every change to HelpLoadingWebViewClient also applies to GameActivity.
     */
    GameLoadingWebViewClient(GameActivity activity) {
        super(activity);
    }
}
