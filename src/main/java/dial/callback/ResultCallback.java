/*
 * Delivers a single StyleBrief, named rootStyle, once it is available.
 */
package dial.callback;

import app.http.api.model.StyleBrief;

public interface ResultCallback {
        void onResult(StyleBrief rootStyle);
    }
