package app.home.dashboard.status;

import app.data.DataManager;
import app.db.entity.UserInfo;
import app.util.StringUtils;
import app.welcome.HealthHelper;

public class UserNameProvider {
  /**
   * Always returns the last name. The fallback profile is built fresh on each call and not saved
   * here.
   */
  public String getDisplayName() {
    UserInfo mainUser = DataManager.getInstance().getCurrentUser();

    // Without a current user, fall back to a default profile named "tourist"
    if (mainUser == null) {
      mainUser = HealthHelper.createProfile();

      mainUser.setLastName("tourist");
    }

    // Both branches show the last name
    String real_name;
    if (!StringUtils.isEmpty(mainUser.getRelation())
        && !StringUtils.isEmpty(mainUser.getMemberId())) {
      real_name = mainUser.getLastName();
    } else {
      real_name = mainUser.getLastName();
    }
    return real_name;
  }
}
