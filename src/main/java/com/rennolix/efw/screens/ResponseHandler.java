package com.rennolix.efw.screens;

import javax.microedition.lcdui.Image;
import unnamed.AsyncLoader;
import unnamed.HighScore;

final class ResponseHandler extends AsyncLoader {
    private final String[] parts;
    private final int index;
    private final TextPanel callback;
    private final int requestType;
    private final ActionRunner owner;

    ResponseHandler(ActionRunner owner, String[] parts, int index, TextPanel callback, int requestType) {
        this.owner = owner;
        this.parts = parts;
        this.index = index;
        this.callback = callback;
        this.requestType = requestType;
    }

    /**
     * Handles a text reply: type 13 shows it as is, type 14 formats a score list. Other types are
     * ignored.
     */
    public final void onTextLoaded(String result) {
        // No response: try the next source
        if (result == null) {
            // A null reply moves on to the next index rather than reporting an error.
            ActionRunner.retryMirror(this.owner, this.parts, this.index + 1, this.callback,
                    this.requestType);
            return;
        }

        if (this.requestType == 13) {
            if (this.callback != null) {
                this.callback.setText(result);
            }

            // Only an empty string can reach this, since null returned above.
            if (((result == null) || (result.equals(""))) && (this.callback != null)) {
                this.callback.setText("An Error Occured. \n Please check your connection");
            }
        } else if (this.requestType == 14) {
            int index = result.indexOf("1.");
            if (index == -1) {
                if (this.callback != null) {
                    this.callback
                            .setText("An Error Occured. \n Please check your connection");
                }
                return;
            }

            result = result.substring(index);
            result = result.substring(0, result.length() - 2);
            // Each "@"-separated entry goes on its own line.
            String[] scoreEntries = HighScore.split(result, "@");
            StringBuffer sb = new StringBuffer(scoreEntries[0]);
            for (int i = 1; i < scoreEntries.length; i++) {
                sb.append(" \n ").append(scoreEntries[i]);
            }
            if (this.callback != null) {
                this.callback.setText(sb.toString());
            }
        }
    }

    public final void onImageLoaded(Image result) {
    }
}
