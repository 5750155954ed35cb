package app.user.api.model;

import app.net.response.BaseResponse;

/**
 * Reply of user/exist: data is true when the account is already registered.
 */
public class AccountExistsResult extends BaseResponse {
    /**
     * Stays false when the reply carries no data field.
     */
    public boolean data;

    public boolean isData() {
        return data;
    }
}
