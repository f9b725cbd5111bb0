/*
 * Handles the text reply of one asynchronous request that an ActionRunner makes against a list of
 * mirrors. A null reply hands control back to ActionRunner.retryMirror with the next index,
 * keeping the same panel and request type. Otherwise type 13 shows the reply as it is, and type 14
 * reshapes a score list for the panel.
 */
package com.rennolix.efw.screens;

import javax.microedition.lcdui.Image;
import unnamed.AsyncLoader;
import unnamed.HighScore;

final class ResponseHandler extends AsyncLoader {
    private final String[] mirrors;
    private final int index;
    private final TextPanel panel;
    private final int requestType;
    private final ActionRunner owner;

    ResponseHandler(ActionRunner owner, String[] mirrors, int index, TextPanel panel, int requestType) {
        this.owner = owner;
        this.mirrors = mirrors;
        this.index = index;
        this.panel = panel;
        this.requestType = requestType;
    }

    public final void onTextLoaded(String result) {
        // No response: try the next source
        if (result == null) {
            ActionRunner.retryMirror(this.owner, this.mirrors, this.index + 1, this.panel,
                    this.requestType);
            return;
        }

        // Request types other than 13 and 14 leave the panel untouched.
        if (this.requestType == 13) {
            if (this.panel != null) {
                this.panel.setText(result);
            }

            // Only an empty string can reach this, since null returned above.
            if (((result == null) || (result.equals(""))) && (this.panel != null)) {
                this.panel.setText("An Error Occured. \n Please check your connection");
            }
        } else if (this.requestType == 14) {
            // Type 14 expects the list to begin at "1."; text before it is dropped, and without
            // that marker an error message is shown instead.
            int start = result.indexOf("1.");
            if (start == -1) {
                if (this.panel != null) {
                    this.panel
                            .setText("An Error Occured. \n Please check your connection");
                }
                return;
            }

            result = result.substring(start);
            // The text now starts with "1.", so it is at least two characters long and cutting the
            // last two never fails; for example "x1. A@2. B##" becomes "1. A@2. B".
            result = result.substring(0, result.length() - 2);
            String[] scoreEntries = HighScore.split(result, "@");
            // The pieces split on "@" are joined with " \n " between them, starting from the first
            // piece.
            StringBuffer sb = new StringBuffer(scoreEntries[0]);
            for (int i = 1; i < scoreEntries.length; i++) {
                sb.append(" \n ").append(scoreEntries[i]);
            }
            if (this.panel != null) {
                this.panel.setText(sb.toString());
            }
        }
    }

    public final void onImageLoaded(Image result) {
    }
}
