/*
 * Persists one ranking filter for each combination of member id, game type and area type, kept as
 * a single list under the preference key SORT_MANAGER through PrefsUtils. saveSort replaces the
 * matching entry and findSort reads it back. Each call reloads the whole stored list.
 */
package leader.ranking;

import app.rank.model.RankFilter;
import app.util2.PrefsUtils;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.List;

public class SortManager {

    public static SortManager instance;

    public static SortManager getInstance() {
        if (instance == null) {
            instance = new SortManager();
        }
        return instance;
    }

    /**
     * Stamps the new filter with the current time and drops stored entries with the same game
     * type, member id and area type. It then appends the new filter and writes the list back. Sort
     * and trend are stored values and play no part in the match.
     */
    public void saveSort(String memberId, int sort, int gameType, int areaType, int trend) {
        RankFilter filter = new RankFilter();
        filter.setUserId(memberId);
        filter.setGameType(gameType);
        filter.setTime(System.currentTimeMillis());
        filter.setSort(sort);
        filter.setAreaType(areaType);
        filter.setTrend(trend);
        List<RankFilter> list = (List<RankFilter>) PrefsUtils.getObject(HitFitApplication.getInstance(), "SORT_MANAGER");
        if (list == null) {
            list = new ArrayList<RankFilter>();
        }
        for (int i = 0; i < list.size(); i++) {
            RankFilter fl = list.get(i);
            if (fl.getGameType() == filter.getGameType() && fl.getUserId().equals(filter.getUserId()) && fl.getAreaType() == filter.getAreaType()) {
                list.remove(i);
            }
        }
        list.add(filter);
        PrefsUtils.putObject(HitFitApplication.getInstance(), "SORT_MANAGER", list);
    }

    /**
     * Returns the first entry that matches all three keys, or a new empty RankFilter when none
     * matches, so callers never get null.
     */
    public RankFilter findSort(String memberId, int gameType, int areaType) {
        List<RankFilter> list = (List<RankFilter>) PrefsUtils.getObject(HitFitApplication.getInstance(), "SORT_MANAGER");
        if (list == null) {
            list = new ArrayList<RankFilter>();
        }
        for (int i = 0; i < list.size(); i++) {
            RankFilter filter = list.get(i);
            if (filter.getGameType() == gameType && filter.getUserId().equals(memberId) && filter.getAreaType() == areaType) {
                return filter;
            }
        }
        return new RankFilter();
    }
}
