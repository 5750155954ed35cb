/*
 * Reports a dial grid item being tapped or deleted, together with its position.
 */
package dial.callback;

import app.http.api.model.DialInfo;

public interface GridActionListener {
        void onGridCallBack(DialInfo info, int pos);
        void deleteCallBack(DialInfo info, int pos);
    }
